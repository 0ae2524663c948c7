/*
 * Posts a notification for a task that opens EditTaskActivity with the task as an extra when
 * tapped. The Task overload builds that intent and picks a random id below 1000000, so repeated
 * alerts stack instead of replacing each other. The general overload wraps the intent in a
 * PendingIntent with a random request code and builds the notification. On Android O and later it
 * also creates a channel whose id is the package name.
 */
package com.lordador.qiqi_todo.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;

import com.lordador.qiqi_todo.EditTaskActivity;
import com.lordador.qiqi_todo.MyApp;
import com.lordador.qiqi_todo.R;
import com.lordador.qiqi_todo.data.Task;

import java.util.Random;

public class NotificationManagerUtils {
    public static void notificationManager(Task task) {

        Context context = MyApp.getInstance().ctx;
        Intent editIntent = new Intent(context, EditTaskActivity.class);
        editIntent.putExtra("task", task);
        notificationManager(task.getTitle(), task.getContent(),
                new Random().nextInt(1000000), editIntent);
    }

    @SuppressLint("WrongConstant")
    public static void notificationManager(String title, String content, int id, Intent intent) {

        Context context = MyApp.getInstance().ctx;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A random request code keeps each PendingIntent distinct in practice. With a fixed code
        // and the same target activity, FLAG_UPDATE_CURRENT would overwrite the task extra of an
        // earlier notification that is still showing.
        PendingIntent defaultIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Vibration pattern in milliseconds: wait 0, vibrate 500, pause 1000, vibrate 1500.
        long[] pattern = {0, 500, 1000, 1500};

        // From O onward a notification must name a channel, and the id given to setChannelId
        // matches the channel created below. On these versions the channel's settings govern
        // sound, vibration and importance, so the builder's setVibrate, setSound and setPriority
        // take effect only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setVibrate(pattern) // 通知震动
                    .setContentIntent(defaultIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(context.getPackageName()) // 渠道ID
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) // 通知声音
                    ;
            // Creating a channel whose id already exists only updates its name, so this can run
            // for every notification. It must run before notify, or the notification has no
            // channel to post to.
            NotificationChannel channel = new NotificationChannel(
                    context.getPackageName(),
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            manager.createNotificationChannel(channel);
            manager.notify(id, builder.build());
        } else {

            // Before O there are no channels, so the same settings are applied without a channel
            // id.
            Notification notification =
                    new Notification.Builder(context)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setVibrate(pattern)
                            .setContentIntent(defaultIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                            .build();
            manager.notify(id, notification);
        }
    }
}
