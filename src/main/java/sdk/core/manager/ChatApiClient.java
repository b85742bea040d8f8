package sdk.core.manager;

import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatService;
import app.core.AppState;
import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.RequestFactory;
import sdk.core.config.OfflineUsersConfig;
import sdk.core.config.SipCallConfig;

/**
 * The chat engine as the screens call it: sign-up, activation, login and logout, contacts and
 * the client settings. Requests go through ChatService; their results come back as the local
 * broadcasts of ServerPackets (SIGNUP_RESPONSE, ACTIVATION_RESPONSE, LOGIN_RESULT, ...).
 */
public class ChatApiClient {

    /** The credentials of the login waiting for its result; stored in UserSession once accepted. */
    private static String loginNumber = "";
    private static String loginPassword = "";

    private final ChatService chatService = new ChatService();

    /** Signs the number up with the password it will log in with; the server sends an activation code. */
    public boolean verifyPhoneNumber(String phoneNumber, String password) {
        return chatService.verifyPhoneNumber(password, phoneNumber, "", true);
    }

    /** Activates the number signed up with this password, with the code the server sent. */
    public boolean registerDevice(String password, String code) {
        return chatService.registerDevice(password, code);
    }

    public boolean login(String phoneNumber, String password, boolean background) {
        loginNumber = phoneNumber;
        loginPassword = password;
        AppState.backgroundLogin = background;
        AppState.loginInProgress = true;
        AppState.loginResultPending = true;
        return chatService.registerAccount(password, phoneNumber, ChatDatabase.getSetting("setings_brandpin"));
    }

    /** The call account is the chat account: this logs the stored user in again. */
    public boolean login(String username, String password, SipCallConfig config) {
        return login(UserSession.getLoginId(), UserSession.getPassword(), false);
    }

    /** Called by the packet reader when the server accepts the login. */
    public static void loginAccepted() {
        PreferenceStore store = new PreferenceStore(AppContextHolder.context);
        store.putString(UserSession.KEY_NUMBER, loginNumber);
        store.putString(UserSession.KEY_PASSWORD, loginPassword);
    }

    public void onActivated() {
        ChatDatabase.saveSetting("setings_activated", "1");
    }

    public void setCountryCode(boolean fromSignup, int countryCode) {
        ChatDatabase.setIntSetting("setings_countrycode", countryCode);
    }

    /** The server takes the new password once it is sent; the stored login follows it. */
    public boolean changePassword(String oldPassword, String newPassword) {
        boolean sent = new ConnectionManager().send(new RequestFactory().updatePasswordRequest(newPassword));
        if (sent) {
            new PreferenceStore(AppContextHolder.context).putString(UserSession.KEY_PASSWORD, newPassword);
        }
        return sent;
    }

    public void logout() {
        ChatDatabase.saveSetting("setings_loginstatus", "0");
        ConnectionManager connection = new ConnectionManager();
        connection.cancelAlarm();
        connection.disconnect();
    }

    /** Asks which phone-book numbers are app users: all of them, or those not known as users yet. */
    public boolean syncContacts(boolean all, int countryCode) {
        Cursor cursor = UserSession.getContacts(true);
        List<String> numbers = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (all || !"1".equals(cursor.getString(cursor.getColumnIndexOrThrow("isAppContact")))) {
                numbers.add(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
            }
        }
        cursor.close();
        setCountryCode(false, countryCode);
        return new ConnectionManager().send(new RequestFactory().isAppContactRequest(numbers));
    }

    public boolean unblockNumber(String number) {
        return chatService.unblockContact(number);
    }

    /** Keeps the receivers that get the engine's events while no screen is open. */
    public boolean registerOfflineUsers(OfflineUsersConfig config) {
        ChatDatabase.saveSetting("setings_offlineusers", serialize(config));
        return true;
    }

    /** Hands intent to the receiver that registerOfflineUsers named under key (OfflineUsersConfig's field). */
    public static void toOfflineReceiver(String key, Intent intent) {
        String config = ChatDatabase.getSetting("setings_offlineusers");
        if (!config.isEmpty()) {
            JsonElement receiver = JsonParser.parseString(config).getAsJsonObject().get(key);
            if (receiver == null || receiver.isJsonNull()) {
                return;
            }
            intent.setClassName(AppContextHolder.context, receiver.getAsString());
            AppContextHolder.context.sendBroadcast(intent);
        }
    }

    public String serialize(OfflineUsersConfig config) {
        return new Gson().toJson(config);
    }

    /** While enabled the connection stays up; otherwise the alarm closes it. */
    public void setEnabled(boolean enabled) {
        AppState.stayConnected = enabled;
    }

    public void setCallsEnabled(boolean enabled) {
        ChatDatabase.saveSetting("setings_callsenabled", enabled ? "1" : "0");
    }

    /** NWMonitor found the network up again: a new round of login retries may start. */
    public void onNetworkAvailable() {
        AppState.loginRetryCount = 0;
    }
}
