package com.google.code.p.slideunlocker2.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SkinSettings parse(String xml) throws Exception {
        File file = new File(app.getFilesDir(), "skin.xml");
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return new SkinSettingsParser().parseSettingsFile(file.getPath());
    }

    private void assertFails(String xml) throws Exception {
        try {
            parse(xml);
            fail();
        } catch (SkinSettingsParser.SettingParseException expected) {
        }
    }

    @Test
    public void parserFillsMapsAndDefaults() throws Exception {
        SkinSettings s = parse("<skin name='x' compatibleversion='2'>"
                + "<lcd_times><lcd_txt name='t' posX='5' posY='6' textSize='40' textColor='#FF0000'/></lcd_times>"
                + "<lcd_dates><lcd_txt name='d'/></lcd_dates>"
                + "<sliders><slider name='s' imageFilename='s.png'/></sliders>"
                + "<slider_texts><slider_text name='st'/></slider_texts>"
                + "<presets><preset name='p' sliderRef='s' lcdTimeRef='t'/></presets></skin>");
        assertEquals(2, s.version);
        assertEquals(40f, s.lcdTimeTexts.get("t").textSize, 0);
        assertEquals(Color.RED, s.lcdTimeTexts.get("t").textColor);
        assertEquals(5, s.lcdTimeTexts.get("t").pos.x);
        assertEquals(-1, s.lcdDateTexts.get("d").pos.y);
        assertEquals(-1f, s.lcdDateTexts.get("d").textSize, 0);
        assertEquals(265, s.sliders.get("s").slideEnd);
        assertEquals("slide to unlock", s.sliderTexts.get("st").text);
        assertEquals("s", s.presets.get("p").slider);
        assertTrue(s.lcdTimeTexts.containsKey("t") && !s.lcdDateTexts.containsKey("t"));
    }

    @Test
    public void parserRejectsMissingVersionAndBadColour() throws Exception {
        assertFails("<skin name='x'></skin>");
        assertFails("<skin compatibleversion='1'><lcd_times><lcd_txt name='t' textColor='red-ish'/></lcd_times></skin>");
    }

    @Test
    public void deletingTheChosenSkinFallsBackToDefault() {
        new File(app.getFilesDir(), "skin/blue").mkdirs();
        new File(app.getFilesDir(), "skin/default").mkdirs();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        sp.edit().putString("skin", "blue").commit();
        SkinManager sm = new SkinManager(app);
        assertFalse(sm.deleteSkin("Default"));
        assertTrue(sm.deleteSkin("blue"));
        assertEquals("default", sp.getString("skin", null));
        assertTrue(new File(app.getFilesDir(), "skin/default").exists());
    }

    @Test
    public void txtConfigSavesAndLoadsTheSameValues() {
        TxtConfig config = TxtConfig.getCurrentTxtConfig();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        config.txtDateColor = Color.BLUE;
        config.txtSlideSize = 22;
        config.fontSlideName = "android_mono";
        TxtConfig.saveToPref(sp.edit());
        config.txtDateColor = Color.BLACK;
        config.txtSlideSize = -1;
        config.fontSlideName = "android_default";
        TxtConfig.loadFromPref(app, sp);
        assertEquals(Color.BLUE, config.txtDateColor);
        assertEquals(22, config.txtSlideSize);
        assertEquals(android.graphics.Typeface.MONOSPACE, config.fontSlide);
    }
}
