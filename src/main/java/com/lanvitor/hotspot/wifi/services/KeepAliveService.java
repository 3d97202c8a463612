/*
 * Keeps BackgroundService alive through a periodic JobScheduler job. createJob schedules job id 1
 * every 30 minutes, persisted and with no network requirement, unless the first pending job
 * already has that id. Each run of the job scans running services and starts BackgroundService
 * when it is not among them.
 */
package com.lanvitor.hotspot.wifi.services;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.hotspot.wifi.App;

import java.util.List;

public class KeepAliveService extends JobService {

    private static final int JOB_ID = 1;

    public static void createJob() {
        try {
            JobScheduler scheduler = (JobScheduler) App.getInstance().getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                List<JobInfo> jobs = scheduler.getAllPendingJobs();
                // Only the first pending job is compared, so if another job is listed first, job 1
                // is scheduled again; scheduling an existing id replaces the earlier job.
                if( jobs.size() > 0 && jobs.get(0).getId() == JOB_ID) {
                    return;
                }
            }
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(App.getInstance().getApplicationContext().getPackageName(), KeepAliveService.class.getName()));
            // 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes.
            builder.setPeriodic(1000 * 60 * 30);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                // Only BackgroundService itself counts as already running: this job service runs
                // in the app's process while its job does, so any other service there would always
                // match.
                if (BackgroundService.class.getName().equals(serviceInfo.service.getClassName())) {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.getInstance().startService(new Intent(App.getContext(), BackgroundService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a stopped run is not retried; the periodic schedule itself stays in place.
        return false;
    }
}
