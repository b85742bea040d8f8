/*
 * Checks screens reached from the More menu and from the settings: the More list's first row, the
 * notifications screen handing off to the system settings, and font size, theme and currency
 * choices that outlive the screen that made them. Each choice test fully closes the choosing
 * screen and then builds a fresh ResetPasswordActivity. That way only state kept outside the first
 * activity can show up in the second. backgroundAfterChoosing walks from settings to the theme
 * picker the way a user would and returns the background color that the next screen resolves.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.ListView;

import com.midero.chat.activity.CurrencyActivity;
import com.midero.chat.activity.FontsizeActivity;
import com.midero.chat.activity.MoreActivity;
import com.midero.chat.activity.MoreSettingsActivity;
import com.midero.chat.activity.NotificationsActivity;
import com.midero.chat.activity.ResetPasswordActivity;
import com.midero.chat.activity.ThemeSettingsActivity;

import android.provider.Settings;

import com.midero.chat.activity.HomeScreenActivity;

import com.midero.chat.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Test
    public void moreFromHomesPopupListsTheMoreRowsAndNotificationsOpenTheSystemSettings() {
        HomeScreenActivity.registrationStatus = "";
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView rows = more.findViewById(R.id.more_list);
        // Builds row 0's view straight from the adapter, with no layout pass, and compares its
        // title text with the add-credit string.
        assertEquals(more.getString(R.string.more_activity_list_add_credit), ((android.widget.TextView)
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.title)).getText().toString());

        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // NotificationsActivity starts the system screen during setup, so its intent is already
        // queued when setup returns.
        Intent next = shadowOf(notifications).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(notifications.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void largerFontAppliesToTheScreensThatFollow() {
        ActivityController<FontsizeActivity> font = Robolectric.buildActivity(FontsizeActivity.class).setup();
        font.get().findViewById(R.id.check_14).performClick();
        // Running the whole teardown shows that the 1.4 scale is kept after the choosing screen is
        // gone, not just applied to that screen.
        font.pause().stop().destroy();
        ResetPasswordActivity next = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        assertEquals(1.4f, next.getResources().getConfiguration().fontScale, 0.01f);
    }

    @Test
    public void darkThemeFromTheSettingsAppliesToTheNextScreenAndLightRestoresIt() {
        // Dark runs first and light second, so the second call checks that light replaces the
        // stored dark choice. The expected values are ARGB ints, compared with TypedValue.data.
        assertEquals(0xFF303030, backgroundAfterChoosing(R.id.drak_check));
        assertEquals(0xFFFAFAFA, backgroundAfterChoosing(R.id.light_checkbox));
    }

    private static int backgroundAfterChoosing(int check) {
        ActivityController<MoreSettingsActivity> settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup();
        settings.get().findViewById(R.id.theme_layout).performClick();
        // The theme screen is built from the intent the settings row actually started, so it
        // receives whatever extras that row adds.
        ActivityController<ThemeSettingsActivity> theme = Robolectric.buildActivity(ThemeSettingsActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        // screens left open by earlier tests (their windows gone with their looper) are not recreated
        ((java.util.Collection<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.appcompat.app.AppCompatDelegate.class, "sActivityDelegates")).clear();
        theme.get().findViewById(check).performClick();
        theme.pause().stop().destroy();
        settings.pause().stop().destroy();
        ResetPasswordActivity next = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        TypedValue background = new TypedValue();
        // Passing true for resolveRefs follows references, so data holds the final color rather
        // than a resource id.
        next.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return background.data;
    }

    @Test
    public void currencyShowsTheNumbersCountryCurrencyAndKeepsTheChoice() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("session_number", "+442079460000");
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        // The shown currency follows the country code of the stored session number:
        // "+442079460000" gives "GBP £".
        assertEquals("GBP £", ((android.widget.TextView) currency.findViewById(R.id.tv_number)).getText().toString());
        // Clicking this choice stores the currency code alone, without the symbol shown above.
        currency.findViewById(R.id.light_checkbox).performClick();
        assertEquals("GBP", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("currency"));
    }
}
