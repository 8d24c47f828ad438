/*
 * Posts the log-time reminder and keeps its alarm. scheduleAlarms and cancelAlarms set and clear a
 * repeating wake-up alarm that broadcasts back to this receiver. onReceive either re-arms after
 * boot through the settings screen or posts the notification. Both alarm methods build the
 * PendingIntent the same way, which is how cancel finds the alarm that schedule set.
 */
package ru.solvafen.time.tracker.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.ui.MainActivity;
import ru.solvafen.time.tracker.ui.SettingsFragment;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

/**
 * Reminds the user to log time: the repeating alarm set here fires this receiver, which posts the
 * reminder; after a reboot it sets the alarm again.
 */
public class PhoneRebootScheduleAlarmBroadcast extends BroadcastReceiver {

    /**
     * One fixed id, so a new reminder replaces one still on screen instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot only re-arms; no reminder is posted for the boot itself.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            SettingsFragment.manageReminder(context);
            return;
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_tab_time)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.msg_reminder))
                .setContentIntent(open)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Repeats every stored reminder interval, the first time one interval from now.
     */
    public static void scheduleAlarms(Context context) {
        long interval = SharedPrefUtils.getNotificationReminderTime(context);
        // For an interval of 3,600,000 ms the first reminder comes an hour from now, then hourly;
        // setting again with the same PendingIntent replaces the earlier alarm.
        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, getAlarmIntent(context));
    }

    public static void cancelAlarms(Context context) {
        getAlarmManager(context).cancel(getAlarmIntent(context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Same context, request code 0 and target on every call, so the PendingIntent matches
        // across calls.
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, PhoneRebootScheduleAlarmBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
