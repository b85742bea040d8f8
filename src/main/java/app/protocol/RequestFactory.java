/*
 * Builds every packet the client sends to the server and wraps each in its frame. Each public
 * method fills one protobuf request or response. It wraps that message in a version-1 root
 * (ChatMessageRoot, or StreamRoot for stream and channel traffic) and hands the root to toPacket
 * or toStreamPacket. Those two write a 10-byte header followed by the serialized root. Requests
 * carry a CommonHeader with AppState.myUserId, a fixed client name and a transaction id, mostly a
 * fresh one from ErrorReporter.newTransactionId. Responses echo the peer's id as request_id and
 * usually report E_200_OK. Some builders also act on local state: loginRequest saves the FCM id,
 * chatRequest, groupChatRequest and smsRequest write rows to ChatDatabase, and the group
 * membership builders queue ChatMessage events. The only per-instance state is messageId/quotedId,
 * which buildChatMessageRequest and buildReplyMessageRequest set and the next chatRequest or
 * groupChatRequest reads and clears.
 */
package app.protocol;

import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.chat.ChatEventQueue;
import app.chat.ErrorReporter;
import app.core.AppState;
import app.core.HashUtil;
import app.core.MessageCounter;
import app.database.ChatDatabase;
import app.model.ChatMessage;
import app.util.device.DeviceInfo;

/**
 * Stateless apart from the messageId/quotedId pair. Each builder returns a new
 * ByteArrayOutputStream for the caller to use, so calling a builder by itself sends nothing. The
 * side effects on ChatDatabase, ChatEventQueue and AppState happen during the call, whatever the
 * caller later does with the bytes.
 */
public class RequestFactory {

    /**
     * Adapter that gives a List to the protobuf addAll methods as an Iterable. Its type parameter
     * is named String, so inside this class that name means the type variable, not
     * java.lang.String. At the call sites the diamond infers it as java.lang.String from the list
     * passed in.
     */
    private class StringIterable<String> implements Iterable<String> {

        /**
         * Held by reference, not copied, so the builder that iterates it sees the caller's list
         * exactly as it is at that moment.
         */
        private List<String> items;

        public StringIterable(List<String> items) {
            this.items = items;
        }

        /**
         * Returns the wrapped list's own iterator. Each call starts a fresh pass, so addAll may
         * iterate more than once without the adapter running dry.
         */
        @Override
        public Iterator<String> iterator() {
            return items.iterator();
        }
    }

    /** The message's id and the quoted message's id that buildChatMessageRequest and buildReplyMessageRequest give their packet. */
    private String messageId = "", quotedId = "";

    // Packet layout: marker (0 for chat, 3 for stream), packet type, payload length, "\r\n", payload
    ByteArrayOutputStream toPacket(ChatMediaTypes.ChatMessageRoot rqstRoot,ChatMediaTypes.PacketType PT) {

        // Created before the try so that the method always returns a non-null stream. If
        // serializing the root throws, the stream is empty. If a later write throws, the stream
        // holds only what was written before the failure.
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            byte[] data = rqstRoot.toByteArray();
            // The header takes 10 bytes: 2 for the marker, 2 for the type, 4 for the length and 2
            // for CR LF. ByteBuffer defaults to big-endian, so a 300-byte payload of type 5 gives
            // the header 00 00 00 05 00 00 01 2C 0D 0A.
            ByteBuffer buffer = ByteBuffer.allocate(10);
            buffer.putShort((short)(0)); // chat packet marker
            // getNumber() is narrowed to a short, so only the low 16 bits of the enum's wire
            // number reach the header.
            buffer.putShort((short) PT.getNumber()); // packet type
            // Counts only the serialized root, not the header, so a whole frame is 10 +
            // data.length bytes long; an empty root gives a 10-byte frame with length 0.
            buffer.putInt(data.length); // payload length
            buffer.put("\r\n".getBytes()); // delimiter

            // array() returns the whole backing array. After the four puts it is exactly full, so
            // all 10 header bytes are written with no unused tail.
            message.write(buffer.array());
            message.write(data);
        } catch (Exception e) {
            // Errors are printed and swallowed, so this method never throws. A caller can only
            // detect a failed frame by its size being under 10 + payload length.
            e.printStackTrace();
        }

