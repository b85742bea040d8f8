/*
 * Turns the app's chat, group, call, stream and account actions into protocol requests and sends
 * them. Each instance method converts its arguments, often turning int codes or app enums into
 * protocol enums by number. It builds a request with the shared RequestFactory, hands it to the
 * shared ConnectionManager, and returns that send result. Some methods first change local state:
 * static fields in AppState or AccountState, settings in ChatDatabase, or message, stream and call
 * rows. Registration depends on call order: verifyPhoneNumber or registerAccount stores the
 * settings that registerDevice later reads and compares. The four message-sending methods treat a
 * non-empty quotedMessageId as an edit of a stored row, which they update locally before sending.
 */
package app.chat;

import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.core.AppState;
import app.core.Hashing;
import app.data.db.ChatDao;
import app.database.ChatDatabase;
import voip.sdk.constants.BroadcastActions;
import app.model.MuteScope;
import app.model.PrivacyOption;
import app.network.ConnectionManager;
import app.protocol.CallTypes;
import app.protocol.CallTypes.CallType;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatType;
import app.protocol.ClientTypes;
import app.protocol.CommonTypes;
import app.protocol.StreamMediaTypes;
import app.protocol.ChatMediaTypes.MediaKind;
import app.protocol.MessagePayloads.GroupPayload;
import app.protocol.MessagePayloads.LocationPayload;
import app.protocol.ProtocolEnums;
import app.protocol.ProtocolEnums.MuteAction;
import app.protocol.ProtocolEnums.MuteTarget;
import app.protocol.ProtocolEnums.PrivacyValue;
import app.protocol.ProtocolEnums.SendDirection;
import app.protocol.RequestFactory;

import java.util.List;
import java.util.UUID;

/**
 * Holds no state of its own beyond the two collaborators; all other shared state lives in
 * AppState, AccountState and ChatDatabase. Every boolean method catches any exception and returns
 * false, so callers cannot tell a failed send from a thrown error. Only some of them also pass the
 * exception to ErrorReporter.report.
 */
public class ChatService {

    /**
     * Used by every instance method; the boolean its send returns is what those methods return.
     */
    ConnectionManager requestSender;
    /**
     * Factory for every request this instance sends; registerPushToken builds its own because it
     * is static.
     */
    RequestFactory messageBuilder;

    public ChatService(){
        requestSender=new ConnectionManager();
        messageBuilder =new RequestFactory();
    }

