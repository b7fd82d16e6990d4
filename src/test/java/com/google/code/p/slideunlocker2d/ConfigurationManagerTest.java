package com.google.code.p.slideunlocker2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import skinserver.SkinDownloadServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits while the downloader thread works and posts to the main looper. */
    private <T> T waitFor(Supplier<T> result) throws InterruptedException {
        T value;
        for (int i = 0; (value = result.get()) == null && i < 300; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    @Test
    public void firstRunDownloadsAndInstallsTheDefaultSkinThenOpensLock() throws Exception {
        HttpServer server = SkinDownloadServer.start();
        try {
            Robolectric.buildActivity(ConfigurationManager.class).setup();
            Intent started = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Lock.class.getName(), started.getComponent().getClassName());
            assertTrue(ConfigurationManager.allFilesExist(app.getFilesDir()));
            assertTrue(new File("/sdcard/slideunlocker-googlecode-com/default.zip").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installedSkinOpensLockAtOnce() throws Exception {
        TestSkins.installDefault(app);
        ActivityController<ConfigurationManager> cm = Robolectric.buildActivity(ConfigurationManager.class).setup();
        assertEquals(Lock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cm.get().isFinishing());
    }

    @Test
    public void failedDownloadShowsToast() throws Exception {
        SkinDownloadServer.start().stop(0);
        ConfigurationManager cm = Robolectric.buildActivity(ConfigurationManager.class).setup().get();
        assertNotNull(cm.findViewById(R.id.progress_indicator));
        assertTrue(waitFor(ShadowToast::getTextOfLatestToast).startsWith("Downloading failed"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unwritableSdCardDoesNotOpenLock() throws Exception {
        File sdcard = new File("/sdcard"), away = new File("/sdcard-away");
        assertTrue(sdcard.renameTo(away));
        try {
            Robolectric.buildActivity(ConfigurationManager.class).setup();
            String last = waitFor(() -> ShadowToast.shownToastCount() > 1 ? ShadowToast.getTextOfLatestToast() : null);
            assertTrue(last.startsWith("Downloading failed"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            assertTrue(away.renameTo(sdcard));
        }
    }

    @Test
    public void partialInstallIsDeleted() throws Exception {
        TestSkins.installDefault(app);
        File lcd = new File(app.getFilesDir(), "skin/default/lcd.png");
        assertTrue(new File(app.getFilesDir(), "skin/default/bg.jpg").delete());
        assertFalse(ConfigurationManager.allFilesExist(app.getFilesDir()));
        assertFalse(lcd.exists());
    }

    @Test
    public void installSkipsEntriesOutsideItsBase() throws Exception {
        File base = tmp.newFolder("base");
        String zip = TestSkins.zip(tmp.newFile("evil.zip"), "ok/", "ok/skin.xml", "../evil.txt");
        ConfigurationManager.installSkin(base, new byte[16384], zip);
        assertTrue(new File(base, "ok/skin.xml").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void validateSkinAndBatterySkin() throws Exception {
        assertEquals("blue", ConfigurationManager.validateSkin(
                TestSkins.zip(tmp.newFile("blue.zip"), "blue/", "blue/skin.xml")));
        assertNull(ConfigurationManager.validateSkin(TestSkins.zip(tmp.newFile("noxml.zip"), "blue/", "blue/bg.jpg")));
        assertNull(ConfigurationManager.validateSkin(TestSkins.zip(tmp.newFile("blue.jar"), "blue/", "blue/skin.xml")));

        String[] battery = TestSkins.batteryEntries("green");
        assertEquals("green", ConfigurationManager.validateBatterySkin(TestSkins.zip(tmp.newFile("green.zip"), battery)));
        assertNull(ConfigurationManager.validateBatterySkin(TestSkins.zip(tmp.newFile("short.zip"),
                Arrays.copyOf(battery, 17))));
    }
}
