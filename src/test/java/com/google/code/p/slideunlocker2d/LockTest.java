package com.google.code.p.slideunlocker2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.p.slideunlocker2.skin.TxtConfig;
import com.google.code.p.slideunlocker2.ui.MaskedTextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SleepListenService.LocalBinder binder;
    private Lock lock;

    @Before
    public void setUp() throws Exception {
        TestSkins.installDefault(app);
        TxtConfig.getCurrentTxtConfig().txtTimeColor = Color.WHITE;
        TxtConfig.getCurrentTxtConfig().txtTimeSize = -1;
        // the host binds Lock to the service that it starts
        binder = (SleepListenService.LocalBinder)
                Robolectric.buildService(SleepListenService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepListenService.class), binder);
        lock = Robolectric.buildActivity(Lock.class).setup().get();
    }

    private static AbsoluteLayout.LayoutParams pos(View view) {
        return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
    }

    /** The placeholder images are of one colour each: the view shows the file of the same colour. */
    private void assertShows(String file, int id) {
        assertEquals(((BitmapDrawable) Drawable.createFromPath(new File(app.getFilesDir(), file).getPath())).getBitmap().getPixel(0, 0),
                ((BitmapDrawable) ((ImageView) lock.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void drawsTheSkinsPreset() {
        assertShows("skin/default/slider.png", R.id.slider);
        assertShows("skin/default/lcd.png", R.id.lcd);
        assertEquals(10, pos(lock.findViewById(R.id.lcd)).x);
        assertEquals(400, pos(lock.findViewById(R.id.slider_background)).y);
        TextView time = lock.findViewById(R.id.lcd_time);
        assertEquals(25, pos(time).x);
        assertEquals(56f, time.getTextSize(), 0);
        assertEquals(Color.WHITE, time.getCurrentTextColor());
        assertFalse(((TextView) lock.findViewById(R.id.lcd_date)).getText().toString().isEmpty());
        MaskedTextView slide = lock.findViewById(R.id.slider_text);
        assertEquals("slide to unlock", slide.text);
        assertEquals(442, slide.y);
    }

    private void drag(int dx) {
        View slider = lock.findViewById(R.id.slider);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20 + dx, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20 + dx, 20, 0));
    }

    @Test
    public void dragToSlideEndUnlocks() {
        drag(300);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void shortDragSlidesBack() {
        drag(200);
        assertFalse(lock.isFinishing());
        assertEquals(10, pos(lock.findViewById(R.id.slider)).x);
    }

    @Test
    public void batteryImageFollowsLevel() {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShows("battery/default/BatteryBG_9.png", R.id.battery);
    }

    @Test
    public void menuOpensSkinsAndSettingsAndTheirResultsRedraw() {
        shadowOf(lock).clickMenuItem(1);
        IntentForResult skins = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(SkinConfig.class.getName(), skins.intent.getComponent().getClassName());
        shadowOf(lock).clickMenuItem(2);
        IntentForResult settings = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(Preferences.class.getName(), settings.intent.getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TextView time = lock.findViewById(R.id.lcd_time);
        prefs.edit().putInt("txtTimeColor", Color.RED).commit();
        shadowOf(lock).receiveResult(skins.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Color.WHITE, time.getCurrentTextColor());
        shadowOf(lock).receiveResult(skins.intent, Activity.RESULT_OK, null);
        assertEquals(Color.RED, time.getCurrentTextColor());

        prefs.edit().putInt("txtTimeColor", Color.BLUE).putBoolean("nokeyguard", false).commit();
        assertTrue(binder.isKeyguardDisabled());
        shadowOf(lock).receiveResult(settings.intent, Preferences.RESULT_COLOR_CHANGED, null);
        assertEquals(Color.BLUE, time.getCurrentTextColor());
        assertFalse(binder.isKeyguardDisabled());
    }
}
