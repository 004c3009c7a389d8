package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

import org.libpag.R;

/**
 * Turns PISCES_PUSH alarm broadcasts into system notifications, unless the app is already in
 * front.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.e("onCreate", "Notify onReceive : " + intent.getStringExtra("msg"));
        // No notification is posted while the screen is on and this package owns the top task.
        if (isTopActivity(mContext)) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        // The id is both the notification id and the request code, so a repeat with the same id
        // replaces the earlier notification. It defaults to 0.
        int nId = intent.getIntExtra("id", 0);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(mContext, AppActivity.class);
        // A receiver context has no task, so NEW_TASK is required. CLEAR_TOP reuses the running
        // activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, nId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder mBuilder
                = new Notification.Builder(mContext);
        mBuilder.setContentText(msg);
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setSmallIcon(com.weldabex.capricorn.R.drawable.icon);
        mBuilder.setTicker(msg);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(nId, mBuilder.build());

    }

    protected static boolean isTopActivity(Context mContext) {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Log.e("isTopActivity", "isTopActivity : " + isScreenOn);
        String packageName = mContext.getPackageName();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is read. An empty list counts as not in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            if (isScreenOn && packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
