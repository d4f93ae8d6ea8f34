/*
 * Stops GPS_Service when the task on top of the device belongs to another app, judged from the
 * first entry of the running-task list.
 */
package com.obrinia.valdisere;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrinia.valdisere.services.GPS_Service;

import java.util.List;

public class Utils {

    public static void stopServiceIfAppKilled(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most ten tasks are requested, but only the first, the most recent one, is used.
        List<ActivityManager.RunningTaskInfo> taskinfo = activityManager.getRunningTasks(10);
        if(!taskinfo.isEmpty()){
            ActivityManager.RunningTaskInfo topmostTaskInfo = taskinfo.get(0);
            // The check is on the activity's app package, which the screens of every module share,
            // not on its class name.
            if (topmostTaskInfo.topActivity != null && !topmostTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                Log.d("Utils", "killAppli");
                Intent intStopService = new Intent(context, GPS_Service.class);
                // Stopping a service that is not running does nothing.
                context.stopService(intStopService);

            }
        }
    }
}
