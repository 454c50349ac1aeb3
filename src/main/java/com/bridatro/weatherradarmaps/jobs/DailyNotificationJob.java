/*
 * Daily job that starts DailyNotificationService and passes it the hour its tag stands for: 6, 12
 * or 18.
 */
package com.bridatro.weatherradarmaps.jobs;

import android.content.Intent;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;
import com.bridatro.weatherradarmaps.services.DailyNotificationService;

import java.util.concurrent.TimeUnit;

public class DailyNotificationJob extends DailyJob {
    /**
     * Schedules the tag to run once a day in a five-minute window that opens timeInHours after
     * midnight, only on a connected network, and replaces any request already scheduled with that
     * tag. For example, timeInHours 12 gives a window from 12:00 to 12:05.
     */
    public static void scheduleDaily(String jobTag, int timeInHours) {
        JobRequest.Builder builder = new JobRequest.Builder(jobTag)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true);
        DailyJob.schedule(builder, TimeUnit.HOURS.toMillis(timeInHours), TimeUnit.HOURS.toMillis(timeInHours) + TimeUnit.MINUTES.toMillis(5));
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        Intent intent = new Intent(getContext(), DailyNotificationService.class);
        String jobTag = params.getTag();
        // A tag not matched below keeps the default hour 6, the same as DailyNotificationJob_1.
        int hour = 6;
        switch (jobTag) {
            case "DailyNotificationJob_1":
                hour = 6;
                break;
            case "DailyNotificationJob_2":
                hour = 12;
                break;
            case "DailyNotificationJob_3":
                hour = 18;
                break;
        }
        intent.putExtra("HOUR_OF_DAY", hour);
        getContext().startService(intent);
        return DailyJobResult.SUCCESS;
    }
}
