/*
 * Handles a broadcast whose extras carry a task as a JSON string. It re-reads that task from the
 * server and shows a notification only when the server's time equals the time in the broadcast, so
 * an alarm for a task whose time has changed since then is dropped. The request is skipped when
 * the same URL is already pending.
 */
package com.lordador.qiqi_todo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.net.RetCallback;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.NotificationManagerUtils;
import com.lordador.qiqi_todo.utils.Xutils;

import java.util.Date;

import retrofit2.Call;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("onReceive:::" + new Date().toLocaleString());
        if (intent.getExtras() != null) {
            String taskStr = intent.getExtras().getString("task");
            // A missing "task" extra makes parseObject return null, and the null check below ends
            // the method. The toast comes before that check, so it shows even then.
            final Task task = JSON.parseObject(taskStr, Task.class);
            Xutils.tShort("task::" + task);
            if (task == null) {
                return;
            }

            Call<Ret> call = RetrofitUtils.getTaskService().findTaskById(task.getUser_id(), task.getTask_id());

            if (RetrofitUtils.addPostReq(call)) {
                return;
            }

            // RetCallback means only ok needs handling here; failures and null bodies do nothing
            // beyond clearing the pending URL.
            call.enqueue(new RetCallback<Ret>() {
                @Override
                public void ok(Ret ret) {
                    super.ok(ret);
                    final Task serverTask = JSON.parseObject(ret.getResult(), Task.class);
                    // task.getTime() is unboxed without a null check, so the broadcast task must
                    // carry a time. Comparing longValue compares numbers, not Long references.
                    if (serverTask != null && serverTask.getTime() != null && task.getTime().longValue() == serverTask.getTime().longValue()) { /* 有效 */
                        NotificationManagerUtils.notificationManager(task);
                    }
                }
            });

        }
    }

}
