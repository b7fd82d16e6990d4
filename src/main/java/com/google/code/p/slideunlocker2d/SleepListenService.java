/*
 * Runs a background service that stands in for the system keyguard. On creation it disables the
 * keyguard if the "nokeyguard" preference allows, and registers a receiver that opens the Lock
 * activity each time the screen turns off. Bound clients use LocalBinder to switch the keyguard on
 * or off, and the shared keyguardDisabled flag records the current state so repeated requests are
 * skipped. onDestroy unregisters the receiver and turns the keyguard back on.
 */
package com.google.code.p.slideunlocker2d;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class SleepListenService extends Service
{
    
    private BroadcastReceiver screenoffReceiver;
    private KeyguardManager mKeyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private final IBinder mBinder = new LocalBinder();
    /**
     * True while mKeyguardLock holds the system keyguard off; setKeyguard reads it so a disable or
     * reenable is never repeated for the same state.
     */
    private boolean keyguardDisabled = false;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }
    
    private void registerIntentReceivers()
    {
    	IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // screenoffReceiver must already be built, so onCreate calls this only after creating the
        // receiver.
        registerReceiver(screenoffReceiver, filter);
    	
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }
    
    @Override
    public void onCreate()
    {
    	keyguardDisabled = false;
    	
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("LOCK20");
        
        // A missing preference reads as true, so on a fresh install the keyguard is disabled at
        // once.
        boolean nokeyguard = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nokeyguard", true);
        if (nokeyguard) {
        	mKeyguardLock.disableKeyguard();
        	keyguardDisabled = true;
        	Toast.makeText(getApplicationContext(), "Phone keyguard disabled.", Toast.LENGTH_SHORT).show();
        }
        
        // Show the lock screen activity whenever the screen turns off
        screenoffReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                {

                    Intent i = new Intent (getApplicationContext(), Lock.class);
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so
                    // the Intent built here is the one sent.
                    PendingIntent lockerIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                    try
                    {
                        lockerIntent.send();
                    }
                    catch (PendingIntent.CanceledException e)
                    {
                        Log.e(getClass().toString(), e.getMessage(), e);
                    }
                }
       
            }
        };
               
        registerIntentReceivers();
    }
    
    
    public class LocalBinder extends Binder
    {
        SleepListenService getService()
        {
            return SleepListenService.this;
        }
        
        /**
         * Passing true turns the keyguard back on and false turns it off; a request that matches
         * the current state does nothing, so two setKeyguard(false) calls disable it only once.
         */
        public void setKeyguard(boolean enable) {
        	if(mKeyguardLock != null) {
        		if (enable) {
	        		if (keyguardDisabled) {
		        		mKeyguardLock.reenableKeyguard();
		        		keyguardDisabled = false;
	        		}
	        	}else{
	        		if (!keyguardDisabled) {
		        		mKeyguardLock.disableKeyguard();
		        		keyguardDisabled = true;
	        		}
	        	}
        	}
        }
        
        public boolean isKeyguardDisabled() {
        	return keyguardDisabled;
        }
        
    }
    
    @Override
    public void onDestroy()
    { 
    	// The receiver is null only if onCreate stopped before assigning it, and unregistering
    	// null would throw.
    	if (screenoffReceiver != null)
    		unregisterReceiver(screenoffReceiver);
    	
    	// Restores the system keyguard when the service ends, so the phone is not left without a
    	// lock screen.
    	mKeyguardLock.reenableKeyguard();
    	
    	Toast.makeText(this, "Lock 2.0 background service stopped. Key guard reenabled.", Toast.LENGTH_SHORT).show();
    }
    
}
