/*
 * Runs the lock-screen overlay as a started, unbound service. onCreate gets the window manager,
 * registers the unlock receiver and loads the ad banner once per process. Each onStartCommand
 * first satisfies the foreground rule, then checks the preference, then shows the overlay unless
 * one is already up. showLockScreen builds the pager from the first saved address and adds it as a
 * window. Every way out (unlock broadcast, unlock bar, item click, failed addView) goes through
 * onUnlock. That method removes the overlay and stops the service, so onDestroy finishes the
 * teardown.
 */
package com.bridatro.weatherradarmaps.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.common.Logger;
import com.google.android.gms.ads.AdListener;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.customviews.CirclePageIndicatorLockScreen;
import com.bridatro.weatherradarmaps.ui.lockscreen.LockScreenCallback;
import com.bridatro.weatherradarmaps.ui.lockscreen.LockScreenPagerAdapter;
import com.bridatro.weatherradarmaps.ui.lockscreen.OnLockItemClickListener;
import com.bridatro.weatherradarmaps.utils.AppConstants;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.StoreHelper;

import java.util.List;

/**
 * Shows the lock-screen weather pages in a full-screen overlay window over the keyguard until the
 * unlock bar is slid, an item is opened or the unlock broadcast arrives. Started by
 * LockScreenReceiver, as a foreground service from Android O on.
 */
public class LockScreenService extends Service implements LockScreenCallback, OnLockItemClickListener {

    /**
     * Sent by the lock screen's settings dialog when it is done.
     */
    public static final String ACTION_UNLOCK = "com.theweather.channel.radar.storm.weather.unlock";
    /**
     * Used both to create the channel and to build the notification, so the two must stay equal.
     */
    private static final String CHANNEL_ID_LOCK_SCREEN = "CHANNEL_ID_LOCK_SCREEN";
    /**
     * startForeground needs a non-zero id; 2222 also keeps it apart from the ongoing
     * notification's 2221.
     */
    private static final int NOTIFICATION_ID = 2222;

