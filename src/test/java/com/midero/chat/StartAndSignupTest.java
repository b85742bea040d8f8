/*
 * Drives the start and sign-up screens under Robolectric against a local chat server and HTTP API
 * server, both started on free ports whose addresses go into system properties before the common
 * service is created. Tests build activities, click their views and follow the intents each screen
 * starts, handing results back with receiveResult. Background network work is awaited with
 * waitFor, which also runs the main looper. Login state is checked through the already-login
 * preference. StatusTest reuses the static helpers signUpAndLogIn, freshBroadcasts and waitFor.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.LoginActivity;
import com.midero.chat.activity.PasswordActivity;
import com.midero.chat.activity.SignupActivity;
import com.midero.chat.activity.SplashScreenActivity;
import com.midero.chat.activity.StatusActivity;
import com.midero.chat.activity.TermsConditionsActivity;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;
import standin.HttpApiServer;
import voip.sdk.constants.BroadcastActions;

/** The app's start: Splash, the terms, sign-up with activation and login, and the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignupTest {

    /**
     * Local part only: the sign-up test puts the country code from the screen in front of it, and
     * the other test puts "+1" in front of it.
     */
    private static final String NUMBER = "5550123";
    private ChatServer chat;
    private HttpApiServer api;

    @Before
    public void start() throws Exception {
        // Runs first, before any service or screen registers receivers, so that receivers left by
        // earlier tests end up on the old manager.
        freshBroadcasts();
        chat = ChatServer.start(0);
        api = HttpApiServer.start(0);
        // These are set before the service is created and any screen is built, so this test's
        // ports are the ones in effect.
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        System.setProperty("chat.api.url", api.baseUrl());
        Robolectric.buildService(CACommonService.class).create();
        // The static dialog field outlives a test, so it is cleared here; otherwise a dialog from
        // an earlier test could satisfy or break the checks on it.
        SplashScreenActivity.alertDialog = null;
    }

    @After
    public void stop() {
        // The app's connection is closed before the server stops, so the client is not left
        // talking to a closed socket.
        new ConnectionManager().disconnect();
        chat.stop();
        api.stop();
    }

    @Test
    public void firstStartShowsVersionThenTerms() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.tv_splash_version)).getText().toString().startsWith("Version"));
        // Nothing has started right after setup, because the move to the terms is posted with a
        // delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor advances the paused main-looper clock by 500 ms, which runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TermsConditionsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionShowsUpdateDialogOnce() throws Exception {
        // Marks the user as logged in, so Splash heads for Home instead of the terms, as the other
        // tests show.
        prefs().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        // Puts the server's version above the app's own, which makes the update dialog appear
        // instead of a move on.
        api.androidVersion = 99;
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> SplashScreenActivity.alertDialog != null);
        assertTrue(SplashScreenActivity.alertDialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // Cleared so that a new dialog would show up again; the final assertion proves the second
        // start opens none.
        SplashScreenActivity.alertDialog = null;
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(SplashScreenActivity.alertDialog);
    }

    @Test
    public void versionCheckAnsweredWithAnErrorStillOpensHome() throws Exception {
        prefs().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        // Appending "moved/" to the base URL means the version check no longer reaches its usual
        // path, yet Splash must still go on to Home.
        System.setProperty("chat.api.url", api.baseUrl() + "moved/");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newNumberSignsUpActivatesAndLogsIn() throws Exception {
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();
        Intent toSignup = shadowOf(terms).getNextStartedActivity();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        // Robolectric records a permission request as a started activity whose intent lists the
        // names. getNextStartedActivity also removes that intent from the queue, so the later peek
        // only sees the intent for PasswordActivity.
        assertTrue(Arrays.asList(shadowOf(signup).getNextStartedActivity().getStringArrayExtra(
                PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(Manifest.permission.READ_CONTACTS));
        // The regex keeps what is inside the parentheses of the country label; for example "X
        // (+1)" gives "+1", so number becomes "+15550123".
        String number = ((TextView) signup.findViewById(R.id.tv_country)).getText().toString().replaceAll(".*\\((.*)\\)", "$1") + NUMBER;
        ((EditText) signup.findViewById(R.id.et_number)).setText(NUMBER);
        ((EditText) signup.findViewById(R.id.et_password)).setText("secret");
        signup.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity waits without taking the intent off the queue, so
        // getNextStartedActivity can still read it next.
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent toPassword = shadowOf(signup).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), toPassword.getComponent().getClassName());
        assertEquals(number, toPassword.getStringExtra("phoneNumber"));

        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, toPassword).setup().get();
        ((EditText) password.findViewById(R.id.et_code)).setText(chat.activationCode(number));
        password.findViewById(R.id.btn_verify).performClick();
        // PasswordActivity finishes itself once verification succeeds, and only then are its
        // result and the preference checked.
        waitFor(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertTrue(prefs().getBoolean(RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login)));
        // Passes PasswordActivity's RESULT_OK back to the sign-up screen, as if it had just
        // returned, which makes it start StatusActivity.
        shadowOf(signup).receiveResult(toPassword, Activity.RESULT_OK, null);
        Intent toStatus = shadowOf(signup).getNextStartedActivity();
        assertTrue(toStatus.getBooleanExtra("isFreshLogin", false));
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, toStatus).setup().get();
        status.findViewById(R.id.btn_continue).performClick();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());

        // A fresh start after login skips the terms and goes to Home, which shows that the login
        // state persisted.
        SplashScreenActivity next = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsTheUserOut() throws Exception {
        ChatApiClient client = new ChatApiClient();
        // The sign-up is done directly through ChatApiClient so that only the login goes through a
        // screen.
        client.verifyPhoneNumber("+1" + NUMBER, "secret");
        waitFor(() -> chat.activationCode("+1" + NUMBER) != null);
        // A one-element array acts as a mutable flag that the anonymous receiver can set, since it
        // may only capture effectively final locals.
        boolean[] activated = new boolean[1];
        // The receiver is registered before registerDevice so the activation broadcast cannot
        // arrive unheard.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activated[0] = true;
            }
        }, new IntentFilter(BroadcastActions.ACTIVATION_RESPONSE));
        client.registerDevice("secret", chat.activationCode("+1" + NUMBER));
        waitFor(() -> activated[0]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("loginuser", "+1" + NUMBER)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_submit).performClick();
        // The failure is reported asynchronously, so the test waits for the toast before checking
        // its text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The already-login preference stays false, so a later Splash would not go to Home.
        assertFalse(prefs().getBoolean(login.getString(R.string.splash_pref_is_already_login)));
    }

    private static PreferenceStore prefs() {
        // Builds a new store on each call; values survive because the store persists them, as
        // SharedLayerTest checks.
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** Signs the number up with password "secret", activates it and logs it in, as the sign-up screens do. */
    static void signUpAndLogIn(ChatServer chat, String number) throws Exception {
        ChatApiClient client = new ChatApiClient();
        client.verifyPhoneNumber(number, "secret");
        // the sign-up answer's password mode, which the login's password follows, is stored first
        waitFor(() -> chat.activationCode(number) != null && ChatDatabase.getIntSetting("setings_needupdatedpassword") == 2);
        // The device is registered with the activation code the server issued for the verify
        // request above.
        client.registerDevice("secret", chat.activationCode(number));
        client.login(number, "secret", false);
        // Returns only once the session reports a login, so callers can send at once.
        waitFor(UserSession::isLoggedIn);
    }

    /** A new LocalBroadcastManager, so that screens left open by earlier tests hear nothing of this one. */
    static void freshBroadcasts() throws Exception {
        // Clearing the private static singleton field makes the next getInstance build a new
        // manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 2000 rounds of running the main looper and sleeping 10 ms, which gives the
        // condition about 20 seconds or more.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }
}