    /**
     * Caches the phone number and token in AppState, derives the region, persists all three values
     * as settings, then sends the signup request. Any failure in those steps returns false. The
     * settings written here are what registerDevice checks later.
     */
    public boolean verifyPhoneNumber(String fcmToken, String myMobileNumber, String testHash, boolean resendOtp) {
        try {
            AppState.phoneNumber = myMobileNumber;
            AppState.randomId = fcmToken;
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Fallback country code, kept when the number has no "+" or when parsing throws. The
            // error is printed and ignored.
            int countryCode = 91;
            try {
                if(myMobileNumber.contains("+")){
                    // An empty default region only parses numbers in international form, which the
                    // "+" test guards. For example, "+44 20 7946 0000" gives country code 44, and
                    // getRegionCodeForCountryCode(44) gives "GB".
                    Phonenumber.PhoneNumber number = phoneNumberUtil.parse(myMobileNumber, "");
                    countryCode = number.getCountryCode();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // libphonenumber returns "ZZ" for a code it does not know, and that value would be
            // stored as the region.
            AppState.region = phoneNumberUtil.getRegionCodeForCountryCode(countryCode);
            AppState.log.info("DEFAULT REGION:" + AppState.region);
            // The "setings_" key spellings must match the keys the readers use, such as
            // registerDevice.
            ChatDatabase.setSetting("setings_phoneNumber", AppState.phoneNumber);
            ChatDatabase.setSetting("setings_randomid", AppState.randomId);
            ChatDatabase.setSetting("setings_region", AppState.region);
            // The signup request carries the number as given, not the parsed form.
            return requestSender.send(messageBuilder.signupRequest(fcmToken, myMobileNumber, testHash, resendOtp));
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Proceeds only when fcmToken equals the token stored by verifyPhoneNumber or registerAccount.
     * Any other token returns false without sending anything.
     */
    public boolean registerDevice(String fcmToken, String otp){

        try{
            String storedToken=ChatDatabase.getSetting("setings_randomid");
            if(storedToken.equals(fcmToken)){
                // An empty OTP stops here without sending. A null OTP throws inside the try and
                // also returns false.
                if(otp.equals("")){
                    return false;
                }
                // The hash input is the stored phone number with the OTP appended. For example,
                // "+15551234" and "1234" give "+155512341234", and only its hash goes on the wire.
                // The raw OTP is kept in AppState.verificationCode.
                String toHashString=ChatDatabase.getSetting("setings_phoneNumber")+otp;
                String hashedKey= Hashing.hash(toHashString);
                AppState.verificationCode = otp;
                // The device identifier is read from the "setings_fcmid" setting, which nothing in
                // this class writes.
                return requestSender.send(messageBuilder.activateRequest(ChatDatabase.getSetting("setings_phoneNumber"), hashedKey, ChatDatabase.getSetting("setings_fcmid")));
            }else{
                return false;
            }
        }catch (Exception ex){
            return false;
        }
    }
    /**
     * Stores the first argument as the random id, the second under the phone-number key and the
     * third under the brand-pin key. Both AppState fields are set the same way. It returns true
     * once the token fetch has been started; the login request is sent later, asynchronously.
     */
    public boolean registerAccount(String fcmToken, String otp, String testHash){
        try{
            ChatDatabase.setSetting("setings_randomid",fcmToken);
            ChatDatabase.setSetting("setings_phoneNumber",otp);
            ChatDatabase.setSetting("setings_brandpin",testHash);
            AppState.phoneNumber = otp;
            AppState.randomId = fcmToken;
            ChatDatabase.getSetting("setings_fcmid");
            // Passes the same three values on, so the login request carries what was just stored.
            registerPushToken(fcmToken,otp,testHash);
            return true;
        }catch (Exception ex){
            return false;
        }
    }

    /**
     * Static, so it builds its own ConnectionManager and RequestFactory. The work runs in the
     * Firebase completion callback, after this method has returned. A synchronous exception while
     * starting the fetch is only printed.
     */
    public static void registerPushToken(final String fcmToken, final String otp, final String testHash){
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On failure, listeners receive a local broadcast with action
                    // PUSH_TOKEN_RESULT, RESULTCODE 12 and RESULT "failure". This needs
                    // CACommonService.appContext to be set, and no login request is sent.
                    if (!task.isSuccessful()) {
                        AppState.log.info("PushDevToken onFailure");
                        Intent intent = new Intent(BroadcastActions.PUSH_TOKEN_RESULT);
                        intent.putExtra("RESULTCODE", 12);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                        return;
                    }

                    String newToken = task.getResult();
                    AppState.log.info("PushDevToken onSuccess:" + newToken);
                    // A null token is sent as an empty string, so the login request still goes
                    // out.
                    if (newToken == null) {
                        newToken = "";
                    }

                    // The send result is discarded, because nothing waits on this callback.
                    new ConnectionManager().send(new RequestFactory().loginRequest(fcmToken, otp, newToken, testHash));
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends an exitFromGroupRequest for the chat; no local rows are changed.
     */
    public boolean unsubscribeChat(String chatId){
        try{
            return requestSender.send(messageBuilder.exitFromGroupRequest(chatId));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    public boolean addGroupMembers(String chatId,List<String> mobileNumbers){
        try{
            return requestSender.send(messageBuilder.addUsersToGroupRequest(chatId,mobileNumbers));
        }catch (Exception ex){
            return false;
        }

    }

    /**
     * Builds a presence request for the given numbers; nothing is removed from local storage here.
     */
    public boolean removeContacts(List<String> mobileNumbers){
        try{
            return requestSender.send(messageBuilder.getPresenceRequest(mobileNumbers));
        }catch (Exception ex){
            return false;
        }

    }
    /**
     * The id is passed straight to pullMyGroupDetailsRequest.
     */
    public boolean requestMessageHistory(String messageId){
        try{
            return requestSender.send(messageBuilder.pullMyGroupDetailsRequest(messageId));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    /**
     * SendDirection is converted to IceTargetType by matching the numeric value. This relies on
     * both enums using the same numbers.
     */
    public boolean sendStatusUpdate(String extension, List<String> messageIds, ProtocolEnums.SendDirection sendDirection){
        try{
            return requestSender.send(messageBuilder.sendStreamIceRequest(extension,messageIds,CommonTypes.IceTargetType.forNumber(sendDirection.getNumber())));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The chat ids and status are forwarded unchanged to addNumberRequest.
     */
    public boolean updateMessageStates(List<String> chatIds,int status){
        try{
            return requestSender.send(messageBuilder.addNumberRequest(chatIds,status));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The flag is forwarded unchanged to resendActivationCodeRequest; no local setting is stored.
     */
    public boolean setReadReceiptsEnabled(boolean enabled){
        try{
            return requestSender.send(messageBuilder.resendActivationCodeRequest(enabled));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Records the name in AppState.pendingChatNames, keyed by the string form of a new id. That id
     * is used only as the map key here. The request itself carries the name, two empty strings and
     * 0.
     */
    public boolean createChat(String rname){
        try{
            long syncTime = ErrorReporter.nextId();
            AppState.pendingChatNames.put(String.valueOf(syncTime),rname);
            return requestSender.send(messageBuilder.createGroupRequest(rname,"","",0));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    /**
     * When initial is true, the new id becomes AccountState.syncTime. The local row for the number
     * is upserted with that id, and the same id goes into the profile request.
     */
    public boolean sendContactRequest(String query, boolean initial) {
        try{
            long syncTime = ErrorReporter.nextId();
            if(initial) {
                AccountState.syncTime = syncTime;
            }
            Cursor cursor = ChatDatabase.queryRow("allsmobilenumber",query);
            // An existing row only has its "allstrxnid" column replaced. Otherwise a row is
            // inserted with the id, the number and four empty fields.
            if(cursor.getCount() > 0){
                ChatDatabase.updateColumn(query, "allstrxnid", String.valueOf(syncTime));
            }else{
                ChatDatabase.insertRow(String.valueOf(syncTime), query, "", "", "", "");
            }
            // The cursor is closed before sending, so a failing send does not hold it open.
            cursor.close();
            return requestSender.send(messageBuilder.getProfileRequest(query,syncTime));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * CallTypes.CallType is converted to ClientTypes.CallType by number, so both enums must share
     * the same numbering.
     */
    public boolean startCall(String messageid, CallTypes.CallType br, String recvphone, boolean isPending){
        try{
            return requestSender.send(messageBuilder.directCallHoldRequest(messageid,ClientTypes.CallType.forNumber(br.getNumber()),recvphone,isPending));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * A new random UUID is the message's rpc id unless quotedMessageId is non-empty. In that case
     * this is an edit: the stored row's chat_id is reused, the row is flagged chat_isedit=1, and
     * its text is replaced before sending. A quoted id with no row returns false and sends
     * nothing.
     */
    public boolean sendChatMessage(String messageid, String messageBody,int messageType,String receipentId,String quotedMessageId,String payload,   String thumbnail, boolean isLastMessage){
        try{
            String rpcId = UUID.randomUUID().toString();
            if(!quotedMessageId.equals("")){
                Cursor cursor = ChatDatabase.queryByColumn("chat_id", quotedMessageId);
                if(cursor.getCount() > 0){
                    cursor.moveToNext();
                    rpcId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    ChatDatabase.updateIntColumn(rpcId, "chat_isedit", 1);
                    ChatDatabase.updateMessageText(rpcId, messageBody);
                    cursor.close();

                }else{
                    cursor.close();
                    return false;
                }
            }
            // Maps int codes to ChatType: 0 is unknown, 1 to 8 are the listed kinds, and 16 is
            // announcements. Any other code keeps the E_TEXTPLAIN default; for example, 9 or 17 is
            // sent as plain text.
            ChatType br = ChatType.E_TEXTPLAIN;
            if(messageType==0){
                br = ChatType.E_UNKNOWN_CHAT_TYPE;
            }else if(messageType==1){
                br = ChatType.E_TEXTPLAIN;
            }else if(messageType==2){
                br = ChatType.E_TEXTHTML;
            }else if(messageType==3){
                br = ChatType.E_LOCATION;
            }else if(messageType==4){
                br = ChatType.E_IMAGE;
            }else if(messageType==5){
                br = ChatType.E_VIDEO;
            }else if(messageType==6){
                br = ChatType.E_CONTACT;
            }else if(messageType==7){
                br = ChatType.E_DOCUMENT;
            }else if(messageType==8){
                br = ChatType.E_AUDIO;
            }else if(messageType==16){
                br = ChatType.E_ANNOUNCEMENTS;
            }

            // The timestamp comes from AppState.clock at send time. The four empty strings fill
            // the attachment slots, which this method does not use.
            return requestSender.send(messageBuilder.buildChatMessageRequest(rpcId, messageid,messageBody, AppState.clock.now(),br, "", "", "", "", receipentId, quotedMessageId, payload, thumbnail,isLastMessage));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Unlike sendChatMessage, the rpc id defaults to the chatId argument rather than a new UUID.
     * The same edit lookup can replace it.
     */
    public boolean sendReplyMessage(String chatId, String messageid, String messageBody,int messageType,String attLatitude,String attLongitude,String attLocationLabel,String attContactsJson,String thumbnail,String quotedMessageId, String extralat, String extralong,boolean isLastMessage){
        try{
            String rpcId = chatId;
            if(!quotedMessageId.equals("")){
                Cursor cursor = ChatDatabase.queryByColumn("chat_id", quotedMessageId);
                if(cursor.getCount() > 0){
                    cursor.moveToNext();
                    rpcId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    ChatDatabase.updateIntColumn(rpcId, "chat_isedit", 1);
                    ChatDatabase.updateMessageText(rpcId, messageBody);
                    cursor.close();

                }else{
                    cursor.close();
                    return false;
                }
            }

            // There is no branch for 16 here, so code 16 falls to E_TEXTPLAIN.
            ChatType br = ChatType.E_TEXTPLAIN;
            if(messageType==0){
                br = ChatType.E_UNKNOWN_CHAT_TYPE;
            }else if(messageType==1){
                br = ChatType.E_TEXTPLAIN;
            }else if(messageType==2){
                br = ChatType.E_TEXTHTML;
            }else if(messageType==3){
                br = ChatType.E_LOCATION;
            }else if(messageType==4){
                br = ChatType.E_IMAGE;
            }else if(messageType==5){
                br = ChatType.E_VIDEO;
            }else if(messageType==6){
                br = ChatType.E_CONTACT;
            }else if(messageType==7){
                br = ChatType.E_DOCUMENT;
            }else if(messageType==8){
                br = ChatType.E_AUDIO;
            }
            // Sent through buildReplyMessageRequest with the location, contact and thumbnail
            // fields passed through.
            return requestSender.send(messageBuilder.buildReplyMessageRequest(rpcId, messageid,messageBody,AppState.clock.now(),br,attLatitude,attLongitude,attLocationLabel,attContactsJson,thumbnail,quotedMessageId, extralat, extralong,isLastMessage));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Same edit handling and UUID default as sendChatMessage, including code 16. The request goes
     * through buildReplyMessageRequest with empty attachment fields and name in the thumbnail
     * position.
     */
    public boolean sendTypedMessage(String messageid, String messageBody,int messageType,String name,String quotedMessageId, String extralat,String extralong, boolean isLastGroupMessage){
        try{
            String rpcId = UUID.randomUUID().toString();
            if(!quotedMessageId.equals("")){
                Cursor cursor = ChatDatabase.queryByColumn("chat_id", quotedMessageId);
                if(cursor.getCount() > 0){
                    cursor.moveToNext();
                    rpcId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    ChatDatabase.updateIntColumn(rpcId, "chat_isedit", 1);
                    ChatDatabase.updateMessageText(rpcId, messageBody);
                    cursor.close();

                }else{
                    cursor.close();
                    return false;
                }
            }

            ChatType br = ChatType.E_TEXTPLAIN;
            if(messageType==0){
                br = ChatType.E_UNKNOWN_CHAT_TYPE;
            }else if(messageType==1){
                br = ChatType.E_TEXTPLAIN;
            }else if(messageType==2){
                br = ChatType.E_TEXTHTML;
            }else if(messageType==3){
                br = ChatType.E_LOCATION;
            }else if(messageType==4){
                br = ChatType.E_IMAGE;
            }else if(messageType==5){
                br = ChatType.E_VIDEO;
            }else if(messageType==6){
                br = ChatType.E_CONTACT;
            }else if(messageType==7){
                br = ChatType.E_DOCUMENT;
            }else if(messageType==8){
                br = ChatType.E_AUDIO;
            }else if(messageType==16){
                br = ChatType.E_ANNOUNCEMENTS;
            }

            return requestSender.send(messageBuilder.buildReplyMessageRequest(rpcId, messageid,messageBody,AppState.clock.now(),br,"","","","",name,quotedMessageId, extralat, extralong,isLastGroupMessage));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * The rpc id defaults to the originalText argument, and the usual edit lookup can replace it.
     * Codes 0 to 8 are mapped; every other code, including 16, is sent as E_TEXTPLAIN. The request
     * carries mediaSize and extraPayload in the last two string slots.
     */
    public boolean sendEditedMessage(String originalText, String messageid, String messageBody,int messageType,String attLatitude,String attLongitude,String attLocationLabel,String attContactsJson,String thumbnail,String quotedMessageId,String mediaSize,String extraPayload, boolean isLastGroupMessage){
        try{

            String rpcId = originalText;
            if(!quotedMessageId.equals("")){
                Cursor cursor = ChatDatabase.queryByColumn("chat_id", quotedMessageId);
                if(cursor.getCount() > 0){
                    cursor.moveToNext();
                    rpcId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    ChatDatabase.updateIntColumn(rpcId, "chat_isedit", 1);
                    ChatDatabase.updateMessageText(rpcId, messageBody);
                    cursor.close();

                }else{
                    cursor.close();
                    return false;
                }
            }
            ChatType br = ChatType.E_TEXTPLAIN;
            if(messageType==0){
                br = ChatType.E_UNKNOWN_CHAT_TYPE;
            }else if(messageType==1){
                br = ChatType.E_TEXTPLAIN;
            }else if(messageType==2){
                br = ChatType.E_TEXTHTML;
            }else if(messageType==3){
                br = ChatType.E_LOCATION;
            }else if(messageType==4){
                br = ChatType.E_IMAGE;
            }else if(messageType==5){
                br = ChatType.E_VIDEO;
            }else if(messageType==6){
                br = ChatType.E_CONTACT;
            }else if(messageType==7){
                br = ChatType.E_DOCUMENT;
            }else if(messageType==8){
                br = ChatType.E_AUDIO;
            }else if(messageType==8){
                br = ChatType.E_AUDIO;
            }
            return requestSender.send(messageBuilder.buildChatMessageRequest(rpcId,messageid,messageBody,AppState.clock.now(),br,attLatitude,attLongitude,attLocationLabel,attContactsJson,thumbnail,quotedMessageId, mediaSize, extraPayload,isLastGroupMessage));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Marks the stream row offline and stamps its stop time before sending. The local row stays
     * offline even if the send then fails. The same stoptime value is written locally and sent.
     */
    public boolean setStreamOffline(String fromContact){
        try{
            AppState.log.info("Setting offline");
            ChatDatabase.updateStreamValue(fromContact, "streamviewers_streamstatus", "offline");
            AppState.log.info("Setting offline1");
            long stoptime = AppState.clock.now();
            ChatDatabase.updateStreamValue(fromContact, "streamviewers_stoptime", String.valueOf(stoptime));
            return requestSender.send(messageBuilder.userStreamStopRequest(fromContact,stoptime));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * A non-numeric or null port falls back to 8050. For example, "9000" gives 9000 and "abc"
     * gives 8050. The parse error is swallowed so that the request is still sent.
     */
    public boolean connectToServer(String fcmToken, String session, String token, String port, String ipAddress, long keepaliveTimer){
        try{
            int portInt = 8050;
            try{
                portInt = Integer.parseInt(port);
            }catch(Exception ex){
            }
            return requestSender.send(messageBuilder.registerSipUserRequest(fcmToken, session, token, portInt, ipAddress, keepaliveTimer));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Stores the object id in AppState.pendingStreamIds under a new id. The request carries only
     * the object id.
     */
    public boolean startStream(String streamobjectid){
        try{
            long rpcId = ErrorReporter.nextId();
            AppState.pendingStreamIds.put(String.valueOf(rpcId),streamobjectid);
            return requestSender.send(messageBuilder.userStreamStartViewingRequest(streamobjectid));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Mute settings are saved locally with all arguments, including the duration, before the send.
     * The request carries a mute type only when muting; unmuting sends E_MUTE_NONE. The interval
     * is always E_UNKNOWN_MUTE_INTERVAL, so the duration exists only locally.
     */
    public boolean setChatNotifications(String messageid, String messageBody,MuteScope chatmutetype,boolean mute,long muteduration,boolean systemNotification){
        try{
            MuteAction muteAction = MuteAction.E_UNMUTE;
            if(mute){
                muteAction = MuteAction.E_MUTE;

            }
            // A null or unlisted scope leaves E_NONE. The chosen target is then converted to
            // CommonTypes.MuteType by number.
            MuteTarget br = MuteTarget.E_NONE;
            if (chatmutetype == MuteScope.E_ALL) {
                br = MuteTarget.E_ALL;
            } else if (chatmutetype == MuteScope.E_CALL) {
                br = MuteTarget.E_CALL;
            } else if (chatmutetype == MuteScope.E_CHAT) {
                br = MuteTarget.E_CHAT;
            } else if (chatmutetype == MuteScope.E_GROUP) {
                br = MuteTarget.E_GROUP;
            } else if (chatmutetype == MuteScope.E_NONE) {
                br = MuteTarget.E_NONE;
            }
            ChatDatabase.saveMuteSettings(messageid,messageBody,chatmutetype,mute,muteduration,systemNotification);

            return requestSender.send(messageBuilder.setMuteOptionsRequest(messageid,messageBody,muteAction==MuteAction.E_MUTE?CommonTypes.MuteType.forNumber(br.getNumber()):CommonTypes.MuteType.E_MUTE_NONE,CommonTypes.MuteInterval.E_UNKNOWN_MUTE_INTERVAL));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Each call attaches a fresh id from ErrorReporter.nextId() to the profile request.
     */
    public boolean fetchProfile(String extraData){
        try{
            return requestSender.send(messageBuilder.getProfileRequest(extraData,ErrorReporter.nextId()));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Codes 0 and 1 map to voice, 2 to video, and anything else stays voice. The separate
     * videoCall flag is passed as given and is not derived from callType.
     */
    public boolean placeScheduledCall(String srcphone, int callType, String callInviteId,String callLink,long scheduledTime, boolean videoCall,String recvphone,String groupInvite){
        try{
            CallType br = CallType.E_VOICECALL;
            if(callType==0){
                br = CallType.E_VOICECALL;
            }else if(callType==1){
                br = CallType.E_VOICECALL;
            }else if(callType==2){
                br = CallType.E_VIDEOCALL;
            }
            return requestSender.send(messageBuilder.audioVideoAnswerRequest(srcphone, ClientTypes.CallType.forNumber(br.getNumber()), callInviteId,callLink,scheduledTime, videoCall,recvphone, groupInvite));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The request carries only the blocked number and a fresh id.
     */
    public boolean blockContact(String blockcontact, String name,String chatId){
        try{
            return requestSender.send(messageBuilder.blockNumberRequest(blockcontact,ErrorReporter.nextId()));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Always asks for E_ALL_NOTIFICATIONS; there is no filter argument.
     */
    public boolean syncPendingMessages(){
        try{
            return requestSender.send(messageBuilder.getPendingNotificationsRequest(ChatMediaTypes.PendingNotificationType.E_ALL_NOTIFICATIONS));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The argument is passed directly as the group to delete.
     */
    public boolean deleteChat(String extra){
        try{
            return requestSender.send(messageBuilder.deleteGroupRequest(extra));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Argument order flips: groupSid goes first, then extra.
     */
    public boolean leaveGroup(String extra, String groupSid){
        try{
            return requestSender.send(messageBuilder.deleteUsersFromGroup(groupSid, extra));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * The list is forwarded to addAdminsToGroupRequest together with the first argument.
     */
    public boolean sendGroupInvite(String method, List<String> member){
        try{
            return requestSender.send(messageBuilder.addAdminsToGroupRequest(method, member));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Converts the call type by number and forwards the initiator flag.
     */
    public boolean sendCallSignal(String srcphone, CallType callType, String callInviteId,boolean initiator){
        try{

            return requestSender.send(messageBuilder.audioVideoRingingRequest(srcphone, ClientTypes.CallType.forNumber(callType.getNumber()), callInviteId,initiator));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Only code 2 selects video; any other value is voice. videoCall is forwarded as a string.
     */
    public boolean sendCallInvite(String srcphone, int callType, String callInviteId,String callLink,String videoCall,boolean isSameRoom,String recvphone,String groupSid,String groupInvite){
        try{
            return requestSender.send(messageBuilder.callStartRequest(srcphone, callType==2?ClientTypes.CallType.E_VIDEOCALL:ClientTypes.CallType.E_VOICECALL, callInviteId,callLink,videoCall,isSameRoom,recvphone, groupSid, groupInvite));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Uses the same code mapping as placeScheduledCall. A call-log row is inserted before the
     * send, so it exists even when the send fails. The row's video flag comes from the mapped
     * type, not from the videoCall argument.
     */
    public boolean placeVideoCall(String srcphone, int callType, String callInviteId,String callLink,boolean videoCall,long callDuration,boolean callDecline,String recvphone,String groupInvite){
        try{
            CallType br = CallType.E_VOICECALL;
            if(callType==0){
                br = CallType.E_VOICECALL;
            }else if(callType==1){
                br = CallType.E_VOICECALL;
            }else if(callType==2){
                br = CallType.E_VIDEOCALL;
            }
            ChatDao.insertCallLog(srcphone, false, br == CallType.E_VIDEOCALL, callInviteId);
            return requestSender.send(messageBuilder.audioVideoStartRequest(srcphone, ClientTypes.CallType.forNumber(br.getNumber()), callInviteId,callLink,videoCall,callDuration,callDecline,recvphone, groupInvite));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Uses the same voice/video mapping and forwards duration and attempt to audioVideoEndRequest.
     */
    public boolean placeCall(String srcphone, int callType, String callInviteId,long duration,int attempt,String recvphone,String groupInvite,String extra){
        try{
            CallType br = CallType.E_VOICECALL;
            if(callType==0){
                br = CallType.E_VOICECALL;
            }else if(callType==1){
                br = CallType.E_VOICECALL;
            }else if(callType==2){
                br = CallType.E_VIDEOCALL;
            }
            return requestSender.send(messageBuilder.audioVideoEndRequest(srcphone, ClientTypes.CallType.forNumber(br.getNumber()), callInviteId,duration,attempt,recvphone, groupInvite, extra));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The call type is fixed to E_PSTNCALL whatever the caller wants.
     */
    public boolean placeOutboundCall(String srcphone,  String callID, String recvphone,long duration,boolean callDecline,String groupInvite,String extra){
        try{

            return requestSender.send(messageBuilder.incomingCallAnswerRequest(srcphone, ClientTypes.CallType.E_PSTNCALL,callID,  recvphone,duration, callDecline,groupInvite,  extra));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Sends E_PSTNCALL with the current clock time, a 0 and an empty string in the fixed slots.
     */
    public boolean placePstnCall(String srcphone,  String callID, String recvphone, String callTiming){
        try{

            return requestSender.send(messageBuilder.incomingCallEndRequest(srcphone, ClientTypes.CallType.E_PSTNCALL,callID, AppState.clock.now(),0, "", recvphone, callTiming));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * AccountState names and status are overwritten before sending and are kept even if the send
     * fails.
     */
    public boolean updateAccount(String srcphone,  String destphone, String aboutString){
        try{
            AccountState.firstName = srcphone;
            AccountState.lastName = destphone;
            AccountState.status = aboutString;
            return requestSender.send(messageBuilder.setProfileRequest(srcphone,  destphone, aboutString));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The read-receipt choice is stored locally as 1 or 0 and also sent. Each PrivacyOption is
     * converted through its ordinal into PrivacyValue, then by number into ConfigValue. For
     * example, ordinal 2 becomes PrivacyValue 2, then ConfigValue 2. Reordering PrivacyOption
     * would change what is sent.
     */
    public boolean updatePrivacySettings(PrivacyOption lastseen,PrivacyOption profilepic,PrivacyOption profileabout,boolean readReceipts){
        try{
            if(readReceipts) {
                ChatDatabase.setIntSetting("setings_chatprivacy_readrecipts", 1);
            }else{
                ChatDatabase.setIntSetting("setings_chatprivacy_readrecipts", 0);
            }
            return requestSender.send(messageBuilder.setUserConfigRequest(CommonTypes.ConfigValue.forNumber(PrivacyValue.forNumber(lastseen.ordinal()).getNumber()),CommonTypes.ConfigValue.forNumber(PrivacyValue.forNumber(profilepic.ordinal()).getNumber()),CommonTypes.ConfigValue.forNumber(PrivacyValue.forNumber(profileabout.ordinal()).getNumber()),readReceipts));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    /**
     * The topic and status fill the first two slots of updateGroupInfoRequest; the last two are
     * empty.
     */
    public boolean setGroupDescription(String grouptopic, String groupstatus){
        try{
            return requestSender.send(messageBuilder.updateGroupInfoRequest(grouptopic, groupstatus, "", ""));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * All three values are passed unchanged to typingRequest.
     */
    public boolean sendTyping(String groupSid, String status, boolean callStatus){
        try{
            return requestSender.send(messageBuilder.typingRequest(groupSid, status, callStatus));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    /**
     * Slot order is chatSid, method, an empty string, then createMode.
     */
    public boolean renameChat(String method, String chatSid,String createMode){
        try{
            return requestSender.send(messageBuilder.updateGroupInfoRequest(chatSid, method, "", createMode));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The request uses updateChannelInfoRequest with channel status fixed to unknown.
     */
    public boolean sendLocationMessage(String messageid, String name, String phone,LocationPayload locpayload, String body){
        try{
            return requestSender.send(messageBuilder.updateChannelInfoRequest(messageid,name,phone,StreamMediaTypes.ChannelStatus.E_UNKNOWN_CHANNEL_STATUS,body));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Unlike createChat, this passes all four values and records nothing in pendingChatNames.
     */
    public boolean sendContactAdd(String msg, String name, String star,int chatStatus){
        try{
            return requestSender.send(messageBuilder.createGroupRequest(msg, name,star,chatStatus));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Codes 0, 1 and 2 map to unknown, to-server and from-server; any other code keeps
     * E_TO_SERVER. The result is converted to IceTargetType by number.
     */
    public boolean sendDirectedBatch(String msg, List<String> batchOfNumbers, int sendDirection){
        try{
            SendDirection br = SendDirection.E_TO_SERVER;
            if(sendDirection==0){
                br = SendDirection.E_UNKNOWN_SEND_DIRECTION;
            }else if(sendDirection==1){
                br = SendDirection.E_TO_SERVER;
            }else if(sendDirection==2){
                br = SendDirection.E_FROM_SERVER;
            }

            return requestSender.send(messageBuilder.sendIceCandidatesInCallRequest(msg,batchOfNumbers,CommonTypes.IceTargetType.forNumber(br.getNumber())));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Uses the same direction mapping as sendDirectedBatch and also passes the action and tags.
     */
    public boolean sendDirectedBatchWithTag(String msg, List<String> batchOfNumbers, int sendDirection, String action, List<String> sendTags) {
        try{
            SendDirection br = SendDirection.E_TO_SERVER;
            if(sendDirection==0){
                br = SendDirection.E_UNKNOWN_SEND_DIRECTION;
            }else if(sendDirection==1){
                br = SendDirection.E_TO_SERVER;
            }else if(sendDirection==2){
                br = SendDirection.E_FROM_SERVER;
            }

            return requestSender.send(messageBuilder.sendIceCandidatesInDirectCallRequest(msg, batchOfNumbers, CommonTypes.IceTargetType.forNumber(br.getNumber()), action, sendTags));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }
    }
    /**
     * Uses the same direction mapping, with the group id and the list placed before the target
     * type.
     */
    public boolean sendDirectedMessage(String messageid, String groupId, List<String> singleNUmber, int sendDirection, List<String> sendTags){
        try{
            SendDirection br = SendDirection.E_TO_SERVER;
            if(sendDirection==0){
                br = SendDirection.E_UNKNOWN_SEND_DIRECTION;
            }else if(sendDirection==1){
                br = SendDirection.E_TO_SERVER;
            }else if(sendDirection==2){
                br = SendDirection.E_FROM_SERVER;
            }

            return requestSender.send(messageBuilder.sendIceCandidatesInIncomingCallRequest(messageid, groupId, singleNUmber, CommonTypes.IceTargetType.forNumber(br.getNumber()), sendTags));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The media type is fixed to E_UNKNOWN_STREAM_MEDIA. The three lists and flags are forwarded
     * in order to userStreamStartRequest.
     */
    public boolean sendGroupPayload(String id, GroupPayload payload, List<String> firstNumbers, List<String> secondNumbers, List<String> thirdNumbers, boolean firstFlag, boolean secondFlag, boolean thirdFlag, String name, String description, long time){
        try{
            return requestSender.send(messageBuilder.userStreamStartRequest(id, StreamMediaTypes.StreamMediaType.E_UNKNOWN_STREAM_MEDIA, firstNumbers, secondNumbers, thirdNumbers, firstFlag, secondFlag, thirdFlag, name, description, time));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * All three strings are forwarded to callEndRequest.
     */
    public boolean sendCallStatus(String msg, String streamCallExtension, String liveViewerCount ){
        try{

            return requestSender.send(messageBuilder.callEndRequest(msg, streamCallExtension, liveViewerCount));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The argument goes straight into getBrandPinUrlsRequest.
     */
    public boolean fetchBlockedList(String method){
        try{

            return requestSender.send(messageBuilder.getBrandPinUrlsRequest(method));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * key uses the same 0/1 voice, 2 video mapping, with voice as the default.
     */
    public boolean sendCallUpdate(String msg, int key, String mobileNumber, boolean maskProfile){
        try {
            CallType br = CallType.E_VOICECALL;
            if(key==0) {
                br = CallType.E_VOICECALL;
            } else if(key==1) {
                br = CallType.E_VOICECALL;
            } else if(key==2) {
                br = CallType.E_VIDEOCALL;
            }
            return requestSender.send(messageBuilder.directCallHoldAckRequest(msg, ClientTypes.CallType.forNumber(br.getNumber()), mobileNumber,maskProfile));
        } catch(Exception ex) {
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * MediaKind is converted to ChatMediaTypes.MediaType by number; a null kind throws and returns
     * false.
     */
    public boolean sendChatBroadcast(String msg, MediaKind mediaKind, String mobileNumber, boolean maskProfile){
        try{
            MediaKind br = mediaKind;
            return requestSender.send(messageBuilder.mediaOnOffRequest(msg, ChatMediaTypes.MediaType.forNumber(br.getNumber()), mobileNumber,maskProfile));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * All four values are forwarded in order to updateGroupInfoRequest.
     */
    public boolean reportMessage(String groupTitle,String timeAgo,String chatType, String origin){
        try{
            return requestSender.send(messageBuilder.updateGroupInfoRequest(groupTitle,timeAgo,chatType, origin));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * The add flag is forwarded to callHoldRequest.
     */
    public boolean setChatMuted(String method, String groupSid, boolean add){
        try{
            return requestSender.send(messageBuilder.callHoldRequest(method, groupSid, add));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Same shape as sendLocationMessage, but built with createUserChannelRequest.
     */
    public boolean sendMediaMessage(String messageid, String name, String phone,LocationPayload locpayload, String body){
        try{
            return requestSender.send(messageBuilder.createUserChannelRequest(messageid,name,phone,StreamMediaTypes.ChannelStatus.E_UNKNOWN_CHANNEL_STATUS,body));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Needs at least two entries: index 0 goes first and index 1 second. A shorter list throws
     * IndexOutOfBoundsException, which is reported and returns false.
     */
    public boolean removeGroupMembers(List<String> extra) {
        try{
            return requestSender.send(messageBuilder.deleteUsersFromGroup(extra.get(0), extra.get(1)));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }
    }

    /**
     * groupSid goes in the first slot and the number in the second.
     */
    public boolean updateGroupSubject(String mobileNumber, String groupSid){
        try{
            return requestSender.send(messageBuilder.updateGroupInfoRequest(groupSid, mobileNumber, "", ""));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The third profile field is sent empty.
     */
    public boolean updateProfile(String userName,String lastName){
        try{
            return requestSender.send(messageBuilder.setProfileRequest(userName,lastName,""));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }

    /**
     * Mirrors blockContact, with a fresh id from ErrorReporter.nextId().
     */
    public boolean unblockContact(String user){
        try{
            return requestSender.send(messageBuilder.unblockNumberRequest(user,ErrorReporter.nextId()));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Forwards the user to getChannelInfoRequest.
     */
    public boolean sendContactInfo(String user){
        try{
            return requestSender.send(messageBuilder.getChannelInfoRequest(user));
        }catch(Exception ex){
            return false;
        }

    }
    /**
     * Forwards the id to getStreamInfoRequest.
     */
    public boolean sendLookup(String id){
        try{
            return requestSender.send(messageBuilder.getStreamInfoRequest(id));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * groupMode picks the group read request with the literal "read", or else the direct read
     * request.
     */
    public boolean updateMessageStatus(String user, String password, long time,boolean groupMode){
        try{
            return requestSender.send(groupMode?messageBuilder.groupChatReadRequest(user,password,time,"read"):messageBuilder.chatReadRequest(user,password,time));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * The three values go unchanged into chatDeliveryRequest.
     */
    public boolean updateMessageTime(String user, String password, long time){
        try{
            return requestSender.send(messageBuilder.chatDeliveryRequest(user,password,time));
        }catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }

    }
    /**
     * Looks up the message by qid. When its status is below 3 and isSender is 0, a delivery
     * acknowledgement is sent first from the stored fields, and that result is ignored. For
     * example, status 2 sends the acknowledgement and status 3 skips it. A non-numeric qid fails
     * only at the final parse, after the acknowledgement may already be out.
     */
    public boolean deleteGroupMessage(String groupSid, String qid){
        try{
            Cursor cursor = ChatDatabase.queryByColumn("chat_id", qid);
            if(cursor.getCount() > 0){
                cursor.moveToNext();
                int messageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int groupMessage = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                String destinationNumber = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
                String messageId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                long deleteTime = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                String groupSender = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender"));
                if(messageStatus < 3 && groupMessage==0){
                    requestSender.send(messageBuilder.groupChatDeliveryRequest(destinationNumber, messageId, deleteTime,groupSender));
                    AppState.log.info("TEST IGNORING SENDING OWN");
                }
            }
            cursor.close();

            // A second lookup reads the sender. When no row exists the sender stays empty, and the
            // delete is still sent.
            String groupSender = "";
            Cursor sendercursor = ChatDatabase.queryByColumn("chat_id", qid);
            if(sendercursor.getCount() > 0){
                sendercursor.moveToNext();
                groupSender = sendercursor.getString(sendercursor.getColumnIndexOrThrow("groupchatsender"));

            }
            sendercursor.close();
            return requestSender.send(messageBuilder.groupChatDeleteRequest(groupSid, groupSender,Long.parseLong(qid),false));
        }catch(Exception ex){
            return false;
        }
    }
    /**
     * The second argument is the message id: it is used for the row lookup and parsed as a long.
     * Status below 3 with isSender 0 first sends a read request with user in both slots. A missing
     * row skips that, but the delete is still sent.
     */
    public boolean deleteMessage(String user, String password){
        try{
            Cursor cursor = ChatDatabase.queryByColumn("chat_id", password);
            if(cursor.getCount() > 0){
                cursor.moveToNext();
                int messageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int groupMessage = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                if(messageStatus < 3 && groupMessage==0){
                    long time = AppState.clock.now();
                    requestSender.send(messageBuilder.chatReadRequest(user, user,Long.parseLong(password)));
                    AppState.log.info("TEST IGNORING SENDING OWN");
                }
            }
            cursor.close();
            return requestSender.send(messageBuilder.chatDeleteRequest(user, user,Long.parseLong(password)));
        }catch(Exception ex){
            return false;
        }

    }

}
