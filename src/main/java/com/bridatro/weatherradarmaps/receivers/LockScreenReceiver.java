/*
 * Decides whether to show the lock screen each time the screen turns on or off. If the preference
 * is off, it stops the lock screen. Otherwise it asks for audio focus on the voice-call stream and
 * lets the focus outcome drive startLockScreenService. A granted request, a gain, a full loss or a
 * duckable loss start the service. A transient loss waits, then stops the lock screen if a
 * ringtone or call is active.
 */
package com.bridatro.weatherradarmaps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.common.Logger;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.services.LockScreenService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive before requestAudioFocus runs; both that call and the deferred mode check
     * read it, so requestAudioFocus needs onReceive to have set it.
     */
    private AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals treats a null action as no match; user-present and every other action
        // are ignored.
        if (intent != null && (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON) || TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF))) {
            // The preference is read fresh on each broadcast, so turning the feature off takes
            // effect at the next screen change.
            if (!new AppPreferences(context).isLockScreenEnabled()) {
                WeatherUtils.stopLockScreen(context);
                return;
            }
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            requestAudioFocus(context);
        }
    }


    private void startLockScreenService(Context context) {
        try {
            // Before Android O a plain startService is used; from O on, startForegroundService is
            // needed to start a service from the background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(new Intent(context, LockScreenService.class));
            } else {
                context.startForegroundService(new Intent(context, LockScreenService.class));
            }
        } catch (Exception e) {
            // A refused start is logged and swallowed, so the receiver does not crash and the lock
            // screen simply stays unshown.
            Logger.logException(e);
        }
    }

    public void requestAudioFocus(Context context) {
        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                startLockScreenService(context);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Waits 100 ms so the mode can show a ringtone or call before deciding to stop the
                // lock screen. The executor is shut down at once; its thread ends after the check.
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                executor.schedule(() -> {

                    Logger.logDebug("onAudioFocusChange defer mode = " + audioManager.getMode());

                    // Only ringtone and in-call modes stop the lock screen; any other mode leaves
                    // it as it was.
                    switch (audioManager.getMode()) {
                        case AudioManager.MODE_RINGTONE:
                        case AudioManager.MODE_IN_CALL:
                            WeatherUtils.stopLockScreen(context);
                            break;
                        default:
                            break;
                    }
                }, 100, TimeUnit.MILLISECONDS);
                executor.shutdown();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Logger.logDebug("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                startLockScreenService(context);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                startLockScreenService(context);
            }
        };

        // Focus is requested on the voice-call stream. The listener then runs on every later focus
        // change.
        // A granted request is itself the gain, which the listener is not told of; a call
        // in progress refuses it.
        if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startLockScreenService(context);
        }
    }
}
