package com.dornevel.voice.notepad.app.quick.translate.text.notes.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.MainDrawyerActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.fcm.NotificationConstants;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Lives only as long as the process, so after a restart ids begin again at 1.
     */
    private static int notificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        String todo = intent.getStringExtra("todo");

        Intent i = new Intent(context, MainDrawyerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isFromNotification", true);
        i.putExtra("message", todo);
        // The request code comes from the low 28 bits of the current time, which keeps it
        // non-negative and usually different for each reminder. If two codes ever matched,
        // FLAG_UPDATE_CURRENT would overwrite the older pending intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), i, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationConstants.channelId);
        notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);
        notificationBuilder.setContentTitle("Reminder!");
        notificationBuilder.setContentText(todo);
        // The notification is removed once tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves the existing channel as it is,
                // so repeating this on every alarm is harmless.
                NotificationChannel notificationChannel = new NotificationChannel(NotificationConstants.channelId, NotificationConstants.channelNameKey, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationId += 1;
            notificationManager.notify(notificationId, notificationBuilder.build());
        }


    }
}
