package com.google.code.p.slideunlocker2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.google.code.p.slideunlocker2.skin.TxtConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();

    private void click(String key) {
        Preference preference = prefs.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void fontPackAnswerForTimeIsSaved() {
        TxtConfig.getCurrentTxtConfig().txtTimeSize = 60;
        click("txttime");
        IntentForResult request = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals("com.rennolix.fonts.ACTION_REQUEST_FOR_FONTS", request.intent.getAction());
        assertEquals(30, request.intent.getIntExtra("txtsize", 0));

        shadowOf(prefs).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("txtcolor", Color.YELLOW).putExtra("txtsize", 40)
                .putExtra("fontpname", "com.android.system").putExtra("fontname", "android_serif"));
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(80, saved.getInt("txtTimeSize", 0));
        assertEquals(Color.YELLOW, saved.getInt("txtTimeColor", 0));
        assertEquals("android_serif", saved.getString("fontTimeName", null));
        assertEquals(Typeface.SERIF, TxtConfig.getCurrentTxtConfig().fontTime);
        assertEquals(Preferences.RESULT_COLOR_CHANGED, shadowOf(prefs).getResultCode());
    }

    @Test
    public void withoutFontPackTheMarketDialogShows() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click("txtdate");
        assertEquals("No installed font pack found", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
