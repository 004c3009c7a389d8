/*
 * Checks local pushes: CapricornActivity.notificationPush registers an AlarmManager alarm whose
 * PendingIntent request code is the push id. Firing that alarm posts a notification under the same
 * id unless the game counts as in front. The two cancel calls each drop a different set of alarms.
 * Each test gets a started game from the field initializers, schedules pushes, sets task and
 * process state with ownTaskOnTop, then sends the alarm with fire.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.PowerManager;

import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {
    /**
     * JUnit builds a fresh instance for every test, so each test starts its own game before the
     * fields below read its system services.
     */
    AppActivity game = GameTest.startGame().get();
    ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
    NotificationManager notes = game.getSystemService(NotificationManager.class);

    /**
     * Matches on the request code, which carries the push id, and returns null when no alarm with
     * that id is scheduled; the last check of the second test relies on that null.
     */
    ScheduledAlarm alarm(int id) {
        return alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().orElse(null);
    }

    /** Since 5.0 the task list holds only the app's own task, whether it is in front or not. */
    void ownTaskOnTop(int importance) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = game.getComponentName();
        shadowOf(game.getSystemService(ActivityManager.class)).setTasks(List.of(top));
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 0, null);
        app.importance = importance;
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(List.of(app));
    }

    void fire(ScheduledAlarm a) throws Exception {
        // Sending only queues the receiver's work, and idling lets it run and post the
        // notification before the caller asserts.
        a.operation.send();
        GameTest.idle();
    }

    @Test
    public void pushFiresNotificationOpeningGame() throws Exception {
        long now = System.currentTimeMillis();
        CapricornActivity.notificationPush(7, "体力已满", 60000, 1);
        ScheduledAlarm a = alarm(7);
        // The alarm is due one delay after now, with 1000 ms allowed for the time the call took. A
        // last argument of 1 gives a one-shot alarm with interval 0, while 2 in the next test
        // repeats at the 60000 ms delay.
        assertEquals(now + 60000, a.triggerAtTime, 1000);
        assertEquals(0, a.interval);
        ownTaskOnTop(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        fire(a);
        assertEquals(1, shadowOf(notes).size());
        Notification n = shadowOf(notes).getNotification(7);
        assertEquals("少年仙界传", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力已满", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void repeatInFrontAndCancelRules() throws Exception {
        long now = System.currentTimeMillis();
        CapricornActivity.notificationPush(0, "a", 60000, 2);
        CapricornActivity.notificationPush(7, "b", 1000, 1);
        assertEquals(60000, alarm(0).triggerAtTime - now, 1000.0);
        assertEquals(60000, alarm(0).interval);
        ownTaskOnTop(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Importance FOREGROUND with an interactive screen holds the notification back, and alarm
        // 7 stays scheduled. Turning the screen off below lets the same alarm post one
        // notification.
        fire(alarm(7));
        assertEquals(0, shadowOf(notes).size());
        shadowOf(game.getSystemService(PowerManager.class)).setIsInteractive(false);
        fire(alarm(7));
        assertEquals(1, shadowOf(notes).size());
        // cancelNotificationPush cancels the PendingIntent of id 0 but leaves id 7 live, and only
        // cancelPost(7) takes alarm 7 off the schedule.
        CapricornActivity.cancelNotificationPush();
        assertTrue(shadowOf(alarm(0).operation).isCanceled());
        assertFalse(shadowOf(alarm(7).operation).isCanceled());
        CapricornActivity.cancelPost(7);
        assertNull(alarm(7));
    }
}
