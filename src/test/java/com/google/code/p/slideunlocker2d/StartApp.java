/*
 * Launches the app's launcher activity under Robolectric, waits until it starts another activity,
 * then builds Lock from that intent and draws its window into target/lock-screen.png. The skin
 * server and battery broadcast come first so they are in place before the first setup runs.
 */
package com.google.code.p.slideunlocker2d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import skinserver.SkinDownloadServer;

/**
 * The start command (README): launches the app as Android does, under Robolectric, against the
 * stub skin download server, and writes what the lock screen shows to target/lock-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sets the JVM's http proxy, so it must come before any activity that connects.
        SkinDownloadServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the device's battery state, as Android keeps it
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        Intent next;
        // Loops until some activity is started; each pass sleeps to let background threads run,
        // then runs what they posted to the main looper.
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric only records started activities, so Lock is built here; the component in
        // next is never checked.
        Activity lock = Robolectric.buildActivity(Lock.class, next).setup().get();

        View screen = lock.getWindow().getDecorView();
        // createBitmap throws if the decor view has a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/lock-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Lock screen: " + png.getAbsolutePath());
    }
}
