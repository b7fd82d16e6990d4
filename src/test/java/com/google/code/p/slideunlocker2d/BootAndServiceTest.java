package com.google.code.p.slideunlocker2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BootAndServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void set(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private boolean keyguardEnabled() {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(km.newKeyguardLock("LOCK20")).isEnabled();
    }

    @Test
    public void bootOpensLockOnlyWhenBootstartIsSet() {
        new BootStartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
        set("bootstart", true);
        new BootStartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Lock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceDisablesKeyguardAndOpensLockOnScreenOff() {
        ServiceController<SleepListenService> service = Robolectric.buildService(SleepListenService.class).create();
        assertFalse(keyguardEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Lock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SleepListenService.LocalBinder binder = (SleepListenService.LocalBinder) service.get().onBind(null);
        binder.setKeyguard(true);
        assertTrue(keyguardEnabled());
        binder.setKeyguard(false);
        binder.setKeyguard(false);
        assertTrue(binder.isKeyguardDisabled());
        assertFalse(keyguardEnabled());
        service.destroy();
        assertTrue(keyguardEnabled());
    }

    @Test
    public void serviceKeepsKeyguardWhenNokeyguardIsOff() {
        set("nokeyguard", false);
        SleepListenService.LocalBinder binder = (SleepListenService.LocalBinder)
                Robolectric.buildService(SleepListenService.class).create().get().onBind(null);
        assertFalse(binder.isKeyguardDisabled());
        assertTrue(keyguardEnabled());
    }
}
