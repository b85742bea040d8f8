package com.midero.chat;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiClientFactory;
import app.net.ApiService;
import retrofit2.Response;
import standin.HttpApiServer;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    private HttpApiServer api;

    @Before
    public void startApi() throws Exception {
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
        assertEquals("", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("unset"));
    }

    @Test
    public void appVersionComesFromTheApi() throws Exception {
        api.androidVersion = 7;
        Response<JsonObject> reply = ApiClientFactory.createRetrofit().create(ApiService.class).getAppVersion("+15550001", "h").execute();
        assertEquals(7, reply.body().getAsJsonObject("data").getAsJsonArray("message").get(0).getAsJsonObject().get("value").getAsInt());
    }
}
