/*
 * Periodic job that restarts OnGoingNotificationService while the ongoing-notification preference
 * is on. scheduleOngoing and cancelOngoing add and remove it by its tag.
 */
package com.bridatro.weatherradarmaps.jobs;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;

import java.util.concurrent.TimeUnit;

public class OngoingNotificationJob extends Job {
    @Override
    protected Result onRunJob(Params params) {
        boolean enabled = AppPreferences.getInstance().isOnGoingNotification();
        if (enabled) {
            OnGoingNotificationService.start(getContext(), new Intent());
            return Result.SUCCESS;
        }
        // When the preference is off, the job returns FAILURE without starting the service.
        return Result.FAILURE;
    }

    public static void scheduleOngoing() {
        // Same timing as FrequencyUpdateJob; the tag must stay identical in AppJobCreator
        // and cancelOngoing.
        new JobRequest.Builder("job_ongoing_notification_tag")
                .setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5)).setRequiredNetworkType(
                JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true).build().schedule();

    }

    public static void cancelOngoing() {
        // Cancels every request and running job under this tag.
        JobManager.instance().cancelAllForTag("job_ongoing_notification_tag");
    }
}
