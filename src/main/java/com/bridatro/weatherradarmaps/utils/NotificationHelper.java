/*
 * Starts and stops the ongoing notification and schedules the daily notification jobs. Scheduling
 * first cancels the same three job tags, so calling it again replaces the jobs instead of adding
 * copies.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.evernote.android.job.JobManager;
import com.bridatro.weatherradarmaps.jobs.DailyNotificationJob;
import com.bridatro.weatherradarmaps.jobs.OngoingNotificationJob;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;

public class NotificationHelper {

    public static void startOnGoingNotification(Context context) {
        if (context == null) return;

        // The service is started with an empty Intent.
        OnGoingNotificationService.start(context, new Intent());
    }

    public static void cancelOnGoingNotification(Context context) {
        if (context == null) return;

        // Cancels the ongoing job and then removes the posted notification by the service's ID.
        OngoingNotificationJob.cancelOngoing();
        NotificationManagerCompat.from(context).cancel(OnGoingNotificationService.NOTIFICATION_ID);
    }

    public static void scheduleDailyNotificationJobs() {
        cancelDailyNotificationJobs();
        // The three tags must match those in cancelDailyNotificationJobs, or a reschedule would
        // leave earlier jobs in place.
        DailyNotificationJob.scheduleDaily("DailyNotificationJob_1", 6);
        DailyNotificationJob.scheduleDaily("DailyNotificationJob_2", 12);
        DailyNotificationJob.scheduleDaily("DailyNotificationJob_3", 18);
    }

    public static void cancelDailyNotificationJobs() {
        JobManager jobManager = JobManager.instance();
        jobManager.cancelAllForTag("DailyNotificationJob_1");
        jobManager.cancelAllForTag("DailyNotificationJob_2");
        jobManager.cancelAllForTag("DailyNotificationJob_3");
    }
}
