/*
 * Handles the boot-completed broadcast. It reads the "bootstart" flag from the default shared
 * preferences, which is false when unset. If the flag is set, it starts the Lock activity at once
 * through a PendingIntent. Any other action is ignored.
 */
package com.google.code.p.slideunlocker2d;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * On boot, grab the broadcast and look at the preference
 * value to see whether to start the lock screen on boot.
 */
public class BootStartReceiver extends BroadcastReceiver {

    @Override
        public void onReceive(Context ctx, Intent intent) {
        
        // Calling equals on the constant also copes with an intent that has a null action.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
        
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            boolean boot = sp.getBoolean("bootstart", false);
            if (boot) {
                
            	Intent i = new Intent(ctx, Lock.class);
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            	
                //Pending intent ensures that it's run eventually
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0. If
                // send fails with CanceledException, the error is only logged and the lock screen
                // does not appear.
                try {
                    pi.send();
                } catch (CanceledException e) {
                    android.util.Log.e(this.getClass().toString(), e.getMessage(), e);
                }
            }
        }
    }
}
