/*
 * Lazily created singleton that posts a simple notification with a title, content, time and icon.
 * A tap opens the given intent; for a task, that intent is EditTaskActivity with the task as an
 * extra. Each notification gets a random id below 1000000, so notifications for the same task add
 * up instead of replacing one another.
 */
package com.lordador.qiqi_todo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lordador.qiqi_todo.EditTaskActivity;
import com.lordador.qiqi_todo.MyApp;
import com.lordador.qiqi_todo.R;
import com.lordador.qiqi_todo.data.Task;

import java.util.Random;

public class NotifyUtils {

    static NotifyUtils notifyUtils;

    public static NotifyUtils getNotifyUtils() {
        if (notifyUtils == null) {
            notifyUtils = new NotifyUtils();
        }
        return notifyUtils;
    }

    /**
     * The task is wrapped in an EditTaskActivity intent under the extra key "task" before it is
     * handed to the general method.
     */
    public void noti(Task task) {
        Context context = MyApp.getInstance().ctx;
        Intent editIntent = new Intent(context, EditTaskActivity.class);
        editIntent.putExtra("task", task);
        noti(task.getTitle(), task.getContent(), "", editIntent, false, -1);
    }

    public void noti(String title, String content, String tagName, Intent intent, boolean cancel, int flag) {
        Context context = MyApp.getInstance().ctx;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title) // 设置下拉列表中的标题
                .setContentText(content)  // 设置上下文内容
                .setWhen(System.currentTimeMillis())  // 设置该通知发生的时间
                .setSmallIcon(R.mipmap.ic_launcher)  // 设置小图标
                .setContentIntent(getDefaultIntent(context, intent, flag));
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(new Random().nextInt(1000000), notification);
    }

    public PendingIntent getDefaultIntent(Context context, Intent intent, int flag) {
        // A random request code makes it unlikely that FLAG_UPDATE_CURRENT rewrites the extras of
        // a PendingIntent still held by an earlier notification.
        return PendingIntent.getActivity(context, new Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
