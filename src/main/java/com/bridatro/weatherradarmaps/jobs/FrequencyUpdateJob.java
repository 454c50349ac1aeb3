/*
 * Periodic job that refreshes and then updates the home-screen widgets about every 15 minutes
 * while a network connection is available.
 */
package com.bridatro.weatherradarmaps.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;

import java.util.concurrent.TimeUnit;

public class FrequencyUpdateJob extends Job {
    @Override
    protected Result onRunJob(Params params) {
        WidgetUpdater.refreshWidgets(getContext().getApplicationContext());
        WidgetUpdater.updateWidgets(getContext().getApplicationContext());
        return Result.SUCCESS;
    }

    public static void scheduleFrequencyUpdate() {
        // Uses a 15-minute period with a 5-minute flex and runs only on a connected network.
        // setUpdateCurrent makes the call made at each app start replace the pending request
        // instead of adding another one.
        new JobRequest.Builder("job_frequency_update_tag")
                .setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5)).setRequiredNetworkType(
                JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true).build().schedule();
    }
}
