/*
 * Tests the shared helpers against a local HTTP API server that is started fresh on a free port
 * for each test: the preference store, the Retrofit API, the chat database read back through
 * UserSession, and the plain ApiClient GET.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.database.ChatDatabase;
import app.net.ApiClientFactory;
import app.net.ApiService;
import retrofit2.Response;
import sdk.core.manager.UserSession;
import standin.HttpApiServer;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    private HttpApiServer api;

    @Before
    public void startApi() throws Exception {
        // Port 0 lets the server pick any free port, and baseUrl then reports the address it
        // actually uses.
        api = HttpApiServer.start(0);
        System.setProperty("chat.api.url", api.baseUrl());
    }

    @After
    public void stopApi() {
        api.stop();
    }

    @Test
    public void preferenceStoreKeepsValueAcrossInstances() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("ThemeName", "DarkTheme");
        assertEquals("DarkTheme", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("ThemeName"));
        // A key that was never written reads back as an empty string, not null.
        assertEquals("", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("unset"));
    }

    @Test
    public void appVersionComesFromTheApi() throws Exception {
        api.androidVersion = 7;
        Response<JsonObject> reply = ApiClientFactory.createRetrofit().create(ApiService.class).getAppVersion("+15550001", "h").execute();
        // The reply nests the version as data.message[0].value, so 7 set on the server comes back
        // through all four levels.
        assertEquals(7, reply.body().getAsJsonObject("data").getAsJsonArray("message").get(0).getAsJsonObject().get("value").getAsInt());
    }

    @Test
    public void contactWrittenByTheEngineReadsBackThroughUserSession() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(ChatDatabase.NAME);
        // The database file does not exist before the first write, and insertRow creates it.
        assertFalse(file.exists());
        ChatDatabase.insertRow("42", "+15550002", "", "pic7", "", "");
        assertTrue(file.exists());
        Cursor cursor = UserSession.getContactCursor("allsmobilenumber", "+15550002");
        assertTrue(cursor.moveToNext());
        // "pic7", the fourth argument to insertRow, must come back in the allsProfilePicId column
        // of the row found by number.
        assertEquals("pic7", cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId")));
        cursor.close();
    }

    @Test
    public void apiClientGetReturnsTheReplyBody() {
        api.androidVersion = 9;
        // The URL names another host, yet the body must hold the value 9 set on the local server;
        // %2B is the percent-encoded '+', so the username is +15550001.
        String body = ApiClient.get("https://system.example:4443/api/getappversion?username=%2B15550001&password=h");
        // Passing body as the message shows the whole reply when the check fails.
        assertTrue(body, body.contains("\"value\":9"));
    }
}
