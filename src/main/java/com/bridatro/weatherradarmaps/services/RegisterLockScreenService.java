/*
 * Keeps a single static LockScreenReceiver registered for the process. onCreate registers it once
 * on the application context, and onStartCommand asks to be sticky so a killed service comes back
 * and registers again. onDestroy unregisters it only when the lock-screen preference is off. The
 * register method and the unregister block synchronize on the class, so they cannot interleave.
 */
package com.bridatro.weatherradarmaps.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.receivers.LockScreenReceiver;

/**
 * Keeps LockScreenReceiver registered while the lock screen is on. Screen on/off broadcasts only
 * reach receivers registered at runtime, so a manifest entry cannot do this.
 */
public class RegisterLockScreenService extends Service {

    /**
     * One receiver per process, on the application context, so it outlives this service if the
     * system stops it while the lock screen is still on.
     */
    private static LockScreenReceiver lockScreenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerLockScreenReceiver(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service, and so the receiver, after a kill.
        return START_STICKY;
    }

    /**
     * Synchronized on the same class monitor as the block in onDestroy. The null check makes
     * repeat onCreate calls, such as after a sticky restart, do nothing.
     */
    private static synchronized void registerLockScreenReceiver(Context context) {
        if (lockScreenReceiver != null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        lockScreenReceiver = new LockScreenReceiver();
        // Registered on the context passed in, which is always the application context here, so
        // unregistering must also use the application context.
        context.registerReceiver(lockScreenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Callers stop this service to turn the lock screen off; only then is the receiver
        // dropped.
        if (!new AppPreferences(this).isLockScreenEnabled()) {
            synchronized (RegisterLockScreenService.class) {
                if (lockScreenReceiver != null) {
                    try {
                        getApplicationContext().unregisterReceiver(lockScreenReceiver);
                    } catch (IllegalArgumentException e) {
                        // Thrown if the receiver was already unregistered; the field is still
                        // cleared below, so a later onCreate registers a fresh one.
                        e.printStackTrace();
                    }
                    lockScreenReceiver = null;
                }
            }
        }
        super.onDestroy();
    }
}
