/*
 * Tells the job manager which job to build for each tag. The three daily tags share the
 * DailyNotificationJob class, and the ongoing-notification and frequency-update tags each have
 * their own job.
 */
package com.bridatro.weatherradarmaps.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case "DailyNotificationJob_1":
            case "DailyNotificationJob_2":
            case "DailyNotificationJob_3":
                return new DailyNotificationJob();
            case "job_ongoing_notification_tag":
                return new OngoingNotificationJob();
            case "job_frequency_update_tag":
                return new FrequencyUpdateJob();
            default:
                // Tags not listed above give null.
                return null;
        }
    }
}
