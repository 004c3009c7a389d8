/*
 * Receives alarm broadcasts scheduled by the game activity and turns each into a system
 * notification, unless the app is in front with the screen on. The intent's "msg" becomes the text
 * and ticker. Its "id" serves as both the notification ID and the request code of the tap intent,
 * so a later alarm with the same ID replaces the earlier notification. Tapping the notification
 * opens the activity with new-task and clear-top flags and dismisses the notification.
 */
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

import com.weldabex.capricorn.R;

import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.e("onCreate", "Notify onReceive : " + intent.getStringExtra("msg"));
        // No notification is posted while the screen is on and this package is in front.
        if (isTopActivity(mContext)) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        // A missing "id" extra defaults to 0.
        int nId = intent.getIntExtra("id", 0);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(mContext, AppActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code nId keeps the tap intents of different IDs apart, and FLAG_UPDATE_CURRENT
        // refreshes an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, nId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder mBuilder
                = new Notification.Builder(mContext);
        mBuilder.setContentText(msg);
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setTicker(msg);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(nId, mBuilder.build());

    }

    /**
     * Returns true only when the screen is on and a running process whose name equals the package
     * name has foreground importance.
     */
    protected static boolean isTopActivity(Context mContext) {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Read once before the loop; with the screen off, the loop can never return true.
        boolean isScreenOn = pm.isScreenOn();
        Log.e("isTopActivity", "isTopActivity : " + isScreenOn);
        String packageName = mContext.getPackageName();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Since 5.0 the task list holds only this app's own tasks, so the app process's importance
        // is read instead. No such process counts as not in front.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in front.
        if (runningAppProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                if (isScreenOn && packageName.equals(processInfo.processName)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