        return message;
    }

    ByteArrayOutputStream toStreamPacket(StreamMediaTypes.StreamRoot rqstRoot,StreamMediaTypes.StreamPacketType PT) {

        // Frames a StreamRoot with the same 10-byte layout as toPacket. Stream frames therefore
        // differ from chat frames in their first two bytes (00 03 against 00 00) and in which enum
        // supplies the type number.
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            byte[] data = rqstRoot.toByteArray();
            ByteBuffer buffer = ByteBuffer.allocate(10);
            buffer.putShort((short)(3)); // stream packet marker
            buffer.putShort((short) PT.getNumber()); // packet type
            buffer.putInt(data.length); // payload length
            buffer.put("\r\n".getBytes()); // delimiter

            message.write(buffer.array());
            message.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Builds the login packet. Before the packet is built it saves the FCM id and sets
     * AppState.foregroundLogin. The password form depends on the stored
     * setings_needupdatedpassword mode. The unique id comes from device identifiers. App details
     * from the local table are attached only when any of them is present.
     */
    public ByteArrayOutputStream loginRequest(String password,String myPhoneNo,String fcmid,String randomid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(myPhoneNo);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        // Saved under setings_fcmid before anything else is built, so the setting changes even if
        // a later step throws or the packet is never sent.
        ChatDatabase.saveSetting("setings_fcmid",fcmid);
        // hash the password, prefixed with the phone number in mode 2

        if(ChatDatabase.getIntSetting("setings_needupdatedpassword")==1){
            // Mode 1 sends the hash of the bare password. Any mode value other than 1 or 2, such
            // as 0, sends the password exactly as passed in.
            password = HashUtil.hash(password);
        }
        else if(ChatDatabase.getIntSetting("setings_needupdatedpassword")==2){
            // Mode 2 hashes the number followed by the password: phone 5550100 with password pw
            // hashes the string 5550100pw.
            password = HashUtil.hash ( myPhoneNo+password );
        }

        ChatMediaTypes.LoginRequest.Builder loginBuilder  = ChatMediaTypes.LoginRequest.newBuilder();
        loginBuilder.setHeader(commonHeaderBuilder.build());
        // Set here, before the local variable password is reused for the unique id. Reassigning a
        // String variable later does not change the value already handed to the builder.
        loginBuilder.setPassword(password);
        loginBuilder.setDeviceType( ClientTypes.DeviceType.E_ANDROID);
        loginBuilder.setOsVersion(Build.VERSION.RELEASE);
        loginBuilder.setFcmId(fcmid);

        // The SDK version string and login version 2 are literals, the same on every login.
        loginBuilder.setSdkVersion("54054");
        loginBuilder.setAuthority(IAmLiveDataProvider.authority);
        loginBuilder.setLoginVersion(2);

        // The version name is read from the package manager. If that lookup throws, the error is
        // printed and the app version field is left unset, and login still goes ahead.
        try {
            AppState.logger.info("App Version:" + CACommonService.appContext.getPackageManager().getPackageInfo(CACommonService.appContext.getPackageName(),0).versionName);
            loginBuilder.setAppVersion(CACommonService.appContext.getPackageManager().getPackageInfo(CACommonService.appContext.getPackageName(),0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginBuilder.setDeviceDetails(DeviceInfo.getDeviceDetails());

        // The unique id is ANDROID_ID, falling back to Build.FINGERPRINT and then Build.HARDWARE.
        // A null ANDROID_ID is turned into an empty string first so the equals checks cannot
        // throw.
        String androidid= Settings.Secure.getString(CACommonService.appContext.getContentResolver(),Settings.Secure.ANDROID_ID);
        if (androidid == null) {
            androidid = "";
        }
        if(androidid.equals("")) {
            androidid = Build.FINGERPRINT;
        }
        if(androidid == null || androidid.equals("")) {
            androidid = Build.HARDWARE;
        }
        // Only a non-empty candidate replaces the variable. If all three sources are empty, the
        // variable still holds the password value computed above, and that value goes out as the
        // unique id.
        if(androidid != null && !androidid.equals(""))
            password=androidid;


        AppState.logger.info("uniqueid:"+password);
        loginBuilder.setUniqueId(password);
        AppState.logger.info("isappforeground while login:"+AppState.isAppForeground);
        // After this block AppState.foregroundLogin is the opposite of AppState.backgroundLogin,
        // and the packet's foreground flag equals foregroundLogin.
        if(AppState.backgroundLogin){
            AppState.foregroundLogin =false;
            loginBuilder.setForeground(false);
        }
        else{
            AppState.foregroundLogin =true;
            loginBuilder.setForeground(true);
        }

        // Only the first row of the app-details table is used. An empty table skips the whole
        // block and the packet has no AppDetails.
        Cursor cursor=ChatDatabase.getAppDetails();
        if(cursor.getCount()>0){
            cursor.moveToNext();
            AppState.logger.info("app details available.setting app details in login");

            // The four stored values are read once for the emptiness test below; the builder reads
            // the same columns again on its own.
            String appdetailsappname=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname"));
            String appdetailscustomerid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid"));
            String appdetailsappid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid"));
            String appdetailsappsecret=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete"));

            ClientTypes.AppDetails.Builder appdetailsbuilder
                    = ClientTypes.AppDetails.newBuilder ();
            appdetailsbuilder.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname")));
            appdetailsbuilder.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid")));
            appdetailsbuilder.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid")));
            // Login always sends an empty app secret, while signup, activation and resend copy the
            // stored one. The stored secret is still read and counts in the test below.
            appdetailsbuilder.setAppSecret("");


            // AppDetails is attached if at least one of the four stored values is non-empty; with
            // all four empty the field is omitted. A NULL column comes back from getString as
            // null, and equals on it throws NullPointerException.
            if(!appdetailsappname.equals("") || !appdetailsappid.equals("") || !appdetailscustomerid.equals("") || !appdetailsappsecret.equals("")) {
                loginBuilder.setAppDetails(appdetailsbuilder);
            }
        }
        // The values have already been copied out as Strings, which stay valid after the cursor is
        // closed.
        cursor.close();

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        // Every root built in this class is stamped version 1.
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setLoginRequest(loginBuilder.build());


        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_LOGIN_RQT);

    }

    /**
     * Builds the signup packet. The password is always hashed as number + password, whatever the
     * stored mode, so a signup sends the same form loginRequest uses in mode 2. App details follow
     * the same any-non-empty rule as login, but the stored app secret is copied in.
     */
    public ByteArrayOutputStream signupRequest(String password,String myPhoneNo,String fcmid,boolean androiddevice) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(myPhoneNo);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());



        // hash of phone number + password
        password = HashUtil.hash ( myPhoneNo+password );

        ChatMediaTypes.SignupRequest.Builder signupBuilder  = ChatMediaTypes.SignupRequest.newBuilder();
        signupBuilder.setHeader(commonHeaderBuilder.build());
        signupBuilder.setPassword(password);
        // The auth type is the literal string authorization on every signup.
        signupBuilder.setAuthType("authorization");
        // The flag is passed through as given; this builder does not check it.
        signupBuilder.setAndroidDevice(androiddevice);
        signupBuilder.setFcmId(fcmid);
        signupBuilder.setDeviceType( ClientTypes.DeviceType.E_ANDROID);


        // Reads the first app-details row. Here all four stored values, the secret included, go
        // into the builder before the emptiness test decides whether to attach it.
        Cursor cursor=ChatDatabase.getAppDetails();
        if(cursor.getCount()>0){
            cursor.moveToNext();
            AppState.logger.info("app details available.setting app details in signup");
            ClientTypes.AppDetails.Builder appdetailsbuilder
                    = ClientTypes.AppDetails.newBuilder ();
            appdetailsbuilder.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname")));
            appdetailsbuilder.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid")));
            appdetailsbuilder.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid")));
            appdetailsbuilder.setAppSecret(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appdetailsappname=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname"));
            String appdetailscustomerid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid"));
            String appdetailsappid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid"));
            String appdetailsappsecret=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete"));

            // Attached when any one of name, app id, customer id or secret is non-empty. For
            // example, an app name alone is enough to send all four fields.
            if(!appdetailsappname.equals("") || !appdetailsappid.equals("") || !appdetailscustomerid.equals("") || !appdetailsappsecret.equals("")) {

                signupBuilder.setAppDetails(appdetailsbuilder);
            }
        }
        cursor.close();

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setSignupRequest(signupBuilder.build());


        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SIGNUP_RQT);

    }


    /**
     * Builds the activation packet carrying the received code and the Firebase id. The header's
     * user id is the usercontactno argument, not AppState.myUserId, so this builder does not
     * depend on the global id being set.
     */
    public ByteArrayOutputStream activateRequest(String usercontactno,String code,String firebaseid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(usercontactno);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.ActivateRequest.Builder activatebuilder  = ChatMediaTypes.ActivateRequest.newBuilder();
        activatebuilder.setHeader(commonHeaderBuilder.build());
        activatebuilder.setCode(code);
        activatebuilder.setFirebaseId(firebaseid);
        activatebuilder.setDeviceType( ClientTypes.DeviceType.E_ANDROID);


        // Same app-details handling as signupRequest: stored secret included, attached only when
        // any of the four values is non-empty.
        Cursor cursor=ChatDatabase.getAppDetails();
        if(cursor.getCount()>0){
            cursor.moveToNext();
            AppState.logger.info("app details available.setting app details");
            ClientTypes.AppDetails.Builder appdetailsbuilder
                    = ClientTypes.AppDetails.newBuilder ();
            appdetailsbuilder.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname")));
            appdetailsbuilder.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid")));
            appdetailsbuilder.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid")));
            appdetailsbuilder.setAppSecret(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appdetailsappname=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname"));
            String appdetailscustomerid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid"));
            String appdetailsappid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid"));
            String appdetailsappsecret=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete"));

            if(!appdetailsappname.equals("") || !appdetailsappid.equals("") || !appdetailscustomerid.equals("") || !appdetailsappsecret.equals("")) {

                activatebuilder.setAppDetails(appdetailsbuilder);
            }
        }
        cursor.close();

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setActivateRequest(activatebuilder.build());


        // Like the other chat-family builders, the activation request goes out through toPacket
        // with marker 0.
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_ACTIVATE_RQT);

    }

    /**
     * Builds a request for a new activation code. The header uses AppState.myUserId, which
     * protobuf's setter rejects if null, so the global id must be set first. The stored random id
     * is transformed by the same mode rule as loginRequest's password.
     */
    public ByteArrayOutputStream resendActivationCodeRequest(boolean androiddevice){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.ResendActivationCodeRequest.Builder resendActivationCodeBuilder  = ChatMediaTypes.ResendActivationCodeRequest.newBuilder();
        resendActivationCodeBuilder.setHeader(commonHeaderBuilder.build());
        resendActivationCodeBuilder.setAndroidDevice(androiddevice);

        // The same first-row app-details read as activation, with the stored secret copied in.
        Cursor cursor=ChatDatabase.getAppDetails();
        if(cursor.getCount()>0){
            cursor.moveToNext();
            AppState.logger.info("app details available.setting app details");
            ClientTypes.AppDetails.Builder appdetailsbuilder
                    = ClientTypes.AppDetails.newBuilder ();
            appdetailsbuilder.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname")));
            appdetailsbuilder.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid")));
            appdetailsbuilder.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid")));
            appdetailsbuilder.setAppSecret(cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appdetailsappname=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappname"));
            String appdetailscustomerid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailscustomerid"));
            String appdetailsappid=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappid"));
            String appdetailsappsecret=cursor.getString(cursor.getColumnIndexOrThrow("appdetailsappsecrete"));

            if(!appdetailsappname.equals("") || !appdetailsappid.equals("") || !appdetailscustomerid.equals("") || !appdetailsappsecret.equals("")) {

                resendActivationCodeBuilder.setAppDetails(appdetailsbuilder);
            }
        }
        cursor.close();

        // The value stored under setings_randomid is the input. Mode 1 hashes it alone; mode 2
        // hashes AppState.myUserId followed by it, so user 5550100 with random id 42 hashes the
        // string 555010042. Any other mode sends it unchanged.
        String randomnumber=ChatDatabase.getSetting("setings_randomid");
        if(ChatDatabase.getIntSetting("setings_needupdatedpassword")==1){
            randomnumber = HashUtil.hash(randomnumber);
        }
        else if(ChatDatabase.getIntSetting("setings_needupdatedpassword")==2){
            randomnumber = HashUtil.hash ( AppState.myUserId+randomnumber );
        }
        resendActivationCodeBuilder.setRandomId(randomnumber);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setResendActivationCodeRequest(resendActivationCodeBuilder.build());


        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_RESEND_ACTIVATION_CODE_RQT);
    }

    /**
     * Sends a batch of numbers with a matching list of contact types. type 0 marks every number as
     * a phone contact, and any other value marks every number as a custom contact. Three numbers
     * with type 0 give number_count 3 and three E_PHONE_CONTACT entries. An empty list gives count
     * 0 and two empty repeated fields.
     */
    public ByteArrayOutputStream addNumberRequest(List<String> contactnumbers,int type ) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.AddNumberRequest.Builder addNumberBuilder  = ChatMediaTypes.AddNumberRequest.newBuilder();
        addNumberBuilder.setHeader(commonHeaderBuilder.build());

        addNumberBuilder.setNumberCount(contactnumbers.size());
        // Wrapped so the list can be passed as the Iterable that addAllNumbers accepts; the
        // numbers are added in list order.
        addNumberBuilder.addAllNumbers(new StringIterable<>(contactnumbers));

        List<ChatMediaTypes.ContactType> numbertypes = new ArrayList<ChatMediaTypes.ContactType>();
        // The loop only counts the numbers. Each pass reads str to advance the iterator and
        // appends one type, so types line up with numbers by index.
        Iterator<String> iter = contactnumbers.iterator();
        if(type==0) {
            while (iter.hasNext()) {
                String str = iter.next();
                numbertypes.add( ChatMediaTypes.ContactType.E_PHONE_CONTACT);
            }
        }
        else{
            while (iter.hasNext()) {
                String str = iter.next();
                numbertypes.add(ChatMediaTypes.ContactType.E_CUSTOM_CONTACT);
            }
        }

        addNumberBuilder.addAllNumberTypes(numbertypes);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setAddNumberRequest(addNumberBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_ADD_NUM_RQT);

    }

    /**
     * Sends the numbers and their count, plus the brand pin stored under setings_brandpin.
     * Protobuf's string setter rejects null, so that setting must hold a value when this is
     * called.
     */
    public ByteArrayOutputStream isAppContactRequest(List<String> contactnumbers) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.IsAppContactRequest.Builder isAppContactBuilder  = ChatMediaTypes.IsAppContactRequest.newBuilder();
        isAppContactBuilder.setHeader(commonHeaderBuilder.build());
        isAppContactBuilder.setContactCount(contactnumbers.size());
        // Numbers are added in list order through the adapter; the count above is taken from the
        // same list, so the two always agree.
        isAppContactBuilder.addAllContacts(new StringIterable<>(contactnumbers));
        isAppContactBuilder.setBrandPin(ChatDatabase.getSetting("setings_brandpin"));

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setIsAppContactRequest(isAppContactBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_IS_APP_CONTACT_RQT);
    }

    /**
     * Queues one local ChatMessage per user on ChatEventQueue.pendingEvents, then builds the
     * request. The events and the packet header all share one transaction id. Adding [A, yourself]
     * queues two events whose bodies are "<A's name or number> is added to the group" and "You are
     * added to the group".
     */
    public ByteArrayOutputStream addUsersToGroupRequest(String groupid, List<String>userids) {
        // Drawn once so that the queued events and the outgoing header carry the same id.
        long transactionID=ErrorReporter.newTransactionId();
        try{
            // If anything in the loop throws, the remaining users get no event, but the request
            // below is still built for the whole list.
            for(String id:userids) {
                ChatMessage chatMessage = new ChatMessage();
                String msg="";
                if(id.equals(AppState.myUserId))
                    msg="You are added to the group";
                else{
                    // getContactName returns the literal Unknown when no name is stored, and that
                    // word is what switches the text to the raw id.
                    String name= ChatDatabase.getContactName(id);
                    if (!name.equals("Unknown"))
                        msg=name+" is added to the group";
                    else{
                        msg=id+" is added to the group";
                    }
                }
                chatMessage.setBody(msg);
                chatMessage.setGroupId(groupid);
                // Each event gets its own copy of the full user list, so later changes to userids
                // do not reach events already queued.
                chatMessage.setMembers(new ArrayList<>(userids));
                // Type 47 marks these events; the admin, removal and group-delete builders below
                // use 69, 49 and 73 in the same place.
                chatMessage.setMessageType(47);
                chatMessage.setTransactionId(transactionID);
                ChatEventQueue.pendingEvents.add(chatMessage);
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        // Reuses the id given to the queued events rather than drawing a new one.
        commonHeaderBuilder.setTransactionId(transactionID);

        ChatMediaTypes.AddUsersToGroupRequest.Builder addUsersToGroupRequestBuilder  = ChatMediaTypes.AddUsersToGroupRequest.newBuilder();
        addUsersToGroupRequestBuilder.setHeader(commonHeaderBuilder.build());

        addUsersToGroupRequestBuilder.setGroupId(groupid);
        // The count is the list size and the users are added in list order. An empty list queues
        // no events and sends count 0.
        addUsersToGroupRequestBuilder.setUserCount(userids.size());
        addUsersToGroupRequestBuilder.addAllUsers(userids);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setAddUsersToGroupRequest(addUsersToGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_ADD_USERS_TO_GROUP_RQT);

    }
    /**
     * Same flow as addUsersToGroupRequest: one event per user, of type 69, and the shared
     * transaction id is reused in the header. Making yourself admin reads "You are now admin to
     * the group". Unlike the add-users request, this one sets no user count.
     */
    public ByteArrayOutputStream addAdminsToGroupRequest(String groupid, List<String>userids) {
        long transactionID=ErrorReporter.newTransactionId();
        try {
            for (String id : userids) {


                ChatMessage chatMessage = new ChatMessage();
                String msg="";
                if(id.equals(AppState.myUserId))
                    msg="You are now admin to the group";
                else {
                    String name = ChatDatabase.getContactName(id);
                    // The same Unknown sentinel from getContactName decides whether the name or
                    // the raw id appears in the text.
                    if (!name.equals("Unknown"))
                        msg = name + " is added as admin to the group";
                    else {
                        msg = id + " is added as admin to the group";
                    }
                }
                chatMessage.setBody(msg);
                chatMessage.setGroupId(groupid);
                // Each event carries a copy of every user in this batch, not just the user it
                // describes.
                chatMessage.setMembers(new ArrayList<>(userids));
                chatMessage.setMessageType(69);
                chatMessage.setTransactionId(transactionID);
                ChatEventQueue.pendingEvents.add(chatMessage);
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        // The header reuses the events' transaction id.
        commonHeaderBuilder.setTransactionId(transactionID);

        ChatMediaTypes.AddAdminsToGroupRequest.Builder addAdminsToGroupRequestBuilder  = ChatMediaTypes.AddAdminsToGroupRequest.newBuilder();
        addAdminsToGroupRequestBuilder.setHeader(commonHeaderBuilder.build());

        addAdminsToGroupRequestBuilder.setGroupId(groupid);

        addAdminsToGroupRequestBuilder.addAllUsers(userids);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setAddAdminsToGroupRequest(addAdminsToGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_ADD_ADMINS_TO_GROUP_RQT);

    }
    /**
     * Removes one user. It queues a single type-49 event whose members list holds only that user,
     * then builds the request under the same transaction id. Removing yourself gives the text "You
     * are removed from the group".
     */
    public ByteArrayOutputStream deleteUsersFromGroup(String groupid,String deletednumber) {

        long transactionID=ErrorReporter.newTransactionId();
        try {
            String msg="";
            AppState.logger.info("grpcontact deleted:" + deletednumber);
            if(deletednumber.equals(AppState.myUserId)) {
                msg="You are removed from the group";
            }
            else{
                String name= ChatDatabase.getContactName(deletednumber);
                // Falls back to the number itself when getContactName reports Unknown; e.g.
                // 5550100 gives "5550100 is removed from the group".
                if(!name.equals("Unknown"))
                    msg=name+" is removed from the group";
                else
                    msg=deletednumber+" is removed from the group";
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setTransactionId(transactionID);
            chatMessage.setBody(msg);
            chatMessage.setGroupId(groupid);
            // A one-element list, so the event names only the removed user.
            chatMessage.setMembers(new ArrayList<>(Arrays.asList(deletednumber)));
            chatMessage.setMessageType(49);
            ChatEventQueue.pendingEvents.add(chatMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        // The header reuses the event's transaction id.
        commonHeaderBuilder.setTransactionId(transactionID);

        ChatMediaTypes.DeleteUsersFromGroupRequest.Builder deleteUserFromGroupRequestBuilder  = ChatMediaTypes.DeleteUsersFromGroupRequest.newBuilder();
        deleteUserFromGroupRequestBuilder.setHeader(commonHeaderBuilder.build());
        deleteUserFromGroupRequestBuilder.setGroupId(groupid);
        deleteUserFromGroupRequestBuilder.setUserId(deletednumber);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setDeleteUsersFromGroupRequest(deleteUserFromGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_DEL_USERS_TO_GROUP_RQT);

    }
    /**
     * Removes one admin. It queues a single type-73 event naming that user and builds the request
     * under the same transaction id; for yourself the text is "You are removed as admin from the
     * group".
     */
    public ByteArrayOutputStream deleteAdminsFromGroup(String groupid,String deletednumber) {

        long transactionID=ErrorReporter.newTransactionId();
        try {
            String msg="";
            if(deletednumber.equals(AppState.myUserId)) {
                msg="You are removed as admin from the group";
            }
            else{
                String name= ChatDatabase.getContactName(deletednumber);
                // Unknown from getContactName means no stored name, so the raw number is used in
                // the text.
                if(!name.equals("Unknown"))
                    msg=name+" is removed as admin from the group";
                else
                    msg=deletednumber+" is removed as admin from the group";
            }

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setBody(msg);
            chatMessage.setGroupId(groupid);
            chatMessage.setMembers(new ArrayList<>(Arrays.asList(deletednumber)));
            chatMessage.setMessageType(73);
            chatMessage.setTransactionId(transactionID);
            ChatEventQueue.pendingEvents.add(chatMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        // The header reuses the event's transaction id.
        commonHeaderBuilder.setTransactionId(transactionID);

        ChatMediaTypes.DeleteAdminsFromGroupRequest.Builder deleteAdminsFromGroupRequestBuilder  = ChatMediaTypes.DeleteAdminsFromGroupRequest.newBuilder();
        deleteAdminsFromGroupRequestBuilder.setHeader(commonHeaderBuilder.build());
        deleteAdminsFromGroupRequestBuilder.setGroupId(groupid);
        deleteAdminsFromGroupRequestBuilder.setUserId(deletednumber);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setDeleteAdminsFromGroupRequest(deleteAdminsFromGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_DEL_ADMINS_TO_GROUP_RQT);

    }

    /**
     * Deletes a group. It queues one type-49 event, the same type deleteUsersFromGroup uses, with
     * a fixed body, then builds the request under the same transaction id. Both ids are logged.
     */
    public ByteArrayOutputStream deleteGroupRequest(String groupid) {

        long transactionID=ErrorReporter.newTransactionId();
        try {
            AppState.logger.info("grp deleted:" + groupid);
            AppState.logger.info("grp deleted tranxid:" + transactionID);


            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setTransactionId(transactionID);
            chatMessage.setBody("The group has been deleted by You");
            chatMessage.setGroupId(groupid);
            // The members list holds the group id itself, not user ids.
            chatMessage.setMembers(new ArrayList<>(Arrays.asList(groupid)));
            chatMessage.setMessageType(49);
            ChatEventQueue.pendingEvents.add(chatMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        // The header reuses the event's transaction id.
        commonHeaderBuilder.setTransactionId(transactionID);

        ChatMediaTypes.DeleteGroupRequest.Builder deleteGroupRequestBuilder  = ChatMediaTypes.DeleteGroupRequest.newBuilder();
        deleteGroupRequestBuilder.setHeader(commonHeaderBuilder.build());
        deleteGroupRequestBuilder.setGroupId(groupid);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setDeleteGroupRequest(deleteGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_DELETE_GROUP_RQT);

    }

    /**
     * Leaves a group. No local event is queued here, and the request body names AppState.myUserId
     * as the user who exits.
     */
    public ByteArrayOutputStream exitFromGroupRequest(String groupid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.ExitFromGroupRequest.Builder exitFromGroupRequestBuilder  = ChatMediaTypes.ExitFromGroupRequest.newBuilder();
        exitFromGroupRequestBuilder.setHeader(commonHeaderBuilder.build());
        exitFromGroupRequestBuilder.setGroupId(groupid);
        exitFromGroupRequestBuilder.setUserId(AppState.myUserId);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setExitFromGroupRequest(exitFromGroupRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_EXIT_FROM_GROUP_RQT);
    }

    /**
     * Updates a group's info text, icon and extra data in one request. Protobuf string setters
     * reject null, so pass an empty string for any value that is not being changed.
     */
    public ByteArrayOutputStream updateGroupInfoRequest(String groupid, String groupinfo, String groupicon,String extradata) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.UpdateGroupInfoRequest.Builder updateGroupInfoRequestBuilder  = ChatMediaTypes.UpdateGroupInfoRequest.newBuilder();
        updateGroupInfoRequestBuilder.setHeader(commonHeaderBuilder.build());
        updateGroupInfoRequestBuilder.setGroupId(groupid);
        updateGroupInfoRequestBuilder.setGroupInfo(groupinfo);
        updateGroupInfoRequestBuilder.setGroupIcon(groupicon);
        updateGroupInfoRequestBuilder.setExtraData(extradata);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setUpdateGroupInfoRequest(updateGroupInfoRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_UPDATE_GROUP_INFO_RQT);

    }


    /**
     * Creates a group from name, info, icon and a numeric type, and attaches the current shared
     * group settings.
     */
    public ByteArrayOutputStream createGroupRequest(String groupname, String groupinfo, String groupicon,int grouptype) {

        AppState.logger.info("Sending create group req");
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());

        ChatMediaTypes.CreateGroupRequest.Builder createGroupRequestBuilder  = ChatMediaTypes.CreateGroupRequest.newBuilder();
        createGroupRequestBuilder.setHeader(commonHeaderBuilder.build());
        createGroupRequestBuilder.setGroupName(groupname);
        createGroupRequestBuilder.setGroupInfo(groupinfo);
        createGroupRequestBuilder.setGroupIcon(groupicon);
        // 0 maps to E_PERMANANT and 1 to E_BROADCAST; every other value, such as 2 or -1, maps to
        // E_STATUS.
        createGroupRequestBuilder.setGroupType(grouptype==0?ChatMediaTypes.GroupType.E_PERMANANT:grouptype==1?ChatMediaTypes.GroupType.E_BROADCAST:ChatMediaTypes.GroupType.E_STATUS);
        // Read from the shared AppState.groupSettings at build time, so those settings must be
        // prepared before this call.
        createGroupRequestBuilder.setGroupSettings(AppState.groupSettings.getSettings());

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        //setting req field
        rqstRootBuilder.setCreateGroupRequest(createGroupRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_CREATE_GROUP_RQT);

    }
    /**
     * Acknowledges a user-joined notification. It has a fresh transaction id of its own,
     * request_id echoes the notification's id, and the status is E_200_OK.
     */
    public ByteArrayOutputStream userJoinedResponse(String transactionId){
        ChatMediaTypes.UserJoinedResponse.Builder userJoinedResponseBuilder = ChatMediaTypes.UserJoinedResponse.newBuilder();
        userJoinedResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        userJoinedResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        userJoinedResponseBuilder.setUserId(AppState.myUserId);
        userJoinedResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserJoinedResponse(userJoinedResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_JOINED_RSP);

    }
    /**
     * Acknowledges a hold or unhold on a direct call: holdorunhold true for hold, false for
     * unhold. The packet also carries the call type and call id.
     */
    public ByteArrayOutputStream directCallHoldAckRequest(String destination, ClientTypes.CallType calltype, String callid, boolean holdorunhold){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.DirectCallHoldUnholdAckRequest.Builder directCallHoldUnholdAckRequestBuilder = ChatMediaTypes.DirectCallHoldUnholdAckRequest.newBuilder();
        directCallHoldUnholdAckRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallHoldUnholdAckRequestBuilder.setDestination(destination);
        directCallHoldUnholdAckRequestBuilder.setCallType(calltype);
        directCallHoldUnholdAckRequestBuilder.setCallId(callid);
        directCallHoldUnholdAckRequestBuilder.setHold(holdorunhold);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallHoldUnholdAckRequest(directCallHoldUnholdAckRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT);
    }
    /**
     * Answers a hold/unhold acknowledgement with E_200_OK, echoing its id as request_id.
     */
    public ByteArrayOutputStream directCallHoldAckResponse(String transactionId){
        ChatMediaTypes.DirectCallHoldUnholdAckResponse.Builder args = ChatMediaTypes.DirectCallHoldUnholdAckResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallHoldUnholdAckResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RSP);
    }

    /**
     * Answers a direct-call end notice with E_200_OK. The incoming id goes to request_id; the
     * response's own transaction id is new.
     */
    public ByteArrayOutputStream audioVideoEndResponse(String transactionId){
        ChatMediaTypes.DirectCallEndResponse.Builder args = ChatMediaTypes.DirectCallEndResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallEndResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP);
    }



    /**
     * Carries no request id: only a fresh transaction id, E_200_OK and this user's id.
     */
    public ByteArrayOutputStream pendingNotificationsResponse(){
        ChatMediaTypes.UserPendingNotificationsResponse.Builder userPendingNotificationsResponseBuilder = ChatMediaTypes.UserPendingNotificationsResponse.newBuilder();
        userPendingNotificationsResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        userPendingNotificationsResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        userPendingNotificationsResponseBuilder.setUserId(AppState.myUserId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserPendingNotificationsResponse(userPendingNotificationsResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_PENDING_NOTIFICATIONS_RSP);

    }
    /**
     * Like pendingNotificationsResponse, it has no request id, only a new transaction id, this
     * user's id and E_200_OK.
     */
    public ByteArrayOutputStream presenceChangedResponse(){
        ChatMediaTypes.UserPresenceChangedResponse.Builder userPresenceResponseBuilder = ChatMediaTypes.UserPresenceChangedResponse.newBuilder();
        userPresenceResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        userPresenceResponseBuilder.setUserId(AppState.myUserId);
        userPresenceResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserPresenceChangedResponse(userPresenceResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_PRESENCE_CHANGED_RSP);

    }



    /**
     * Acknowledges a profile change, echoing the notice's id as request_id.
     */
    public ByteArrayOutputStream profileChangedResponse(String transactionId){
        ChatMediaTypes.UserProfileChangedResponse.Builder userProfileUpdateResponseBuilder = ChatMediaTypes.UserProfileChangedResponse.newBuilder();
        userProfileUpdateResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        userProfileUpdateResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        userProfileUpdateResponseBuilder.setUserId(AppState.myUserId);
        userProfileUpdateResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserProfileChangedResponse(userProfileUpdateResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_PROFILE_CHANGED_RSP);
    }

    /**
     * Acknowledges a direct-call answer with E_200_OK and the echoed id.
     */
    public ByteArrayOutputStream audioVideoAnswerResponse(String transactionId){
        ChatMediaTypes.DirectCallAnswerResponse.Builder args = ChatMediaTypes.DirectCallAnswerResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallAnswerResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP);
    }

    /**
     * Answers a direct call with the answer time, screen-share flag, media type and mac id. The
     * call id and answer time are logged so each answer can be found in the log.
     */
    public ByteArrayOutputStream audioVideoAnswerRequest(String destination, ClientTypes.CallType calltype, String callid, String callrefnumber, long answerTime, boolean screenShareFlag, String mediatype, String macid) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.DirectCallAnswerRequest.Builder directCallAnswerRequestBuilder = ChatMediaTypes.DirectCallAnswerRequest.newBuilder();
        directCallAnswerRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallAnswerRequestBuilder.setDestination(destination);
        directCallAnswerRequestBuilder.setCallType(calltype);
        directCallAnswerRequestBuilder.setCallId(callid);
        directCallAnswerRequestBuilder.setCallRefNumber(callrefnumber);
        directCallAnswerRequestBuilder.setAnswerTime(answerTime);
        directCallAnswerRequestBuilder.setScreenShare(screenShareFlag);
        directCallAnswerRequestBuilder.setMediaType(mediatype);
        directCallAnswerRequestBuilder.setMacId(macid);
        // Logged after the fields are set but before framing, so a failure in toPacket still
        // leaves this trace.
        AppState.logger.info("answertime CallId:"+callid);
        AppState.logger.info("answertime:"+answerTime);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallAnswerRequest(directCallAnswerRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT);
    }

    /**
     * The incoming-call form of audioVideoAnswerRequest. It has the same fields, plus the peer
     * info stored for this call.
     */
    public ByteArrayOutputStream incomingCallAnswerRequest(String destination, ClientTypes.CallType calltype, String callid, String callrefnumber, long answerTime, boolean screenShareFlag, String mediatype, String macid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.IncomingCallAnswerRequest.Builder incomingCallAnswerRequestBuilder = ChatMediaTypes.IncomingCallAnswerRequest.newBuilder();
        incomingCallAnswerRequestBuilder.setHeader(commonHeaderBuilder.build());
        incomingCallAnswerRequestBuilder.setDestination(destination);
        incomingCallAnswerRequestBuilder.setCallType(calltype);
        incomingCallAnswerRequestBuilder.setCallId(callid);
        incomingCallAnswerRequestBuilder.setCallRefNumber(callrefnumber);
        incomingCallAnswerRequestBuilder.setAnswerTime(answerTime);
        incomingCallAnswerRequestBuilder.setScreenShare(screenShareFlag);
        incomingCallAnswerRequestBuilder.setMediaType(mediatype);
        incomingCallAnswerRequestBuilder.setMacId(macid);
        // Empty string when AppState.callPeerInfo has no entry for the call id. The map is looked
        // up twice: once to test and once to read.
        incomingCallAnswerRequestBuilder.setCallPeerInfo(AppState.callPeerInfo.containsKey(callid) ? AppState.callPeerInfo.get(callid) : "");
        AppState.logger.info("incoming answertime CallId:"+callid);
        AppState.logger.info("incoming answertime:"+answerTime);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setIncomingCallAnswerRequest(incomingCallAnswerRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_INCOMING_CALL_ANSWER_RQT);
    }

    /**
     * Acknowledges an incoming-call answer with E_200_OK.
     */
    public ByteArrayOutputStream incomingCallAnswerResponse(String transactionId){
        ChatMediaTypes.IncomingCallAnswerResponse.Builder args = ChatMediaTypes.IncomingCallAnswerResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setIncomingCallAnswerResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_INCOMING_CALL_ANSWER_RSP);
    }

    /**
     * Ends a direct call with the disconnect time, numeric call status, duration text and force
     * flag. The duration is sent as the string given, with no parsing here.
     */
    public ByteArrayOutputStream audioVideoEndRequest(String destination, ClientTypes.CallType calltype, String callid, long disconnectTime, int callstatus, String timduration, String screenshredflag, String force) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.DirectCallEndRequest.Builder directCallEndRequestBuilder = ChatMediaTypes.DirectCallEndRequest.newBuilder();
        directCallEndRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallEndRequestBuilder.setDestination(destination);
        directCallEndRequestBuilder.setCallType(calltype);
        directCallEndRequestBuilder.setCallId(callid);
        directCallEndRequestBuilder.setDisconnectTime(disconnectTime);
        directCallEndRequestBuilder.setCallStatus(callstatus);
        directCallEndRequestBuilder.setDuration(timduration);
        directCallEndRequestBuilder.setForce(force);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallEndRequest(directCallEndRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT);
    }

    /**
     * Ends an incoming call. The packet carries AppState.callSessionInfo as it stands when this
     * runs, the screen-share flag string and the peer info recorded for the call id.
     */
    public ByteArrayOutputStream incomingCallEndRequest(String destination, ClientTypes.CallType calltype, String callid, long disconnectTime, int callstatus, String timduration, String screenshredflag, String force) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.IncomingCallEndRequest.Builder incomingCallEndRequestBuilder = ChatMediaTypes.IncomingCallEndRequest.newBuilder();
        incomingCallEndRequestBuilder.setHeader(commonHeaderBuilder.build());
        incomingCallEndRequestBuilder.setDestination(destination);
        incomingCallEndRequestBuilder.setCallType(calltype);
        incomingCallEndRequestBuilder.setCallId(callid);
        incomingCallEndRequestBuilder.setCallSessionInfo(AppState.callSessionInfo);
        incomingCallEndRequestBuilder.setDisconnectTime(disconnectTime);
        incomingCallEndRequestBuilder.setScreenShareFlag(screenshredflag);
        incomingCallEndRequestBuilder.setForce(force);
        // Same empty-string fallback as incomingCallAnswerRequest when no peer info is recorded.
        incomingCallEndRequestBuilder.setCallPeerInfo(AppState.callPeerInfo.containsKey(callid) ? AppState.callPeerInfo.get(callid) : "");

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setIncomingCallEndRequest(incomingCallEndRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_INCOMING_CALL_END_RQT);
    }

    /**
     * Acknowledges an incoming call's ended notice with E_200_OK.
     */
    public ByteArrayOutputStream incomingCallEndedResponse(String transactionId){
        ChatMediaTypes.IncomingCallEndedResponse.Builder args = ChatMediaTypes.IncomingCallEndedResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setIncomingCallEndedResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_INCOMING_CALL_ENDED_RSP);
    }

    /**
     * Answers an incoming-call start with the call id and AppState.callSessionInfo as it stands at
     * build time, so that session info must be current before this is called.
     */
    public ByteArrayOutputStream incomingCallStartResponse(String transactionId, String callid){
        ChatMediaTypes.IncomingCallStartResponse.Builder args = ChatMediaTypes.IncomingCallStartResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);
        args.setCallId(callid);
        args.setCallSessionInfo(AppState.callSessionInfo);
        args.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setIncomingCallStartResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_INCOMING_CALL_START_RSP);
    }


    /**
     * Asks the peer to hold (true) or unhold (false) a direct call. The four inputs are logged
     * first, so they appear in the log even if building fails later.
     */
    public ByteArrayOutputStream directCallHoldRequest(String destination, ClientTypes.CallType calltype, String callid, boolean holdorunhold) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        AppState.logger.info("hold destination:"+destination);
        AppState.logger.info("hold calltype:"+calltype);
        AppState.logger.info("hold callid:"+callid);
        AppState.logger.info("hold holdorunhold:"+holdorunhold);

        ChatMediaTypes.DirectCallHoldUnholdRequest.Builder directCallHoldUnholdRequestBuilder = ChatMediaTypes.DirectCallHoldUnholdRequest.newBuilder();
        directCallHoldUnholdRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallHoldUnholdRequestBuilder.setDestination(destination);
        directCallHoldUnholdRequestBuilder.setCallType(calltype);
        directCallHoldUnholdRequestBuilder.setCallId(callid);
        directCallHoldUnholdRequestBuilder.setHold(holdorunhold);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallHoldUnholdRequest(directCallHoldUnholdRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT);
    }
    /**
     * Answers a hold/unhold request with E_200_OK, echoing its id.
     */
    public ByteArrayOutputStream directCallHoldResponse(String transactionId){
        ChatMediaTypes.DirectCallHoldUnholdResponse.Builder args = ChatMediaTypes.DirectCallHoldUnholdResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallHoldUnholdResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RSP);
    }

    /**
     * Reports a one-to-one message as delivered. delivery_status is fixed at 1, and the message's
     * id and time come from the caller.
     */
    public ByteArrayOutputStream chatDeliveryRequest(String destination, String transactionid, long minktime){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.ChatDeliveryRequest.Builder chatDeliveryRequestBuilder=ChatMediaTypes.ChatDeliveryRequest.newBuilder();
        chatDeliveryRequestBuilder.setHeader(commonHeaderBuilder.build());
        chatDeliveryRequestBuilder.setDestination(destination);
        chatDeliveryRequestBuilder.setMessageTransactionId(transactionid);
        chatDeliveryRequestBuilder.setMessageTime(minktime);
        chatDeliveryRequestBuilder.setDeliveryStatus(1);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setChatDeliveryRequest(chatDeliveryRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_DELIVERY_RQT);
    }

    /**
     * Answers a delivery notice with E_200_OK, echoing its id as request_id.
     */
    public ByteArrayOutputStream chatDeliveryResponse(String status,String transactionid){
        ChatMediaTypes.ChatDeliveryResponse.Builder chatDeliveryResponseBuilder = ChatMediaTypes.ChatDeliveryResponse.newBuilder();
        chatDeliveryResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatDeliveryResponseBuilder.setUserId(AppState.myUserId);
        chatDeliveryResponseBuilder.setRequestId(transactionid);
        chatDeliveryResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setChatDeliveryResponse(chatDeliveryResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_DELIVERY_RSP);
    }

    /**
     * Uses the same ChatDeliveryResponse message as chatDeliveryResponse but places it in the
     * root's self-delivery field and labels the frame E_SELF_CHAT_DELIVERY_RSP.
     */
    public ByteArrayOutputStream selfChatDeliveryResponse(String status,String transactionid){
        ChatMediaTypes.ChatDeliveryResponse.Builder chatDeliveryResponseBuilder = ChatMediaTypes.ChatDeliveryResponse.newBuilder();
        chatDeliveryResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatDeliveryResponseBuilder.setUserId(AppState.myUserId);
        chatDeliveryResponseBuilder.setRequestId(transactionid);
        chatDeliveryResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfChatDeliveryResponse(chatDeliveryResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_CHAT_DELIVERY_RSP);
    }

    /**
     * Group form of chatDeliveryRequest: delivery_status fixed at 1, plus the chat event string
     * passed through unchanged.
     */
    public ByteArrayOutputStream groupChatDeliveryRequest(String destination, String transactionid, long minktime, String chatEvent){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.GroupChatDeliveryRequest.Builder groupChatDeliveryRequestBuilder=ChatMediaTypes.GroupChatDeliveryRequest.newBuilder();
        groupChatDeliveryRequestBuilder.setHeader(commonHeaderBuilder.build());
        groupChatDeliveryRequestBuilder.setDestination(destination);
        groupChatDeliveryRequestBuilder.setMessageTransactionId(transactionid);
        groupChatDeliveryRequestBuilder.setMessageTime(minktime);
        groupChatDeliveryRequestBuilder.setDeliveryStatus(1);
        groupChatDeliveryRequestBuilder.setChatEvent(chatEvent);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGroupChatDeliveryRequest(groupChatDeliveryRequestBuilder.build());


        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_DELIVERY_RQT);
    }
    /**
     * Acknowledges a group delivery notice; it carries the group id next to the echoed request id.
     */
    public ByteArrayOutputStream groupChatDeliveryResponse(String transactionid,String status,String groupid){


        ChatMediaTypes.GroupChatDeliveryResponse.Builder groupChatDeliveryResponseBuilder = ChatMediaTypes.GroupChatDeliveryResponse.newBuilder();
        groupChatDeliveryResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatDeliveryResponseBuilder.setRequestId(transactionid);
        groupChatDeliveryResponseBuilder.setUserId(AppState.myUserId);
        groupChatDeliveryResponseBuilder.setGroupId(groupid);
        groupChatDeliveryResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupChatDeliveryResponse(groupChatDeliveryResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * Same content as groupChatDeliveryResponse, placed in the root's self-group-delivery field
     * with the matching self packet type.
     */
    public ByteArrayOutputStream selfGroupChatDeliveryResponse(String transactionid,String status,String groupid){
        ChatMediaTypes.GroupChatDeliveryResponse.Builder groupChatDeliveryResponseBuilder = ChatMediaTypes.GroupChatDeliveryResponse.newBuilder();
        groupChatDeliveryResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatDeliveryResponseBuilder.setRequestId(transactionid);
        groupChatDeliveryResponseBuilder.setUserId(AppState.myUserId);
        groupChatDeliveryResponseBuilder.setGroupId(groupid);
        groupChatDeliveryResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfGroupChatDeliveryResponse(groupChatDeliveryResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_CHAT_DELIVERY_RSP);
    }



    /**
     * Acknowledges a call-info sync with E_200_OK and the echoed id.
     */
    public ByteArrayOutputStream callInfoSyncResponse(String transactionId){
        ChatMediaTypes.CallInfoSyncResponse.Builder args = ChatMediaTypes.CallInfoSyncResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setCallInfoSyncResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_INFO_SYNC_RSP);
    }
    /**
     * Accepts a direct-call start: accepted is always true, and the status is E_200_OK.
     */
    public ByteArrayOutputStream audioVideoStartResponse(String transactionId){


        ChatMediaTypes.DirectCallStartResponse.Builder startResponseBuilder = ChatMediaTypes.DirectCallStartResponse.newBuilder();
        startResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        startResponseBuilder.setStatus( CommonTypes.StatusCode.E_200_OK);
        startResponseBuilder.setUserId(AppState.myUserId);
        startResponseBuilder.setRequestId(transactionId);
        startResponseBuilder.setAccepted(true);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallStartResponse(startResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);

    }

    /**
     * Starts a direct call. It sends the source, screen-share flag, timeout, video flag, media
     * type and mac id with the call id and type.
     */
    public ByteArrayOutputStream audioVideoStartRequest(String destination, ClientTypes.CallType calltype, String callid, String src, boolean screenShareFlag, long timeout,boolean videocall,String mediatype, String macid) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.DirectCallStartRequest.Builder directCallStartRequestBuilder = ChatMediaTypes.DirectCallStartRequest.newBuilder();
        directCallStartRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallStartRequestBuilder.setDestination(destination);
        directCallStartRequestBuilder.setCallType(calltype);
        directCallStartRequestBuilder.setCallId(callid);
        directCallStartRequestBuilder.setSource(src);
        directCallStartRequestBuilder.setScreenShare(screenShareFlag);
        directCallStartRequestBuilder.setTimeout(timeout);
        directCallStartRequestBuilder.setVideoCall(videocall);
        directCallStartRequestBuilder.setMediaType(mediatype);
        directCallStartRequestBuilder.setMacId(macid);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallStartRequest(directCallStartRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);
    }

    /**
     * Sends ICE candidates during a call. They are added in list order, and an empty list gives a
     * request with no candidates.
     */
    public ByteArrayOutputStream sendIceCandidatesInCallRequest(String destination, List<String> iceCandidates, CommonTypes.IceTargetType icetargettype){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.SendIceCandidatesInCallRequest.Builder sendIceCandidatesRequestBuilder = ChatMediaTypes.SendIceCandidatesInCallRequest.newBuilder();
        sendIceCandidatesRequestBuilder.setHeader(commonHeaderBuilder.build());
        sendIceCandidatesRequestBuilder.setDestination(destination);
        sendIceCandidatesRequestBuilder.addAllIceCandidates(iceCandidates);
        sendIceCandidatesRequestBuilder.setIceTargetType(icetargettype);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSendIceCandidatesInCallRequest(sendIceCandidatesRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_SEND_ICE_CANDIDATES_IN_CALL_RQT);
    }

    /**
     * Direct-call ICE request that carries both the local candidates and the remote candidates,
     * each in list order, under the given call id.
     */
    public ByteArrayOutputStream sendIceCandidatesInDirectCallRequest(String destination, List<String> iceCandidates, CommonTypes.IceTargetType icetargettype, String callid, List<String> remoteCandidates){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.SendIceCandidatesInDirectCallRequest.Builder sendIceCandidatesRequestBuilder = ChatMediaTypes.SendIceCandidatesInDirectCallRequest.newBuilder();
        sendIceCandidatesRequestBuilder.setHeader(commonHeaderBuilder.build());
        sendIceCandidatesRequestBuilder.setDestination(destination);
        sendIceCandidatesRequestBuilder.addAllIceCandidates(iceCandidates);
        sendIceCandidatesRequestBuilder.setIceTargetType(icetargettype);
        sendIceCandidatesRequestBuilder.setCallId(callid);
        sendIceCandidatesRequestBuilder.addAllRemoteCandidates(remoteCandidates);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSendIceCandidatesInDirectCallRequest(sendIceCandidatesRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT);
    }

    /**
     * Unlike most responses here, its own transaction id is supplied by the caller instead of
     * drawn from ErrorReporter. request_id echoes the incoming string.
     */
    public ByteArrayOutputStream sendIceCandidatesInDirectCallResponse(String transactionId, long responseTransactionId){
        ChatMediaTypes.SendIceCandidatesInDirectCallResponse.Builder args = ChatMediaTypes.SendIceCandidatesInDirectCallResponse.newBuilder();
        args.setTransactionId(responseTransactionId);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);
        args.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSendIceCandidatesInDirectCallResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RSP);
    }

    /**
     * Incoming-call ICE request with local and remote candidates and the peer info recorded for
     * the call id.
     */
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallRequest(String destination, String callid, List<String> iceCandidates, CommonTypes.IceTargetType icetargettype, List<String> remoteCandidates){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.SendIceCandidatesInIncomingCallRequest.Builder sendIceCandidatesRequestBuilder = ChatMediaTypes.SendIceCandidatesInIncomingCallRequest.newBuilder();
        sendIceCandidatesRequestBuilder.setHeader(commonHeaderBuilder.build());
        sendIceCandidatesRequestBuilder.setDestination(destination);
        sendIceCandidatesRequestBuilder.addAllIceCandidates(iceCandidates);
        sendIceCandidatesRequestBuilder.setIceTargetType(icetargettype);
        sendIceCandidatesRequestBuilder.setCallId(callid);
        sendIceCandidatesRequestBuilder.addAllRemoteCandidates(remoteCandidates);
        // Empty string when no peer info is stored for this call.
        sendIceCandidatesRequestBuilder.setCallPeerInfo(AppState.callPeerInfo.containsKey(callid) ? AppState.callPeerInfo.get(callid) : "");

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSendIceCandidatesInIncomingCallRequest(sendIceCandidatesRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RQT);
    }

    /**
     * Like the direct-call ICE response, it takes its transaction id from the caller, and it logs
     * that it is being sent.
     */
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallResponse(String transactionId, long responseTransactionId){
        ChatMediaTypes.SendIceCandidatesInIncomingCallResponse.Builder args = ChatMediaTypes.SendIceCandidatesInIncomingCallResponse.newBuilder();
        args.setTransactionId(responseTransactionId);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);
        args.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSendIceCandidatesInIncomingCallResponse(args.build());
        AppState.logger.info("sending sendIceCandidatesInIncomingCallRes");
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RSP);
    }

    /**
     * Acknowledges a ringing notice with E_200_OK.
     */
    public ByteArrayOutputStream audioVideoRingingResponse(String transactionId){
        ChatMediaTypes.DirectCallRingingResponse.Builder args = ChatMediaTypes.DirectCallRingingResponse.newBuilder();
        args.setTransactionId(ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallRingingResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP);
    }

    /**
     * Tells the caller's side the call is ringing, with call type, call id and the screen-share
     * flag.
     */
    public ByteArrayOutputStream audioVideoRingingRequest(String destination, ClientTypes.CallType calltype, String callid, boolean screenshredflag) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.DirectCallRingingRequest.Builder directCallRingingRequestBuilder = ChatMediaTypes.DirectCallRingingRequest.newBuilder();
        directCallRingingRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallRingingRequestBuilder.setDestination(destination);
        directCallRingingRequestBuilder.setCallType(calltype);
        directCallRingingRequestBuilder.setCallId(callid);
        directCallRingingRequestBuilder.setScreenShare(screenshredflag);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallRingingRequest(directCallRingingRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT);
    }

    /**
     * Acknowledges a media on/off acknowledgement with E_200_OK.
     */
    public ByteArrayOutputStream mediaOnOffAckResponse(String transactionId){
        ChatMediaTypes.DirectCallMediaOnOffAckResponse.Builder args = ChatMediaTypes.DirectCallMediaOnOffAckResponse.newBuilder();
        args.setTransactionId( ErrorReporter.newTransactionId());
        args.setStatus(CommonTypes.StatusCode.E_200_OK);
        args.setUserId(AppState.myUserId);
        args.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallMediaOnOffAckResponse(args.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RSP);
    }
    /**
     * Acknowledges a media on/off change; the parameter named calltype is a MediaType and fills
     * media_type.
     */
    public ByteArrayOutputStream mediaOnOffAckRequest(String destination, ChatMediaTypes.MediaType calltype, String callid, boolean mediaonoff) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.DirectCallMediaOnOffAckRequest.Builder directCallMediaAckRequestBuilder = ChatMediaTypes.DirectCallMediaOnOffAckRequest.newBuilder();
        directCallMediaAckRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallMediaAckRequestBuilder.setDestination(destination);
        directCallMediaAckRequestBuilder.setMediaType(calltype);
        directCallMediaAckRequestBuilder.setCallId(callid);
        directCallMediaAckRequestBuilder.setMediaOn(mediaonoff);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallMediaOnOffAckRequest(directCallMediaAckRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RQT);
    }
    /**
     * Turns a medium on or off during a direct call. The four inputs are logged first under the
     * labels shown.
     */
    public ByteArrayOutputStream mediaOnOffRequest(String destination, ChatMediaTypes.MediaType mediatype, String callid, boolean mediaonoff) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();

        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        AppState.logger.info("mute destination:"+destination);
        AppState.logger.info("mute calltype:"+mediatype);
        AppState.logger.info("mute callid:"+callid);
        AppState.logger.info("mute holdorunhold:"+mediaonoff);

        ChatMediaTypes.DirectCallMediaOnOffRequest.Builder directCallMediaRequestBuilder = ChatMediaTypes.DirectCallMediaOnOffRequest.newBuilder();
        directCallMediaRequestBuilder.setHeader(commonHeaderBuilder.build());
        directCallMediaRequestBuilder.setDestination(destination);
        directCallMediaRequestBuilder.setMediaType(mediatype);
        directCallMediaRequestBuilder.setCallId(callid);
        directCallMediaRequestBuilder.setMediaOn(mediaonoff);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setDirectCallMediaOnOffRequest(directCallMediaRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT);
    }

    /**
     * Answers a media on/off request with E_200_OK and the echoed id.
     */
    public ByteArrayOutputStream mediaOnOffResponse(String transactionId){
        ChatMediaTypes.DirectCallMediaOnOffResponse.Builder mediaOnOffResponseBuilder = ChatMediaTypes.DirectCallMediaOnOffResponse.newBuilder();
        mediaOnOffResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        mediaOnOffResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        mediaOnOffResponseBuilder.setUserId(AppState.myUserId);
        mediaOnOffResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setDirectCallMediaOnOffResponse(mediaOnOffResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RSP);
    }

    /**
     * Acknowledges chat sent in a stream. It is framed by toStreamPacket, so its header starts
     * with marker 3.
     */
    public ByteArrayOutputStream streamChatInResponse(String transactionId) {
        StreamMediaTypes.SendChatInStreamResponse.Builder streamChatInResponseBuilder = StreamMediaTypes.SendChatInStreamResponse.newBuilder();
        streamChatInResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        streamChatInResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        streamChatInResponseBuilder.setUserId(AppState.myUserId);
        streamChatInResponseBuilder.setRequestId( transactionId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setSendChatInStreamResponse(streamChatInResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_SEND_CHAT_IN_STREAM_RSP);
    }

    /**
     * Answers a shared-channel-info notice. allowed true gives E_200_OK, and false gives
     * E_409_NOTALLOWED.
     */
    public ByteArrayOutputStream friendSharedChannelInfoResponse(boolean allowed, String transactionId) {
        StreamMediaTypes.FriendSharedChannelInfoResponse.Builder friendSharedChannelInfoResponseBuilder = StreamMediaTypes.FriendSharedChannelInfoResponse.newBuilder();
        friendSharedChannelInfoResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        friendSharedChannelInfoResponseBuilder.setUserId(AppState.myUserId);
        friendSharedChannelInfoResponseBuilder.setRequestId(transactionId);
        friendSharedChannelInfoResponseBuilder.setStatus(allowed ? CommonTypes.StatusCode.E_200_OK : CommonTypes.StatusCode.E_409_NOTALLOWED);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setFriendSharedChannelInfoResponse(friendSharedChannelInfoResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
    }

    /**
     * Starts a user stream. Tags, languages and other values are added as lists in the order
     * given, and empty lists are allowed. The start time and flags are passed through unchanged.
     */
    public ByteArrayOutputStream userStreamStartRequest(String channelInfo, StreamMediaTypes.StreamMediaType chatmediatype, List<String> tags, List<String> languages,List<String> others,boolean isprivate,boolean onlyvideo,boolean requiresmessagestream,String streamtitle,String streamdesc,long streamstattime) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.UserStreamStartRequest.Builder streamStartRequestBuilder  = StreamMediaTypes.UserStreamStartRequest.newBuilder();
        streamStartRequestBuilder.setHeader(commonHeaderBuilder.build());
        streamStartRequestBuilder.setChannelInfo(channelInfo);
        streamStartRequestBuilder.setMediaType(chatmediatype);
        streamStartRequestBuilder.addAllTags(tags);
        streamStartRequestBuilder.addAllLanguages(languages);
        streamStartRequestBuilder.addAllOthers(others);
        streamStartRequestBuilder.setPrivate(isprivate);
        streamStartRequestBuilder.setOnlyVideo(onlyvideo);
        streamStartRequestBuilder.setRequiresMessageStream(requiresmessagestream);
        streamStartRequestBuilder.setStreamTitle(streamtitle);
        streamStartRequestBuilder.setStreamDescription(streamdesc);
        streamStartRequestBuilder.setStreamStartTime(streamstattime);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUserStreamStartRequest(streamStartRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_STREAM_START_RQT);
    }

    /**
     * Responses have no CommonHeader, so the client name is set directly on this response.
     */
    public ByteArrayOutputStream streamViewingStatusResponse(String transactionId) {
        StreamMediaTypes.StreamViewingStatusResponse.Builder streamViewingStatusResponseBuilder = StreamMediaTypes.StreamViewingStatusResponse.newBuilder();
        streamViewingStatusResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        streamViewingStatusResponseBuilder.setUserId(AppState.myUserId);
        streamViewingStatusResponseBuilder.setRequestId(transactionId);
        streamViewingStatusResponseBuilder.setClientName("iamlive-Android");
        streamViewingStatusResponseBuilder.setStatus( CommonTypes.StatusCode.E_200_OK);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setStreamViewingStatusResponse(streamViewingStatusResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_STREAM_START_VIEWING_STATUS_RSP);
    }

    /**
     * Asks to start viewing the stream with the given id.
     */
    public ByteArrayOutputStream userStreamStartViewingRequest(String streamid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.UserStreamStartViewingRequest.Builder streamStartViewingRequestBuilder  = StreamMediaTypes.UserStreamStartViewingRequest.newBuilder();
        streamStartViewingRequestBuilder.setHeader(commonHeaderBuilder.build());
        streamStartViewingRequestBuilder.setStreamId(streamid);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUserStreamStartViewingRequest(streamStartViewingRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_STREAM_START_VIEWING_RQT);
    }

    /**
     * Stops a stream at the given stop time.
     */
    public ByteArrayOutputStream userStreamStopRequest(String streamid, long stopTime) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.UserStreamStopRequest.Builder streamStopRequestBuilder  = StreamMediaTypes.UserStreamStopRequest.newBuilder();
        streamStopRequestBuilder.setHeader(commonHeaderBuilder.build());
        streamStopRequestBuilder.setStreamId(streamid);
        streamStopRequestBuilder.setStopTime(stopTime);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUserStreamStopRequest(streamStopRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_STREAM_STOP_RQT);
    }

    /**
     * Stops viewing a stream; carries both the stream id and the viewer id.
     */
    public ByteArrayOutputStream userStreamStopViewingRequest(String streamid, String viewerid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.UserStreamStopViewingRequest.Builder streamStopViewingRequestBuilder  = StreamMediaTypes.UserStreamStopViewingRequest.newBuilder();
        streamStopViewingRequestBuilder.setHeader(commonHeaderBuilder.build());
        streamStopViewingRequestBuilder.setStreamId(streamid);
        streamStopViewingRequestBuilder.setViewerId(viewerid);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUserStreamStopViewingRequest(streamStopViewingRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_STREAM_STOP_VIEWING_RQT);
    }

    /**
     * Acknowledges stream ICE candidates with E_200_OK.
     */
    public ByteArrayOutputStream sendStreamIceResponse(String transactionId) {
        StreamMediaTypes.SendIceCandidatesInStreamResponse.Builder streamSendIceResponseBuilder = StreamMediaTypes.SendIceCandidatesInStreamResponse.newBuilder();
        streamSendIceResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        streamSendIceResponseBuilder.setUserId( AppState.myUserId);
        streamSendIceResponseBuilder.setRequestId( transactionId);
        streamSendIceResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setSendIceCandidatesInStreamResponse(streamSendIceResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_SEND_ICE_CANDIDATES_IN_STREAM_RSP);
    }

    /**
     * Answers an SDP offer for joining a stream. It carries the call session and call id and sets
     * no user id.
     */
    public ByteArrayOutputStream joinStreamOfferSdpResponse(String transactionId, String callsession, String callid) {
        StreamMediaTypes.JoinStreamOfferSdpResponse.Builder joinStreamOfferSdpResponseBuilder = StreamMediaTypes.JoinStreamOfferSdpResponse.newBuilder();
        joinStreamOfferSdpResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        joinStreamOfferSdpResponseBuilder.setRequestId(transactionId);
        joinStreamOfferSdpResponseBuilder.setCallSession(callsession);
        joinStreamOfferSdpResponseBuilder.setCallId(callid);
        joinStreamOfferSdpResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);


        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setJoinStreamOfferSdpResponse(joinStreamOfferSdpResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RSP);
    }

    /**
     * Acknowledges a viewer-count notice. Only the transaction, request id and status are set;
     * there is no user id.
     */
    public ByteArrayOutputStream streamViewersCountNotificationResponse(String transactionId) {
        StreamMediaTypes.StreamViewersCountNotificationResponse.Builder streamViewersCountNotificationResponseBuilder = StreamMediaTypes.StreamViewersCountNotificationResponse.newBuilder();
        streamViewersCountNotificationResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        streamViewersCountNotificationResponseBuilder.setRequestId(transactionId);
        streamViewersCountNotificationResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setStreamViewersCountNotificationResponse(streamViewersCountNotificationResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RSP);

    }

    /**
     * Acknowledges a stream-started notice, naming the user who started it and the stream id;
     * there is no user id.
     */
    public ByteArrayOutputStream userStartedStreamResponse(String transactionId, String starteduser,String streamid) {
        StreamMediaTypes.UserStartedStreamResponse.Builder userStartedStreamResponseBuilder = StreamMediaTypes.UserStartedStreamResponse.newBuilder();
        userStartedStreamResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        userStartedStreamResponseBuilder.setRequestId(transactionId);
        userStartedStreamResponseBuilder.setStartedUser(starteduser);
        userStartedStreamResponseBuilder.setStreamId(streamid);
        userStartedStreamResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setUserStartedStreamResponse(userStartedStreamResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_STARTED_STREAM_RSP);

    }

    /**
     * Acknowledges admins being added to a channel; it also carries the channel id.
     */
    public ByteArrayOutputStream addAdminsToChannelResponse(String channelid, String transactionId) {
        StreamMediaTypes.AddAdminsToChannelResponse.Builder addAdminsToChannelResponseBuilder = StreamMediaTypes.AddAdminsToChannelResponse.newBuilder();
        addAdminsToChannelResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        addAdminsToChannelResponseBuilder.setUserId(AppState.myUserId);
        addAdminsToChannelResponseBuilder.setRequestId(transactionId);
        addAdminsToChannelResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        addAdminsToChannelResponseBuilder.setChannelId(channelid);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setAddAdminsToChannelResponse(addAdminsToChannelResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_ADD_ADMINS_TO_CHANNEL_RSP);
    }

    /**
     * Acknowledges an admins-added notice with E_200_OK.
     */
    public ByteArrayOutputStream adminsAddedToChannelResponse(String transactionId) {
        StreamMediaTypes.AdminsAddedToChannelResponse.Builder adminsAddedToChannelResponseBuilder = StreamMediaTypes.AdminsAddedToChannelResponse.newBuilder();
        adminsAddedToChannelResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        adminsAddedToChannelResponseBuilder.setUserId(AppState.myUserId);
        adminsAddedToChannelResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        adminsAddedToChannelResponseBuilder.setRequestId(transactionId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setAdminsAddedToChannelResponse(adminsAddedToChannelResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_ADMINS_ADDED_TO_CHANNEL_RSP);

    }



    /**
     * Acknowledges a channel-deleted notice with E_200_OK.
     */
    public ByteArrayOutputStream channelDeletedResponse(String transactionId) {
        StreamMediaTypes.ChannelDeletedResponse.Builder channelDeletedResponseBuilder = StreamMediaTypes.ChannelDeletedResponse.newBuilder();
        channelDeletedResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        channelDeletedResponseBuilder.setUserId(AppState.myUserId);
        channelDeletedResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        channelDeletedResponseBuilder.setRequestId(transactionId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setChannelDeletedResponse(channelDeletedResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_CHANNEL_DELETED_TO_USER_RSP);

    }

    /**
     * Acknowledges an admins-removed-from-channel notice with E_200_OK.
     */
    public ByteArrayOutputStream adminsDeletedFromChannelResponse(String transactionId) {
        StreamMediaTypes.AdminsDeletedFromChannelResponse.Builder adminsDeletedFromChannelResponseBuilder = StreamMediaTypes.AdminsDeletedFromChannelResponse.newBuilder();
        adminsDeletedFromChannelResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        adminsDeletedFromChannelResponseBuilder.setUserId(AppState.myUserId);
        adminsDeletedFromChannelResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        adminsDeletedFromChannelResponseBuilder.setRequestId(transactionId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setAdminsDeletedFromChannelResponse(adminsDeletedFromChannelResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_ADMINS_DELETED_TO_CHANNEL_RSP);

    }

    /**
     * Acknowledges an admin-exited-channel notice with E_200_OK.
     */
    public ByteArrayOutputStream adminExitedChannelResponse(String transactionId) {
        StreamMediaTypes.AdminExitedChannelResponse.Builder adminExitedChannelResponseBuilder = StreamMediaTypes.AdminExitedChannelResponse.newBuilder();
        adminExitedChannelResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        adminExitedChannelResponseBuilder.setUserId(AppState.myUserId);
        adminExitedChannelResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        adminExitedChannelResponseBuilder.setRequestId(transactionId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setAdminExitedChannelResponse(adminExitedChannelResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_ADMIN_EXITED_FROM_CHANNEL_RSP);

    }

    /**
     * Updates a channel's info, icon, extra data, status and description in one stream request.
     */
    public ByteArrayOutputStream updateChannelInfoRequest(String channelinfo, String channelicon, String extradata, StreamMediaTypes.ChannelStatus status,String channeldescription) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.UpdateChannelInfoRequest.Builder updateChannelInfoBuilder  = StreamMediaTypes.UpdateChannelInfoRequest.newBuilder();
        updateChannelInfoBuilder.setHeader(commonHeaderBuilder.build());
        updateChannelInfoBuilder.setChannelInfo(channelinfo);
        updateChannelInfoBuilder.setChannelIcon(channelicon);
        updateChannelInfoBuilder.setExtraData(extradata);
        updateChannelInfoBuilder.setStatus(status);
        updateChannelInfoBuilder.setChannelDescription(channeldescription);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUpdateChannelInfoRequest(updateChannelInfoBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_UPDATE_CHANNEL_INFO_RQT);
    }

    /**
     * Acknowledges an admin-added-to-group notice with E_200_OK.
     */
    public ByteArrayOutputStream adminAddedToGroupResponse(String transactionId) {
        ChatMediaTypes.AdminAddedToGroupResponse.Builder adminAddedToGroupResponseBuilder = ChatMediaTypes.AdminAddedToGroupResponse.newBuilder();
        adminAddedToGroupResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        adminAddedToGroupResponseBuilder.setUserId(AppState.myUserId);
        adminAddedToGroupResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        adminAddedToGroupResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setAdminAddedToGroupResponse(adminAddedToGroupResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_ADMIN_ADDED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a group-info update notice with E_200_OK.
     */
    public ByteArrayOutputStream groupInfoUpdatedResponse(String transactionId) {
        ChatMediaTypes.UpdatedGroupInfoResponse.Builder groupInfoUpdatedResponseBuilder = ChatMediaTypes.UpdatedGroupInfoResponse.newBuilder();
        groupInfoUpdatedResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        groupInfoUpdatedResponseBuilder.setUserId(AppState.myUserId);
        groupInfoUpdatedResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        groupInfoUpdatedResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUpdatedGroupInfoResponse(groupInfoUpdatedResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_UPDATED_INFO_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a user-added-to-group notice with E_200_OK.
     */
    public ByteArrayOutputStream userAddedToGroupResponse(String transactionId) {
        ChatMediaTypes.UserAddedToGroupResponse.Builder userAddedToGroupResponseBuilder = ChatMediaTypes.UserAddedToGroupResponse.newBuilder();
        userAddedToGroupResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        userAddedToGroupResponseBuilder.setUserId(AppState.myUserId);
        userAddedToGroupResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        userAddedToGroupResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserAddedToGroupResponse(userAddedToGroupResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_ADDED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges an admin-removed-from-group notice with E_200_OK.
     */
    public ByteArrayOutputStream adminDeletedFromGroupResponse(String transactionId) {
        ChatMediaTypes.AdminDeletedFromGroupResponse.Builder adminDeletedFromGroupResponseBuilder = ChatMediaTypes.AdminDeletedFromGroupResponse.newBuilder();
        adminDeletedFromGroupResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        adminDeletedFromGroupResponseBuilder.setUserId(AppState.myUserId);
        adminDeletedFromGroupResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        adminDeletedFromGroupResponseBuilder.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setAdminDeletedFromGroupResponse(adminDeletedFromGroupResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_ADMIN_DELETED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a group-deleted notice with E_200_OK.
     */
    public ByteArrayOutputStream groupDeletedResponse(String transactionId) {
        ChatMediaTypes.GroupDeletedResponse.Builder groupDeletedResponseBuilder = ChatMediaTypes.GroupDeletedResponse.newBuilder();
        groupDeletedResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        groupDeletedResponseBuilder.setUserId(AppState.myUserId);
        groupDeletedResponseBuilder.setRequestId(transactionId);
        groupDeletedResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupDeletedResponse(groupDeletedResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_DELETED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a user-removed-from-group notice with E_200_OK.
     */
    public ByteArrayOutputStream userDeletedFromGroupResponse(String transactionId) {
        ChatMediaTypes.UserDeletedFromGroupResponse.Builder userDeletedFromGroupResponseBuilder = ChatMediaTypes.UserDeletedFromGroupResponse.newBuilder();
        userDeletedFromGroupResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        userDeletedFromGroupResponseBuilder.setUserId(AppState.myUserId);
        userDeletedFromGroupResponseBuilder.setRequestId(transactionId);
        userDeletedFromGroupResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setUserDeletedFromGroupResponse(userDeletedFromGroupResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_DELETED_TO_GROUP_RSP);

    }

    /**
     * Acknowledges a user-exited-group notice with E_200_OK.
     */
    public ByteArrayOutputStream userExitedGroupResponse(String transactionId) {
        ChatMediaTypes.UserExitedGroupResponse.Builder userExitedGroupResponseBuilder = ChatMediaTypes.UserExitedGroupResponse.newBuilder();
        userExitedGroupResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        userExitedGroupResponseBuilder.setUserId(AppState.myUserId);
        userExitedGroupResponseBuilder.setRequestId(transactionId);
        userExitedGroupResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setUserExitedGroupResponse(userExitedGroupResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_USER_EXITED_TO_GROUP_RSP);
    }

    /**
     * Creates a user channel from its name, icon, info, status and description, and frames it as a
     * stream packet.
     */
    public ByteArrayOutputStream createUserChannelRequest(String channelname,String channelicon,String channelinfo,StreamMediaTypes.ChannelStatus status,String channeldesc) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.CreateUserChannelRequest.Builder createUserChannelBuilder  = StreamMediaTypes.CreateUserChannelRequest.newBuilder();
        createUserChannelBuilder.setHeader(commonHeaderBuilder.build());
        createUserChannelBuilder.setChannelName(channelname);
        createUserChannelBuilder.setChannelIcon(channelicon);
        createUserChannelBuilder.setChannelInfo(channelinfo);
        createUserChannelBuilder.setStatus(status);
        createUserChannelBuilder.setChannelDescription(channeldesc);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setCreateUserChannelRequest(createUserChannelBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_CREATE_USER_CHANNEL_RQT);    }


    /**
     * Acknowledges a one-to-one chat message with E_200_OK, echoing its id as request_id.
     */
    public ByteArrayOutputStream chatResponse(String status,String transactionid){


        ChatMediaTypes.ChatResponse.Builder chatResponseBuilder = ChatMediaTypes.ChatResponse.newBuilder();
        chatResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatResponseBuilder.setUserId(AppState.myUserId);
        chatResponseBuilder.setRequestId(transactionid);
        chatResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setChatResponse(chatResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_RSP);
    }
    /**
     * Builds a one-to-one chat message and records it locally. It takes the next sequence number
     * and consumes the pending message/quoted ids. It adds the file size when a media file is
     * named and stores the message in ChatDatabase unless it is an announcement. Every String
     * argument must be non-null, since equals is called on several and protobuf setters reject
     * null.
     */
    public ByteArrayOutputStream chatRequest(String destination,String receivername,String body,long groupid,ChatMediaTypes.ChatType chatType,
                                             String messageMediaFileName,
                                             String messagefrom,
                                             String messageto,
                                             String messagetype,
                                             String latitude,
                                             String location,
                                             String longitude,
                                             String phonecontactname,
                                             boolean sendtocuser){

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());



        ChatMediaTypes.ChatRequest.Builder chatMessageRequestBuilder = ChatMediaTypes.ChatRequest.newBuilder();
        chatMessageRequestBuilder.setHeader(commonHeaderBuilder.build());
        chatMessageRequestBuilder.setReceiverName(receivername);
        chatMessageRequestBuilder.setDestination(destination);
        // Post-increment of the shared MessageCounter.sequence: if it holds 41, this packet
        // carries 41 and the counter becomes 42. Each chatRequest or groupChatRequest call uses up
        // one number.
        chatMessageRequestBuilder.setSequenceNumber(MessageCounter.sequence++);
        chatMessageRequestBuilder.setGroupId(groupid);
        chatMessageRequestBuilder.setChatType(chatType);
        // String.length() counts UTF-16 units, not bytes. "héllo" gives 5 although UTF-8 needs 6
        // bytes, and a single emoji gives 2.
        chatMessageRequestBuilder.setBodyLength(body.length());
        chatMessageRequestBuilder.setBody(body);
        chatMessageRequestBuilder.setMessageCount(1);

        // has_latitude is true exactly when latitude is non-empty; the latitude string is sent
        // either way.
        if(!latitude.equals("")) {
            chatMessageRequestBuilder.setHasLatitude(true);
        }
        else{
            chatMessageRequestBuilder.setHasLatitude(false);
        }
        chatMessageRequestBuilder.setLatitude(latitude);

        // has_location follows the location argument, while the coordinates sent are latitude and
        // longitude.
        if(!location.equals("")){
            chatMessageRequestBuilder.setHasLocation(true);
        }
        else{
            chatMessageRequestBuilder.setHasLocation(false);
        }
        chatMessageRequestBuilder.setLongitude(longitude);
        chatMessageRequestBuilder.setPhoneContactName(phonecontactname);
        chatMessageRequestBuilder.setSendToCustomUser(sendtocuser);
        chatMessageRequestBuilder.setMessageFrom(messagefrom);
        chatMessageRequestBuilder.setMessageTo(messageto);
        chatMessageRequestBuilder.setMessageType(messagetype);
        // Consumes the ids that buildChatMessageRequest stored. A direct call to chatRequest sends
        // whatever the fields hold, which is empty after any previous build.
        chatMessageRequestBuilder.setMessageId(messageId);
        chatMessageRequestBuilder.setQuotedId(quotedId);
        // Cleared right after use so the next message does not carry this one's edit or quote ids.
        messageId = "";
        quotedId = "";
        // An empty file name means no attachment and leaves file_size unset.
        if(!messageMediaFileName.equals("")){

            // File.length() returns 0 for a file that does not exist, so a wrong path sends size 0
            // instead of failing.
            long l = new File(messageMediaFileName).length();

            AppState.logger.info("filelength:" + l);

            // Narrowed to int, so the field holds the true size only up to 2,147,483,647 bytes.
            chatMessageRequestBuilder.setFileSize((int) l);
        }


        // Every outgoing message reports zero unread messages.
        chatMessageRequestBuilder.setTotalUnreadMessages(0L);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setChatRequest(chatMessageRequestBuilder.build());


        // store the outgoing message locally (announcements are not stored)
        if(chatType!= ChatMediaTypes.ChatType.E_ANNOUNCEMENTS) {
            // Stored before the packet is returned, so the local row exists whether or not the
            // caller sends the packet. The chat type is stored as its ordinal, and the numeric
            // arguments are passed as given.
            ChatDatabase.insertChatMessage(destination, body, groupid, 0, 1, 0, receivername, "", chatType.ordinal(), messageMediaFileName, "", "", messagetype, 0L, false, latitude, longitude, phonecontactname, sendtocuser);
        }
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_RQT);

    }

    /**
     * Same ChatResponse content as chatResponse, placed in the root's self-chat field under
     * E_SELF_CHAT_RSP.
     */
    public ByteArrayOutputStream selfChatResponse(String status,String transactionid){


        ChatMediaTypes.ChatResponse.Builder chatResponseBuilder = ChatMediaTypes.ChatResponse.newBuilder();
        chatResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        chatResponseBuilder.setUserId(AppState.myUserId);
        chatResponseBuilder.setRequestId(transactionid);
        chatResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfChatResponse(chatResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_CHAT_RSP);
    }


    /**
     * Acknowledges a group chat message. It carries the group name next to the echoed request id.
     */
    public ByteArrayOutputStream groupChatResponse(String transactionid,String status,String groupname) {


        ChatMediaTypes.GroupChatResponse.Builder groupChatResponseBuilder = ChatMediaTypes.GroupChatResponse.newBuilder();
        groupChatResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        groupChatResponseBuilder.setUserId(AppState.myUserId);
        groupChatResponseBuilder.setRequestId(transactionid);
        groupChatResponseBuilder.setGroupName(groupname);
        groupChatResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupChatResponse(groupChatResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_RSP);
    }

    /**
     * Same as groupChatResponse but placed in the self-group-chat field with its packet type.
     */
    public ByteArrayOutputStream selfGroupChatResponse(String transactionid,String groupname) {
        ChatMediaTypes.GroupChatResponse.Builder groupChatResponseBuilder = ChatMediaTypes.GroupChatResponse.newBuilder();
        groupChatResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatResponseBuilder.setUserId(AppState.myUserId);
        groupChatResponseBuilder.setRequestId(transactionid);
        groupChatResponseBuilder.setGroupName(groupname);
        groupChatResponseBuilder.setStatus( CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfGroupChatResponse(groupChatResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_CHAT_RSP);
    }
    /**
     * Group form of chatRequest. It uses the same sequence counter, id consumption, lat/location
     * flags and file-size rule. It adds the group's purge period, logs when no file is attached,
     * and stores the message locally with this user as the sender.
     */
    public ByteArrayOutputStream groupChatRequest(String destination,
                                                  String receivername,
                                                  String body,
                                                  long groupid,
                                                  ChatMediaTypes.ChatType chatType,
                                                  String messageMediaFileName,
                                                  String messagefrom,
                                                  String messageto,String messagetype,String latitude,String location,String longitude,
                                                  String phonecontactname,
                                                  boolean sendtocuser){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.GroupChatRequest.Builder groupChatMessageRequestBuilder = ChatMediaTypes.GroupChatRequest.newBuilder();
        groupChatMessageRequestBuilder.setHeader(commonHeaderBuilder.build());
        groupChatMessageRequestBuilder.setReceiverName(receivername);
        groupChatMessageRequestBuilder.setDestination(destination);
        // Shares MessageCounter.sequence with chatRequest, so one and group messages draw from a
        // single counter.
        groupChatMessageRequestBuilder.setSequenceNumber(MessageCounter.sequence++);
        groupChatMessageRequestBuilder.setGroupId(groupid);
        groupChatMessageRequestBuilder.setChatType(chatType);
        groupChatMessageRequestBuilder.setBodyLength(body.length());
        groupChatMessageRequestBuilder.setBody(body);
        groupChatMessageRequestBuilder.setMessageCount(1);
        if(!latitude.equals("")) {
            groupChatMessageRequestBuilder.setHasLatitude(true);
        }
        else{
            groupChatMessageRequestBuilder.setHasLatitude(false);
        }
        groupChatMessageRequestBuilder.setLatitude(latitude);

        if(!location.equals("")){
            groupChatMessageRequestBuilder.setHasLocation(true);
        }
        else{
            groupChatMessageRequestBuilder.setHasLocation(false);
        }
        groupChatMessageRequestBuilder.setLongitude(longitude);
        groupChatMessageRequestBuilder.setPhoneContactName(phonecontactname);
        groupChatMessageRequestBuilder.setSendToCustomUser(sendtocuser);
        // Looked up by receivername, not by destination or groupid, so the receiver name must
        // match the key ChatDatabase uses for the group.
        groupChatMessageRequestBuilder.setPurgePeriod(ChatDatabase.getGroupPurgePeriod(receivername));

        groupChatMessageRequestBuilder.setMessageFrom(messagefrom);
        groupChatMessageRequestBuilder.setMessageTo(messageto);
        groupChatMessageRequestBuilder.setMessageType(messagetype);
        // Consumes the ids set by buildReplyMessageRequest; they are cleared just below so they
        // apply to one message only.
        groupChatMessageRequestBuilder.setMessageId(messageId);
        groupChatMessageRequestBuilder.setQuotedId(quotedId);
        messageId = "";
        quotedId = "";

        if(!messageMediaFileName.equals("")){

                // A missing file gives length 0, and the (int) narrowing limits the size field as
                // in chatRequest.
                long l = new File(messageMediaFileName).length();
                AppState.logger.info("filelength:" + l);
                groupChatMessageRequestBuilder.setFileSize((int) l);
        }
        else{
            AppState.logger.info("filelength not a file transfer");
        }


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGroupChatRequest(groupChatMessageRequestBuilder.build());

        if(chatType!= ChatMediaTypes.ChatType.E_ANNOUNCEMENTS) {
            // Unlike the one-to-one insert, this row passes AppState.myUserId and receivername in
            // place of receivername and an empty string, with 1 where chatRequest passes 0.
            // Announcements are skipped here as well.
            ChatDatabase.insertChatMessage(destination, body, groupid, 0, 1, 1, AppState.myUserId, receivername, chatType.ordinal(), messageMediaFileName, "", "", messagetype, 0L, false, latitude, longitude, phonecontactname, sendtocuser);
        }
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_RQT);

    }

    /**
     * ChatService's one-to-one message: chatRequest whose packet carries rpcId (for an edit, the
     * edited message's id) and the id of the message it quotes. The receiver edits a message it
     * holds under rpcId, and shows the quoted message over a new one.
     */
    public ByteArrayOutputStream buildChatMessageRequest(String rpcId, String destination, String body, long time, ChatMediaTypes.ChatType chatType,
                                                         String messageMediaFileName, String messagefrom, String messageto, String messagetype,
                                                         String receivername, String quotedMessageId, String latitude, String longitude, boolean sendtocuser) {
        // Sets both fields just before chatRequest reads them. Calling chatRequest next is what
        // sends and then clears them, so nothing else may run on this instance in between.
        messageId = rpcId;
        quotedId = quotedMessageId;
        // Sends with group id 0, an empty location (so has_location is false) and an empty phone
        // contact name.
        return chatRequest(destination, receivername, body, 0L, chatType, messageMediaFileName, messagefrom, messageto, messagetype, latitude, "", longitude, "", sendtocuser);
    }

    /** The group version of buildChatMessageRequest, through groupChatRequest to the group with the id destination. */
    public ByteArrayOutputStream buildReplyMessageRequest(String rpcId, String destination, String body, long time, ChatMediaTypes.ChatType chatType,
                                                          String messageMediaFileName, String messagefrom, String messageto, String messagetype,
                                                          String receivername, String quotedMessageId, String latitude, String longitude, boolean sendtocuser) {
        // The same set-then-build order as buildChatMessageRequest, feeding groupChatRequest.
        messageId = rpcId;
        quotedId = quotedMessageId;
        // destination must be a decimal group id: "1024" becomes group id 1024, while a
        // non-numeric string throws NumberFormatException after the two fields are already set.
        return groupChatRequest(destination, receivername, body, Long.parseLong(destination), chatType, messageMediaFileName, messagefrom, messageto, messagetype, latitude, "", longitude, "", sendtocuser);
    }

    /**
     * Acknowledges a read receipt with E_200_OK and the echoed id.
     */
    public ByteArrayOutputStream chatReadResponse(String status,String transactionid){

        ChatMediaTypes.ChatReadResponse.Builder chatReadResponseBuilder = ChatMediaTypes.ChatReadResponse.newBuilder();
        chatReadResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatReadResponseBuilder.setUserId(AppState.myUserId);
        chatReadResponseBuilder.setRequestId(transactionid);
        chatReadResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setChatReadResponse(chatReadResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_READ_RSP);
    }
    /**
     * Marks a message as read. It carries the job-or-group id, the receiver and the message's
     * numeric transaction id.
     */
    public ByteArrayOutputStream chatReadRequest(String jobidorgroupid,String receiver,long transactionid){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.ChatReadRequest.Builder chatSeenRequestBuilder = ChatMediaTypes.ChatReadRequest.newBuilder();
        chatSeenRequestBuilder.setHeader(commonHeaderBuilder.build());
        chatSeenRequestBuilder.setJobOrGroupId(jobidorgroupid);
        chatSeenRequestBuilder.setReceiver(receiver);
        chatSeenRequestBuilder.setMessageTransactionId(transactionid);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setChatReadRequest(chatSeenRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_READ_RQT);

    }
    /**
     * Acknowledges a delete notice with E_200_OK and an empty message text.
     */
    public ByteArrayOutputStream chatDeleteResponse(String transactionid){

        ChatMediaTypes.ChatDeleteResponse.Builder chatDeleteResponseBuilder = ChatMediaTypes.ChatDeleteResponse.newBuilder();
        chatDeleteResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatDeleteResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        chatDeleteResponseBuilder.setUserId(AppState.myUserId);
        chatDeleteResponseBuilder.setRequestId(transactionid);
        chatDeleteResponseBuilder.setMessage("");

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setChatDeleteResponse(chatDeleteResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_DELETE_RSP);
    }

    /**
     * Asks to delete one message, identified by job-or-group id, receiver and the message's
     * transaction id.
     */
    public ByteArrayOutputStream chatDeleteRequest(String jobidorgroupid,String receiver,long transactionid){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.ChatDeleteRequest.Builder chatDeleteRequestBuilder = ChatMediaTypes.ChatDeleteRequest.newBuilder();
        chatDeleteRequestBuilder.setHeader(commonHeaderBuilder.build());
        chatDeleteRequestBuilder.setJobOrGroupId(jobidorgroupid);
        chatDeleteRequestBuilder.setReceiver(receiver);
        chatDeleteRequestBuilder.setMessageTransactionId(transactionid);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setChatDeleteRequest(chatDeleteRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CHAT_DELETE_RQT);

    }

    /**
     * Same ChatReadResponse as chatReadResponse, placed in the self-read field under
     * E_SELF_CHAT_READ_RSP.
     */
    public ByteArrayOutputStream selfChatReadResponse(String status,String transactionid){

        ChatMediaTypes.ChatReadResponse.Builder chatReadResponseBuilder = ChatMediaTypes.ChatReadResponse.newBuilder();
        chatReadResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatReadResponseBuilder.setUserId(AppState.myUserId);
        chatReadResponseBuilder.setRequestId(transactionid);
        chatReadResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfChatReadResponse(chatReadResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_CHAT_READ_RSP);
    }

    /**
     * Acknowledges a group read receipt; it carries the group id.
     */
    public ByteArrayOutputStream groupChatReadResponse(String status,String transactionid,String groupid){

        ChatMediaTypes.GroupChatReadResponse.Builder groupChatReadResponseBuilder = ChatMediaTypes.GroupChatReadResponse.newBuilder();
        groupChatReadResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        groupChatReadResponseBuilder.setUserId(AppState.myUserId);
        groupChatReadResponseBuilder.setRequestId(transactionid);
        groupChatReadResponseBuilder.setGroupId(groupid);
        groupChatReadResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupChatReadResponse(groupChatReadResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_READ_RSP);
    }

    /**
     * Self form of groupChatReadResponse with its own root field and packet type.
     */
    public ByteArrayOutputStream selfGroupChatReadResponse(String status,String transactionid,String groupid){
        ChatMediaTypes.GroupChatReadResponse.Builder groupChatReadResponseBuilder = ChatMediaTypes.GroupChatReadResponse.newBuilder();
        groupChatReadResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatReadResponseBuilder.setUserId(AppState.myUserId);
        groupChatReadResponseBuilder.setRequestId(transactionid);
        groupChatReadResponseBuilder.setGroupId(groupid);
        groupChatReadResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfGroupChatReadResponse(groupChatReadResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_CHAT_READ_RSP);
    }

    /**
     * Group read receipt; the status string becomes read_status unchanged.
     */
    public ByteArrayOutputStream groupChatReadRequest(String jobidorgroupid,String receiver,long transactionid,String status){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.GroupChatReadRequest.Builder groupChatSeenRequestBuilder = ChatMediaTypes.GroupChatReadRequest.newBuilder();
        groupChatSeenRequestBuilder.setHeader(commonHeaderBuilder.build());
        groupChatSeenRequestBuilder.setJobOrGroupId(jobidorgroupid);
        groupChatSeenRequestBuilder.setReceiver(receiver);
        groupChatSeenRequestBuilder.setMessageTransactionId(transactionid);
        groupChatSeenRequestBuilder.setReadStatus(status);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGroupChatReadRequest(groupChatSeenRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_READ_RQT);

    }

    /**
     * Fills the same chat-delete field of the root as chatDeleteResponse; only the packet type,
     * E_SELF_CHAT_DELETE_RSP, tells the two apart.
     */
    public ByteArrayOutputStream selfChatDeleteResponse(String transactionid){

        ChatMediaTypes.ChatDeleteResponse.Builder chatDeleteResponseBuilder = ChatMediaTypes.ChatDeleteResponse.newBuilder();
        chatDeleteResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        chatDeleteResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        chatDeleteResponseBuilder.setUserId(AppState.myUserId);
        chatDeleteResponseBuilder.setRequestId(transactionid);
        chatDeleteResponseBuilder.setMessage("");

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setChatDeleteResponse(chatDeleteResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_CHAT_DELETE_RSP);
    }

    /**
     * Acknowledges a group delete notice with the group id and an empty message.
     */
    public ByteArrayOutputStream groupChatDeleteResponse(String groupid,String transactionid){

        ChatMediaTypes.GroupChatDeleteResponse.Builder groupChatDeleteResponseBuilder = ChatMediaTypes.GroupChatDeleteResponse.newBuilder();
        groupChatDeleteResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatDeleteResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        groupChatDeleteResponseBuilder.setUserId(AppState.myUserId);
        groupChatDeleteResponseBuilder.setRequestId(transactionid);
        groupChatDeleteResponseBuilder.setGroupId(groupid);
        groupChatDeleteResponseBuilder.setMessage("");


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupChatDeleteResponse(groupChatDeleteResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_DELETE_RSP);
    }

    /**
     * Fills the same group-delete field as groupChatDeleteResponse; only the packet type
     * E_SELF_GROUP_CHAT_DELETE_RSP differs.
     */
    public ByteArrayOutputStream selfGroupChatDeleteResponse(String groupid,String transactionid){

        ChatMediaTypes.GroupChatDeleteResponse.Builder groupChatDeleteResponseBuilder = ChatMediaTypes.GroupChatDeleteResponse.newBuilder();
        groupChatDeleteResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        groupChatDeleteResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        groupChatDeleteResponseBuilder.setUserId(AppState.myUserId);
        groupChatDeleteResponseBuilder.setRequestId(transactionid);
        groupChatDeleteResponseBuilder.setMessage("");
        groupChatDeleteResponseBuilder.setGroupId(groupid);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupChatDeleteResponse(groupChatDeleteResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_CHAT_DELETE_RSP);
    }

    /**
     * Deletes group messages. deleteallgroupmessages sets delete_all, and the message's
     * transaction id and receiver are sent along with it.
     */
    public ByteArrayOutputStream groupChatDeleteRequest(String jobidorgroupid,String receiver,long transactionid,boolean deleteallgroupmessages){

        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.GroupChatDeleteRequest.Builder groupChatDeleteRequestBuilder = ChatMediaTypes.GroupChatDeleteRequest.newBuilder();
        groupChatDeleteRequestBuilder.setHeader(commonHeaderBuilder.build());
        groupChatDeleteRequestBuilder.setJobOrGroupId(jobidorgroupid);
        groupChatDeleteRequestBuilder.setReceiver(receiver);
        groupChatDeleteRequestBuilder.setMessageTransactionId(transactionid);
        groupChatDeleteRequestBuilder.setDeleteAll(deleteallgroupmessages);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGroupChatDeleteRequest(groupChatDeleteRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GROUP_CHAT_DELETE_RQT);

    }

    /**
     * Asks for the presence of the listed users, added in list order; an empty list sends a
     * request with none.
     */
    public ByteArrayOutputStream getPresenceRequest(List<String> users){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.GetPresenceRequest.Builder getPresenceRequestBuilder = ChatMediaTypes.GetPresenceRequest.newBuilder();
        getPresenceRequestBuilder.setHeader(commonHeaderBuilder.build());

        getPresenceRequestBuilder.addAllUsers(users);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetPresenceRequest(getPresenceRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GET_PRESENCE_RQT);

    }

    /**
     * Sends ICE candidates for a stream, keyed by its broadcast key, as a stream frame.
     */
    public ByteArrayOutputStream sendStreamIceRequest(String streamboradcastKey, List<String> iceCandidates,CommonTypes.IceTargetType icetargettype){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        StreamMediaTypes.SendIceCandidatesInStreamRequest.Builder streamSendIceCandidateRequestBuilder = StreamMediaTypes.SendIceCandidatesInStreamRequest.newBuilder();
        streamSendIceCandidateRequestBuilder.setHeader(commonHeaderBuilder.build());
        streamSendIceCandidateRequestBuilder.setBroadcastKey(streamboradcastKey);
        streamSendIceCandidateRequestBuilder.addAllIceCandidates(iceCandidates);
        streamSendIceCandidateRequestBuilder.setIceTargetType(icetargettype);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSendIceCandidatesInStreamRequest(streamSendIceCandidateRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_SEND_ICE_CANDIDATES_IN_STREAM_RQT);
    }

    /**
     * Requests a user's profile. The header's transaction id is the caller's t, not a fresh one,
     * so the caller picks the id the reply will refer to.
     */
    public ByteArrayOutputStream getProfileRequest(String user,long t){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(t);


        ChatMediaTypes.GetProfileRequest.Builder getUserProfileRequestBuilder = ChatMediaTypes.GetProfileRequest.newBuilder();
        getUserProfileRequestBuilder.setHeader(commonHeaderBuilder.build());
        getUserProfileRequestBuilder.setUser(user);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetProfileRequest(getUserProfileRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_GET_PROFILE_RQT);


    }
    /**
     * Requests info about one stream by id.
     */
    public ByteArrayOutputStream getStreamInfoRequest(String streamId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        StreamMediaTypes.GetStreamInfoRequest.Builder getStreamInfoRequestBuilder  = StreamMediaTypes.GetStreamInfoRequest.newBuilder();
        getStreamInfoRequestBuilder.setHeader(commonHeaderBuilder.build());
        getStreamInfoRequestBuilder.setStreamId(streamId);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setGetStreamInfoRequest(getStreamInfoRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_GET_STREAM_INFO_RQT);


    }

    /**
     * Requests info about one channel by id.
     */
    public ByteArrayOutputStream getChannelInfoRequest(String channelId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        StreamMediaTypes.GetChannelInfoRequest.Builder getChannelInfoRequestBuilder  = StreamMediaTypes.GetChannelInfoRequest.newBuilder();
        getChannelInfoRequestBuilder.setHeader(commonHeaderBuilder.build());
        getChannelInfoRequestBuilder.setChannelId(channelId);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setGetChannelInfoRequest(getChannelInfoRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_GET_CHANNEL_INFO_RQT);
    }

    /**
     * Requests the current viewer count of a stream.
     */
    public ByteArrayOutputStream getStreamViewersCountRequest(String streamId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(ErrorReporter.newTransactionId());
        StreamMediaTypes.GetStreamViewersCountRequest.Builder viewersCountRequestBuilder  = StreamMediaTypes.GetStreamViewersCountRequest.newBuilder();
        viewersCountRequestBuilder.setHeader(commonHeaderBuilder.build());
        viewersCountRequestBuilder.setStreamId(streamId);

        StreamMediaTypes.StreamRoot.Builder rqstRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetStreamViewersCountRequest(viewersCountRequestBuilder.build());
        return toStreamPacket(rqstRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_GET_STREAM_VIEWERS_COUNT_RQT);
    }

    /**
     * Requests the URLs for a brand pin, passed in rather than read from settings.
     */
    public ByteArrayOutputStream getBrandPinUrlsRequest(String brandpin) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.GetBrandPinUrlsRequest.Builder getBrandPinUrlsRequestBuilder = ChatMediaTypes.GetBrandPinUrlsRequest.newBuilder();
        getBrandPinUrlsRequestBuilder.setHeader(commonHeaderBuilder.build());
        getBrandPinUrlsRequestBuilder.setBrandPin(brandpin);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetBrandPinUrlsRequest(getBrandPinUrlsRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_GET_BRAND_PIN_URLS_RQT);
    }


    /**
     * Requests this user's configuration; the body carries only the header.
     */
    public ByteArrayOutputStream getUserConfigRequest() {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.GetUserConfigRequest.Builder getUserConfigRequestBuilder = ChatMediaTypes.GetUserConfigRequest.newBuilder();
        getUserConfigRequestBuilder.setHeader(commonHeaderBuilder.build());

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetUserConfigRequest(getUserConfigRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_GET_USER_CONFIG_RQT);
    }
    /**
     * Requests STUN/TURN server details; the body carries only the header.
     */
    public ByteArrayOutputStream getStunTurnRequest() {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.GetStunTurnRequest.Builder getStunTurnRequestBuilder= ChatMediaTypes.GetStunTurnRequest.newBuilder();
        getStunTurnRequestBuilder.setHeader(commonHeaderBuilder.build());

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetStunTurnRequest(getStunTurnRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_GET_STUN_TURN_RQT);
    }

    /**
     * Requests the details of one of this user's groups.
     */
    public ByteArrayOutputStream pullMyGroupDetailsRequest(String groupid) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.PullMyGroupDetailsRequest.Builder pullMyGroupDetailsRequestBuilder= ChatMediaTypes.PullMyGroupDetailsRequest.newBuilder();
        pullMyGroupDetailsRequestBuilder.setHeader(commonHeaderBuilder.build());
        pullMyGroupDetailsRequestBuilder.setGroupId(groupid);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setPullMyGroupDetailsRequest(pullMyGroupDetailsRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_PULL_MY_GROUP_DETAILS_RQT);
    }

    /**
     * Requests the list of this user's groups; header only.
     */
    public ByteArrayOutputStream pullMyGroupListRequest() {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.PullMyGroupListRequest.Builder pullMyGroupListRequestBuilder= ChatMediaTypes.PullMyGroupListRequest.newBuilder();
        pullMyGroupListRequestBuilder.setHeader(commonHeaderBuilder.build());

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setPullMyGroupListRequest(pullMyGroupListRequestBuilder.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_PULL_MY_GROUP_LIST_RQT);
    }

    /**
     * Requests pending notifications of the given type.
     */
    public ByteArrayOutputStream getPendingNotificationsRequest(ChatMediaTypes.PendingNotificationType pendingNotificationType){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.GetPendingNotificationsRequest.Builder getPendingNotificationsRequestBuilder = ChatMediaTypes.GetPendingNotificationsRequest.newBuilder();
        getPendingNotificationsRequestBuilder.setHeader(commonHeaderBuilder.build());
        getPendingNotificationsRequestBuilder.setNotificationType(pendingNotificationType);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setGetPendingNotificationsRequest(getPendingNotificationsRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_GET_MY_PENDING_NOTIFICATIONS_RQT);

    }
    /**
     * Acknowledges a SIP user event with E_200_OK; there is no request id.
     */
    public ByteArrayOutputStream sipUserEventResponse(){
        ChatMediaTypes.SipUserEventResponse.Builder userSipEventResponseBuilder = ChatMediaTypes.SipUserEventResponse.newBuilder();
        userSipEventResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        userSipEventResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        userSipEventResponseBuilder.setUserId(AppState.myUserId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSipUserEventResponse(userSipEventResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SIP_USER_EVENT_RSP);
    }

    /**
     * Registers a SIP account with server, port and domain. The header uses the caller's
     * transaction id. In mode 2, user alice with password pw sends the hash of alicepw; every
     * other mode sends the password as given.
     */
    public ByteArrayOutputStream registerSipUserRequest(String sipuser, String sippassword, String sipserver, int sipport, String sipdomain, long transactionId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(transactionId);
        // in password mode 2 the SIP password is sent as the hash of user + password
        String password = ChatDatabase.getIntSetting("setings_needupdatedpassword") == 2 ? HashUtil.hash(sipuser + sippassword) : sippassword;

        ChatMediaTypes.RegisterSipUserRequest.Builder registerSipUserBuilder = ChatMediaTypes.RegisterSipUserRequest.newBuilder();
        registerSipUserBuilder.setHeader(commonHeaderBuilder.build());
        registerSipUserBuilder.setSipUser(sipuser);
        registerSipUserBuilder.setSipPassword(password);
        registerSipUserBuilder.setSipServer(sipserver);
        registerSipUserBuilder.setSipPort(sipport);
        registerSipUserBuilder.setSipDomain(sipdomain);
        registerSipUserBuilder.setDeviceType(ClientTypes.DeviceType.E_ANDROID);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setRegisterSipUserRequest(registerSipUserBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_REGISTER_SIP_USER_RQT);
    }

    /**
     * Sends an SMS and records it locally at once. The row is written before the packet is
     * returned, with isbase64 stored as 1 or 0 and the extra data saved only locally, not sent.
     */
    public ByteArrayOutputStream smsRequest(String fromphoneno,String tophone,String tomsg,
                                            long minktime,ClientTypes.SmsType smstype,String fileid,
                                            boolean isbase64,String apiid,String tranxid,String extradata){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.SmsRequest.Builder smsRequestBuilder = ChatMediaTypes.SmsRequest.newBuilder();
        smsRequestBuilder.setHeader(commonHeaderBuilder.build());
        smsRequestBuilder.setToPhone(tophone);
        smsRequestBuilder.setFromPhone(fromphoneno);
        smsRequestBuilder.setMinkTime(minktime);
        smsRequestBuilder.setMessage(tomsg);

        smsRequestBuilder.setFileId(fileid);
        smsRequestBuilder.setBase64(isbase64);
        smsRequestBuilder.setSmsApiId(apiid);
        smsRequestBuilder.setSmsTransactionId(tranxid);
        smsRequestBuilder.setSmsType(smstype);


        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSmsRequest(smsRequestBuilder.build());
        // The counters and flags after extradata are stored as the literals shown; this builder
        // does not read them back.
        ChatDatabase.insertSms(fromphoneno, tomsg, tophone, minktime, 0, 1, isbase64 ? 1 : 0, apiid, fileid, extradata, 0L, 0L, 0, 0, tranxid);

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SMS_RQT);

    }
    /**
     * Acknowledges an SMS. The SMS is identified by its API id rather than a request id, and the
     * message text is empty.
     */
    public ByteArrayOutputStream smsResponse(String transactionid,String smsApiId){


        ChatMediaTypes.SmsResponse.Builder smsResponseBuilder = ChatMediaTypes.SmsResponse.newBuilder();
        smsResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        smsResponseBuilder.setUserId(AppState.myUserId);
        smsResponseBuilder.setSmsApiId(smsApiId);
        smsResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        smsResponseBuilder.setMessage("");

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSmsResponse(smsResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SMS_RSP);
    }

    /**
     * Reports an SMS status. The long tranxid fills transaction_time, and smsTransactionid fills
     * the SMS transaction id.
     */
    public ByteArrayOutputStream smsStatusRequest(String fromphoneno,ClientTypes.SmsStatusType smsStatusType,String tophone,
                                                  String fileid,long tranxid,ClientTypes.SmsType smsType,String smsApiId,String smsTransactionid){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(  ErrorReporter.newTransactionId());

        ChatMediaTypes.SmsStatusRequest.Builder smsStatusRequestBuilder = ChatMediaTypes.SmsStatusRequest.newBuilder();
        smsStatusRequestBuilder.setHeader(commonHeaderBuilder.build());
        smsStatusRequestBuilder.setToPhone(tophone);
        smsStatusRequestBuilder.setFromPhone(fromphoneno);
        smsStatusRequestBuilder.setTransactionTime(tranxid);
        smsStatusRequestBuilder.setSmsApiId(smsApiId);

        smsStatusRequestBuilder.setSmsStatusType(smsStatusType);
        // Delivery gives "del", read gives "read", and any other status type gives "unknown".
        smsStatusRequestBuilder.setStatusText(smsStatusType==ClientTypes.SmsStatusType.E_SMS_STATUS_TYPE_DELIVERY?"del":smsStatusType== ClientTypes.SmsStatusType.E_SMS_STATUS_TYPE_READ?"read":"unknown");
        // ordinal() is the enum's declaration position, which can differ from its protobuf wire
        // number.
        smsStatusRequestBuilder.setStatusCode(CommonTypes.StatusCode.E_200_OK.ordinal());
        smsStatusRequestBuilder.setSmsType(smsType);
        smsStatusRequestBuilder.setSmsTransactionId(smsTransactionid);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setSmsStatusRequest(smsStatusRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SMS_STATUS_RQT);

    }
    /**
     * Acknowledges an SMS status with E_200_OK, the message text "success" and the status type
     * echoed back.
     */
    public ByteArrayOutputStream smsStatusResponse(String transactionid,String smsApiId,ClientTypes.SmsStatusType smsStatusType){

        ChatMediaTypes.SmsStatusResponse.Builder smsStatusResponseBuilder = ChatMediaTypes.SmsStatusResponse.newBuilder();
        smsStatusResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        smsStatusResponseBuilder.setUserId(AppState.myUserId);
        smsStatusResponseBuilder.setSmsApiId(smsApiId);
        smsStatusResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        smsStatusResponseBuilder.setMessage("success");
        smsStatusResponseBuilder.setSmsStatusType(smsStatusType);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSmsStatusResponse(smsStatusResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SMS_STATUS_RSP);

    }

    /**
     * Sends a typing indicator; istyping true while typing, and request_id is the caller's string.
     */
    public ByteArrayOutputStream typingRequest(String destination, String transactionid, boolean istyping){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());
        ChatMediaTypes.IsTypingRequest.Builder typingRequest = ChatMediaTypes.IsTypingRequest.newBuilder();
        typingRequest.setHeader(commonHeaderBuilder.build());
        typingRequest.setDestination(destination);
        typingRequest.setRequestId(transactionid);
        typingRequest.setTyping(istyping);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setIsTypingRequest(typingRequest.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_IS_TYPING_RQT);
    }
    /**
     * The leanest response here, with only a fresh transaction id and E_200_OK, and neither a user
     * id nor a request id.
     */
    public ByteArrayOutputStream typingResponse(){
        ChatMediaTypes.IsTypingResponse.Builder typingResponse = ChatMediaTypes.IsTypingResponse.newBuilder();
        typingResponse.setTransactionId( ErrorReporter.newTransactionId());
        typingResponse.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setIsTypingResponse(typingResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_IS_TYPING_RSP);


    }
    /**
     * Acknowledges a stream SDP answer with E_200_OK.
     */
    public ByteArrayOutputStream streamAnswerSdpResponse(String transactionId) {
        StreamMediaTypes.StreamAnswerSdpResponse.Builder streamAnswerSdpResponseBuilder = StreamMediaTypes.StreamAnswerSdpResponse.newBuilder();
        streamAnswerSdpResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        streamAnswerSdpResponseBuilder.setUserId(AppState.myUserId);
        streamAnswerSdpResponseBuilder.setRequestId(transactionId);
        streamAnswerSdpResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setStreamAnswerSdpResponse(streamAnswerSdpResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_STREAM_ANSWER_SDP_TO_USER_RSP);
    }


    /**
     * Same content as smsResponse, placed in the self-SMS field under E_SELF_SMS_RSP.
     */
    public ByteArrayOutputStream selfSmsResponse(String transactionid,String smsApiId){


        ChatMediaTypes.SmsResponse.Builder smsResponseBuilder = ChatMediaTypes.SmsResponse.newBuilder();
        smsResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        smsResponseBuilder.setUserId(AppState.myUserId);
        smsResponseBuilder.setSmsApiId(smsApiId);
        smsResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        smsResponseBuilder.setMessage("");

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfSmsResponse(smsResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_SMS_RSP);
    }

    /**
     * Same content as smsStatusResponse, placed in the self-SMS-status field with its own packet
     * type.
     */
    public ByteArrayOutputStream selfSmsStatusResponse(String transactionid, String smsApiId, ClientTypes.SmsStatusType smsStatusType){

        ChatMediaTypes.SmsStatusResponse.Builder smsStatusResponseBuilder = ChatMediaTypes.SmsStatusResponse.newBuilder();
        smsStatusResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        smsStatusResponseBuilder.setUserId(AppState.myUserId);
        smsStatusResponseBuilder.setSmsApiId(smsApiId);
        smsStatusResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        smsStatusResponseBuilder.setMessage("success");
        smsStatusResponseBuilder.setSmsStatusType(smsStatusType);


        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfSmsStatusResponse(smsStatusResponseBuilder.build());

        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_SMS_STATUS_RSP);

    }

    /**
     * Unblocks a number under the caller's transaction id.
     */
    public ByteArrayOutputStream unblockNumberRequest(String number, long transactionId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(transactionId);
        ChatMediaTypes.UnblockNumberRequest.Builder unBlockRequest = ChatMediaTypes.UnblockNumberRequest.newBuilder();
        unBlockRequest.setHeader(commonHeaderBuilder.build());
        unBlockRequest.setNumber(number);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setUnblockNumberRequest(unBlockRequest.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_UNBLOCK_NUM_RQT);

    }

    /**
     * Blocks a number under the caller's transaction id, the same way unblockNumberRequest does.
     */
    public ByteArrayOutputStream blockNumberRequest(String number, long transactionId) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(transactionId);
        ChatMediaTypes.BlockNumberRequest.Builder blockRequest = ChatMediaTypes.BlockNumberRequest.newBuilder();
        blockRequest.setHeader(commonHeaderBuilder.build());
        blockRequest.setNumber(number);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setBlockNumberRequest(blockRequest.build());

        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_BLOCK_NUM_RQT);

    }

    /**
     * Acknowledges a shared-stream notice and carries the stream id.
     */
    public ByteArrayOutputStream streamSharedInfoResponse(String transactionId, String streamId) {
        StreamMediaTypes.UserSharedStreamResponse.Builder sharedStreamInfoResponseBuilder = StreamMediaTypes.UserSharedStreamResponse.newBuilder();
        sharedStreamInfoResponseBuilder.setTransactionId(ErrorReporter.newTransactionId());
        sharedStreamInfoResponseBuilder.setUserId(AppState.myUserId);
        sharedStreamInfoResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        sharedStreamInfoResponseBuilder.setRequestId(transactionId);
        sharedStreamInfoResponseBuilder.setStreamId(streamId);

        StreamMediaTypes.StreamRoot.Builder rspRootBuilder = StreamMediaTypes.StreamRoot.newBuilder();
        rspRootBuilder.setVersion(1);
        rspRootBuilder.setUserSharedStreamResponse(sharedStreamInfoResponseBuilder.build());
        return toStreamPacket(rspRootBuilder.build(), StreamMediaTypes.StreamPacketType.E_USER_SHARED_STREAM_RSP);
    }

    /**
     * Starts a call with destination, type, call id, mac id, media type and video flag. It also
     * sends the connected session id, replicate server id and close-on-end value, and sets the
     * device type to Android.
     */
    public ByteArrayOutputStream callStartRequest(String to,ClientTypes.CallType  calltype,String callid,String macid, String mediatype,boolean videocall,String connectedsessionId,String replicateServerid,String closeconnetionsftcallend) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());


        ChatMediaTypes.CallStartRequest.Builder callStartRequestBuilder = ChatMediaTypes.CallStartRequest.newBuilder();
        callStartRequestBuilder.setHeader(commonHeaderBuilder.build());
        callStartRequestBuilder.setDestination(to);
        callStartRequestBuilder.setCallType(calltype);
        callStartRequestBuilder.setCallId(callid);
        callStartRequestBuilder.setMacId(macid);
        callStartRequestBuilder.setVideoCall(videocall);
        callStartRequestBuilder.setConnectedSessionId(connectedsessionId);
        callStartRequestBuilder.setReplicateServerId(replicateServerid);
        callStartRequestBuilder.setCloseConnectionOnCallEnd(closeconnetionsftcallend);
        callStartRequestBuilder.setMediaType(mediatype);
        callStartRequestBuilder.setDeviceType(ClientTypes.DeviceType.E_ANDROID);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setCallStartRequest(callStartRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_START_RQT);
    }

    /**
     * Acknowledges a call answer with E_200_OK; there is no request id.
     */
    public ByteArrayOutputStream callAnswerAckResponse(){
        ChatMediaTypes.CallAnswerResponse.Builder callAnswerResponseBuilder = ChatMediaTypes.CallAnswerResponse.newBuilder();
        callAnswerResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        callAnswerResponseBuilder.setUserId(AppState.myUserId);
        callAnswerResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setCallAnswerResponse(callAnswerResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_ANSWER_RSP);

    }

    /**
     * Acknowledges a session-in-progress notice with E_200_OK; there is no request id.
     */
    public ByteArrayOutputStream callSessionInProgressResponse(){
        ChatMediaTypes.CallSessionInProgressResponse.Builder sessionInProgressResponseBuilder = ChatMediaTypes.CallSessionInProgressResponse.newBuilder();
        sessionInProgressResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        sessionInProgressResponseBuilder.setUserId(AppState.myUserId);
        sessionInProgressResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setCallSessionInProgressResponse(sessionInProgressResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_SESSION_IN_PROGRESS_SDP_RSP);

    }

    /**
     * Ends a call; here the call type is a plain string, unlike the enum the direct-call builders
     * take.
     */
    public ByteArrayOutputStream callEndRequest(String to,String calltype,String callid){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(  ErrorReporter.newTransactionId());


        ChatMediaTypes.CallEndRequest.Builder callEndRequestBuilder = ChatMediaTypes.CallEndRequest.newBuilder();
        callEndRequestBuilder.setHeader(commonHeaderBuilder.build());
        callEndRequestBuilder.setDestination(to);
        callEndRequestBuilder.setCallType(calltype);
        callEndRequestBuilder.setCallId(callid);



        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setCallEndRequest(callEndRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_CALL_END_RQT);


    }
    /**
     * Acknowledges a call-ended notice with E_200_OK; there is no request id.
     */
    public ByteArrayOutputStream callEndedResponse(){
        ChatMediaTypes.CallEndedResponse.Builder callEndResponseBuilder = ChatMediaTypes.CallEndedResponse.newBuilder();
        callEndResponseBuilder.setTransactionId( ErrorReporter.newTransactionId());
        callEndResponseBuilder.setStatus(CommonTypes.StatusCode.E_200_OK);
        callEndResponseBuilder.setUserId(AppState.myUserId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setCallEndedResponse(callEndResponseBuilder.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_ENDED_RSP);


    }

    /**
     * Holds (true) or unholds (false) a call for the given destination and call id.
     */
    public ByteArrayOutputStream callHoldRequest(String to,String callid,boolean hold){
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(  ErrorReporter.newTransactionId());


        ChatMediaTypes.CallHoldUnholdRequest.Builder callHoldRequestBuilder = ChatMediaTypes.CallHoldUnholdRequest.newBuilder();
        callHoldRequestBuilder.setHeader(commonHeaderBuilder.build());
        callHoldRequestBuilder.setDestination(to);
        callHoldRequestBuilder.setCallId(callid);
        callHoldRequestBuilder.setHold(hold);



        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setCallHoldUnholdRequest(callHoldRequestBuilder.build());
        return toPacket(rqstRootBuilder.build(), ChatMediaTypes.PacketType.E_CALL_HOLD_UNHOLD_RQT);


    }

    /**
     * Acknowledges a group block with E_200_OK.
     */
    public ByteArrayOutputStream selfBlockGroupResponse(String transactionId) {
        ChatMediaTypes.SelfBlockGroupResponse.Builder blockResponse = ChatMediaTypes.SelfBlockGroupResponse.newBuilder();
        blockResponse.setTransactionId( ErrorReporter.newTransactionId());
        blockResponse.setUserId(AppState.myUserId);
        blockResponse.setRequestId(transactionId);
        blockResponse.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfBlockGroupResponse(blockResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_BLOCK_GROUP_RSP);
    }

    /**
     * Acknowledges a group unblock with E_200_OK.
     */
    public ByteArrayOutputStream selfUnblockGroupResponse(String transactionId) {
        ChatMediaTypes.SelfUnblockGroupResponse.Builder unBlockResponse = ChatMediaTypes.SelfUnblockGroupResponse.newBuilder();
        unBlockResponse.setTransactionId( ErrorReporter.newTransactionId());
        unBlockResponse.setUserId(AppState.myUserId);
        unBlockResponse.setRequestId(transactionId);
        unBlockResponse.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfUnblockGroupResponse(unBlockResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_UNBLOCK_GROUP_RSP);
    }

    /**
     * Acknowledges a group-created notice with E_200_OK.
     */
    public ByteArrayOutputStream selfGroupCreatedResponse(String transactionId) {
        ChatMediaTypes.SelfGroupCreatedResponse.Builder groupCreatedResponse = ChatMediaTypes.SelfGroupCreatedResponse.newBuilder();
        groupCreatedResponse.setTransactionId( ErrorReporter.newTransactionId());
        groupCreatedResponse.setUserId(AppState.myUserId);
        groupCreatedResponse.setRequestId(transactionId);
        groupCreatedResponse.setStatus(CommonTypes.StatusCode.E_200_OK);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfGroupCreatedResponse(groupCreatedResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_CREATED_RSP);
    }

    /**
     * Acknowledges a group-permissions change; the packet type here is
     * E_SET_GROUP_PERMISSIONS_RES.
     */
    public ByteArrayOutputStream setGroupPermissionsResponse(String transactionId) {
        ChatMediaTypes.GroupPermissionsResponse.Builder groupPermissionsResponse = ChatMediaTypes.GroupPermissionsResponse.newBuilder();
        groupPermissionsResponse.setTransactionId( ErrorReporter.newTransactionId());
        groupPermissionsResponse.setStatus(CommonTypes.StatusCode.E_200_OK);
        groupPermissionsResponse.setUserId(AppState.myUserId);
        groupPermissionsResponse.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupPermissionsResponse(groupPermissionsResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SET_GROUP_PERMISSIONS_RES);
    }

    /**
     * Fills the same group-permissions field as setGroupPermissionsResponse; only the packet type
     * E_SELF_GROUP_PERMISSIONS_RES differs.
     */
    public ByteArrayOutputStream selfGroupPermissionsResponse(String transactionId) {
        ChatMediaTypes.GroupPermissionsResponse.Builder groupPermissionsResponse = ChatMediaTypes.GroupPermissionsResponse.newBuilder();
        groupPermissionsResponse.setTransactionId( ErrorReporter.newTransactionId());
        groupPermissionsResponse.setStatus(CommonTypes.StatusCode.E_200_OK);
        groupPermissionsResponse.setUserId(AppState.myUserId);
        groupPermissionsResponse.setRequestId(transactionId);

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setGroupPermissionsResponse(groupPermissionsResponse.build());
        return toPacket(rspRootBuilder.build(), ChatMediaTypes.PacketType.E_SELF_GROUP_PERMISSIONS_RES);
    }



    /**
     * Sets user configuration from three config values and the share-contacts flag, grouped in one
     * nested UserConfig.
     */
    public ByteArrayOutputStream setUserConfigRequest(CommonTypes.ConfigValue configtype, CommonTypes.ConfigValue chatconfig, CommonTypes.ConfigValue deviceconfig, boolean sharecontacts) {


        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        AppState.logger.info("setUserConfigReq:"+AppState.myUserId);
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(  ErrorReporter.newTransactionId());
        ChatMediaTypes.SetUserConfigRequest.Builder setUserConfigBuilder  = ChatMediaTypes.SetUserConfigRequest.newBuilder();
        setUserConfigBuilder.setHeader(commonHeaderBuilder.build());
        CommonTypes.UserConfig.Builder userConfigBuilder = CommonTypes.UserConfig.newBuilder();
        userConfigBuilder.setConfigType(configtype);
        userConfigBuilder.setChatConfig(chatconfig);
        userConfigBuilder.setDeviceConfig(deviceconfig);
        userConfigBuilder.setShareContacts(sharecontacts);

        // Passing the builder makes protobuf build it at this point, so later changes to
        // userConfigBuilder are not sent.
        setUserConfigBuilder.setUserConfig(userConfigBuilder);
        //setting request
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setUserConfigRequest(setUserConfigBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SET_USER_CONFIG_RQT);

    }

    /**
     * Acknowledges this user's own config change with E_200_OK and an empty message.
     */
    public ByteArrayOutputStream selfSetUserConfigResponse() {
        ChatMediaTypes.SelfSetUserConfigResponse.Builder setUserConfigResponse = ChatMediaTypes.SelfSetUserConfigResponse.newBuilder();
        setUserConfigResponse.setTransactionId(  ErrorReporter.newTransactionId());
        setUserConfigResponse.setStatus(CommonTypes.StatusCode.E_200_OK);
        setUserConfigResponse.setUserId(AppState.myUserId);
        setUserConfigResponse.setMessage("");

        ChatMediaTypes.ChatMessageRoot.Builder rspRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rspRootBuilder.setVersion(1);

        rspRootBuilder.setSelfSetUserConfigResponse(setUserConfigResponse.build());
        return toPacket(rspRootBuilder.build(),ChatMediaTypes.PacketType.E_SELF_SET_USER_CONFIG_RSP);
    }

    /**
     * Sets this user's profile name, image and status in one nested UserProfile; the user id is
     * logged first.
     */
    public ByteArrayOutputStream setProfileRequest(String name,String image,String status) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        AppState.logger.info("set profile test:"+AppState.myUserId);
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId(   ErrorReporter.newTransactionId());
        ChatMediaTypes.SetProfileRequest.Builder setProfileBuilder  = ChatMediaTypes.SetProfileRequest.newBuilder();
        setProfileBuilder.setHeader(commonHeaderBuilder.build());

        CommonTypes.UserProfile.Builder updatedProfileBuilder = CommonTypes.UserProfile.newBuilder();
        updatedProfileBuilder.setName(name);
        updatedProfileBuilder.setImage(image);
        updatedProfileBuilder.setStatus(status);
        setProfileBuilder.setProfile(updatedProfileBuilder);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);

        rqstRootBuilder.setProfileRequest(setProfileBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SET_PROFILE_RQT);

    }


    /**
     * Attaches a recording file name to a call id.
     */
    public ByteArrayOutputStream setCallRecordingFileNameRequest(String callid, String filename) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.CallRecordingFileNameRequest.Builder callId = ChatMediaTypes.CallRecordingFileNameRequest.newBuilder();
        callId.setHeader(commonHeaderBuilder.build());
        callId.setCallId(callid);
        callId.setFileName(filename);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setCallRecordingFileNameRequest(callId.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SET_CALL_RECORDING_FILE_NAME_RQT);

    }

    /**
     * Sets mute options for one chat. The user id is sent in both the header and the body, along
     * with the mute type and interval.
     */
    public ByteArrayOutputStream setMuteOptionsRequest(String chatId,String chatName,CommonTypes.MuteType muteType,CommonTypes.MuteInterval muteInterval ) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.MuteOptionsRequest.Builder muteOptions = ChatMediaTypes.MuteOptionsRequest.newBuilder();
        muteOptions.setHeader(commonHeaderBuilder.build());
        muteOptions.setUserId(AppState.myUserId);
        muteOptions.setChatId(chatId);
        muteOptions.setChatName(chatName);
        muteOptions.setMuteType(muteType);
        muteOptions.setMuteInterval(muteInterval);
        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setMuteOptionsRequest(muteOptions.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_SET_MUTE_OPTIONS_REQ);

    }

    /**
     * Sends the new password exactly as given. Unlike loginRequest, no mode-based hashing is
     * applied here.
     */
    public ByteArrayOutputStream updatePasswordRequest(String confirmpassword) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.UpdatePasswordRequest.Builder updatePasswordBuilder = ChatMediaTypes.UpdatePasswordRequest.newBuilder();
        updatePasswordBuilder.setHeader(commonHeaderBuilder.build());
        updatePasswordBuilder.setPassword(confirmpassword);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setUpdatePasswordRequest(updatePasswordBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_UPDATE_PASSWORD_RQT);

    }

    /**
     * Asks to delete one number; the body carries only that number.
     */
    public ByteArrayOutputStream deleteNumberRequest(String toDeleteNo) {
        CommonTypes.CommonHeader.Builder commonHeaderBuilder = CommonTypes.CommonHeader.newBuilder();
        commonHeaderBuilder.setUserId(AppState.myUserId);
        commonHeaderBuilder.setClientName("iamlive-Android");
        commonHeaderBuilder.setTransactionId( ErrorReporter.newTransactionId());

        ChatMediaTypes.DeleteNumberRequest.Builder deleteNumberBuilder = ChatMediaTypes.DeleteNumberRequest.newBuilder();
        deleteNumberBuilder.setHeader(commonHeaderBuilder.build());
        deleteNumberBuilder.setNumber(toDeleteNo);

        ChatMediaTypes.ChatMessageRoot.Builder rqstRootBuilder = ChatMediaTypes.ChatMessageRoot.newBuilder();
        rqstRootBuilder.setVersion(1);
        rqstRootBuilder.setDeleteNumberRequest(deleteNumberBuilder.build());
        return toPacket(rqstRootBuilder.build(),ChatMediaTypes.PacketType.E_DELETE_NUM_RQT);

    }


}
