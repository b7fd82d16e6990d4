package com.google.code.p.slideunlocker2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkinConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SkinConfig config;
    private TabHost tabs;

    @Before
    public void setUp() throws Exception {
        TestSkins.installDefault(app);
        new File(app.getFilesDir(), "skin/blue").mkdir();
        config = Robolectric.buildActivity(SkinConfig.class).setup().get();
        tabs = config.getTabHost();
    }

    private ListView tab(int index) {
        tabs.setCurrentTab(index);
        return (ListView) tabs.getCurrentView();
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    /** Taps the last row with the OI file manager stand-in installed and hands back the chosen file. */
    private void pick(ListView list, String file) {
        PackageInfo fileManager = new PackageInfo();
        fileManager.packageName = "org.openintents.filemanager";
        shadowOf(app.getPackageManager()).installPackage(fileManager);
        shadowOf(list).performItemClick(list.getCount() - 1);
        IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        assertEquals("org.openintents.action.PICK_FILE", pick.intent.getAction());
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + file)));
    }

    @Test
    public void skinsTabSelectsAndDeletes() {
        ListView list = tab(0);
        assertEquals(3, list.getCount());
        assertEquals("Install skins from SD card ...", list.getItemAtPosition(2));
        int blue = list.getItemAtPosition(0).equals("blue") ? 0 : 1;
        shadowOf(list).performItemClick(blue);
        assertEquals("blue", pref("skin"));
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1 - blue, 0);
        assertEquals("default delete failed", ShadowToast.getTextOfLatestToast());
        list.getOnItemLongClickListener().onItemLongClick(list, null, blue, 0);
        assertEquals("default", pref("skin"));
        assertFalse(new File(app.getFilesDir(), "skin/blue").exists());
        assertEquals(2, list.getCount());
    }

    @Test
    public void skinsTabInstallsPickedZip() throws Exception {
        ListView list = tab(0);
        pick(list, TestSkins.zip(tmp.newFile("red.zip"), "red/", "red/skin.xml"));
        assertEquals("Skin install sucessful", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(app.getFilesDir(), "skin/red/skin.xml").exists());
        assertEquals(4, list.getCount());

        pick(list, TestSkins.zip(tmp.newFile("bad.zip"), "bad/", "bad/bg.jpg"));
        assertEquals("Invalid skin file", ShadowToast.getTextOfLatestToast());

        new File(app.getFilesDir(), "skin/red/skin.xml").delete();
        pick(list, TestSkins.zip(tmp.newFile("red2.zip"), "red/", "red/skin.xml"));
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You already have a skin named \"red\" installed", shadowOf(overwrite).getTitle());
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(app.getFilesDir(), "skin/red/skin.xml").exists());
    }

    @Test
    public void withoutFileManagerTheInstallDialogShows() {
        ListView list = tab(0);
        shadowOf(list).performItemClick(list.getCount() - 1);
        assertEquals("Install OI file manager?", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void batteryTabInstallsAndSelectsPickedZip() throws Exception {
        ListView list = tab(1);
        String[] battery = TestSkins.batteryEntries("green");
        pick(list, TestSkins.zip(tmp.newFile("green.zip"), battery));
        assertTrue(new File(app.getFilesDir(), "battery/green/BatteryBG_17.png").exists());
        int green = list.getItemAtPosition(0).equals("green") ? 0 : 1;
        shadowOf(list).performItemClick(green);
        assertEquals("green", pref("battery"));
    }

    @Test
    public void helpTabShowsHelp() {
        tabs.setCurrentTab(2);
        assertTrue(tabs.getCurrentView() instanceof android.widget.ScrollView);
    }
}