    /**
     * lockView, viewPager and pagerAdapter are set together in showLockScreen and cleared together
     * in removeLockScreen. A non-null lockView is what marks the overlay as shown.
     */
    private WindowManager windowManager;
    private View lockView;
    private ViewPager viewPager;
    private LockScreenPagerAdapter pagerAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the service, not just while the overlay is up.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUnlock();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        registerReceiver(unlockReceiver, new IntentFilter(ACTION_UNLOCK));
        // The details page shows this banner; it is loaded once per process and shown once loaded.
        if (BuildFlags.adsEnabled && AppConstants.lockScreenBanner == null) {
            // The banner lives in a static field, so it survives this service being stopped and
            // started again within the same process.
            AppConstants.lockScreenBanner = AdHelper.createAdsBanner(getApplicationContext(), new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AppConstants.lockScreenBanner != null) {
                        AppConstants.lockScreenBanner.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService must be answered with startForeground before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // The preference is read on every start. When it is off, the service stops right after
        // startForeground, so the foreground rule is still met on O and later.
        if (!new AppPreferences(this).isLockScreenEnabled()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Screen on and off both start the service; an already shown lock screen stays as it is.
        if (lockView == null) {
            showLockScreen();
        }
        // The service is not recreated after a kill; the next start comes from a new broadcast.
        return START_NOT_STICKY;
    }

    /**
     * Called on every start from O on. Creating a channel whose id already exists does not change
     * its importance, so the repeats are harmless.
     */
    private android.app.Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_LOCK_SCREEN,
                        getString(R.string.txt_lock_screen_channel), NotificationManager.IMPORTANCE_MIN));
            }
        }
        // Before O the channel id is ignored and the minimum priority keeps the notification out
        // of the way.
        return new NotificationCompat.Builder(this, CHANNEL_ID_LOCK_SCREEN)
                .setSmallIcon(R.drawable.ic_lock_home)
                .setContentTitle(getString(R.string.txt_lock_screen_channel))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }

    private void showLockScreen() {
        // Both stay null when there is no saved address or the SDK throws. The adapter then gets
        // null weather and an empty name instead of the screen failing.
        Address address = null;
        WeatherEntity weather = null;
        try {
            List<Address> addresses = WeatherSdk.getInstance().getDataManager().getAddresses();
            if (addresses != null && !addresses.isEmpty()) {
                // Only the first saved address is shown.
                address = addresses.get(0);
                weather = address.getWeatherEntity();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Inflated without a parent because the view becomes the root of its own window; its size
        // comes from the layout params given to addView.
        lockView = LayoutInflater.from(this).inflate(R.layout.view_lock_screen, null);
        viewPager = lockView.findViewById(R.id.pager_lock_screen);
        CirclePageIndicatorLockScreen indicator = lockView.findViewById(R.id.indicator_lock_screen);
        pagerAdapter = new LockScreenPagerAdapter(this, weather, address != null ? address.getAddressName() : "",
                this, this, viewPager);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        // From O on, apps can only add overlay windows of type TYPE_APPLICATION_OVERLAY;
        // TYPE_PHONE is used on older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_SHOW_WHEN_LOCKED puts the window above the keyguard, and LAYOUT_IN_SCREEN with
        // FULLSCREEN makes it cover the status bar area. TRANSLUCENT allows see-through parts of
        // the layout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(lockView, params);
        } catch (Exception e) {
            // Without the overlay permission the window is refused.
            Logger.logException(e);
            // lockView is already set here but never got a window token, so removeLockScreen skips
            // removeView and just clears the fields before the service stops.
            onUnlock();
        }
    }

    /**
     * Safe to call twice: onUnlock calls it, then stopSelf leads to onDestroy calling it again,
     * and the null check makes the second call do nothing.
     */
    private void removeLockScreen() {
        if (lockView == null) return;
        if (pagerAdapter != null) {
            // The adapter's time receiver is dropped first so it stops updating views that are
            // about to be detached.
            pagerAdapter.unregisterTimeReceiver();
        }
        try {
            // A null window token means addView never succeeded, and removeView would throw.
            if (lockView.getWindowToken() != null) {
                windowManager.removeView(lockView);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        lockView = null;
        viewPager = null;
        pagerAdapter = null;
    }

    @Override
    public void onUnlock() {
        removeLockScreen();
        // stopSelf leads to onDestroy, which unregisters the unlock receiver.
        stopSelf();
    }

    /**
     * The hour list scrolls sideways inside the pager, so the pager must leave its touches alone.
     */
    @Override
    public void onListTouched() {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Sliding the unlock bar must not turn the page.
     */
    @Override
    public void onUnlockBarTouched() {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Share, rate and camera open their screen and close the lock screen. The settings icon
     * leaves the lock screen up under its dialog, whose Done sends the unlock broadcast.
     */
    @Override
    public void onLockItemClick(View view, boolean isCloseKeyguard) {
        int id = view.getId();
        if (id == R.id.iv_share_details_lock) {
            StoreHelper.shareApp(this);
        } else if (id == R.id.iv_rate_details_lock) {
            StoreHelper.openAppPage(this);
        } else if (id == R.id.iv_camera_lock) {
            Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // A Service has no task of its own, so starting an activity from it needs NEW_TASK.
            camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // With no camera app the exception is only logged, and the lock screen still
                // closes when isCloseKeyguard is true.
                startActivity(camera);
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            // Any id not matched above leaves before the close check, whatever isCloseKeyguard
            // says.
            return;
        }
        // The caller decides through isCloseKeyguard whether the opened screen should replace the
        // lock screen.
        if (isCloseKeyguard) {
            onUnlock();
        }
    }

    @Override
    public void onDestroy() {
        // Covers a stop that did not come through onUnlock, so the overlay never outlives the
        // service.
        removeLockScreen();
        try {
            // The catch covers unregistering a receiver that is no longer registered, which
            // throws.
            unregisterReceiver(unlockReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }
}
