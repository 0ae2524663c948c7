/*
 * Edits, deletes or reschedules the one Task passed in as the serializable extra "task". Save and
 * delete each send a request through RetrofitUtils. On a positive msgCode they close the screen
 * and post REF_MAIN or DELETE_TASK over EventBus, with the task as payload. Picking a time runs a
 * two-step dialog flow, date then time, that writes into the shared calendar field, stores the
 * result on the task and sets an RTC_WAKEUP alarm for AlarmReceiver. The new time reaches the
 * server only when save is pressed later, because updateTask sends task.getTime().
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.MessageEvent;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.net.RetCallback;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.receive.AlarmReceiver;
import com.lordador.qiqi_todo.utils.Xutils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class EditTaskActivity extends AppCompatActivity {

    Activity ctx;
    private Toolbar toolbar;
    private TextView title;
    private EditText taskTitle;
    private EditText taskContent;
    private ImageView back;
    private ImageView delete;
    private ImageView finish;
    private TextView taskTime;
    private TextView taskUpdateTime;

    /**
     * Every listener reads and mutates this same instance, so a time chosen in the dialogs is what
     * save sends.
     */
    private Task task;


    AlertDialog dateDialog;
    AlertDialog timeDialog;
    /**
     * Shared by both dialogs: the date step sets the day, the time step adds hour and minute, and
     * the confirm button reads the final millis.
     */
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittask);

        ctx = this;
        Xutils.translucentStatus(ctx);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (getIntent().getExtras() != null) {
            task = (Task) getIntent().getExtras().getSerializable("task");

            // A null task ends onCreate with the layout shown but no views bound and no listeners
            // set.
            if (task == null) return;
        }

        // Starts at the current moment, so until the time picker moves, the hour and minute it
        // holds are those from when the screen opened.
        calendar = Calendar.getInstance();

        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        finish = findViewById(R.id.finish);

        taskTitle = findViewById(R.id.taskTitle);
        taskContent = findViewById(R.id.taskContent);
        taskTime = findViewById(R.id.taskTime);
        taskUpdateTime = findViewById(R.id.taskUpdateTime);

        if (Xutils.isNotEmptyOrNull(task.getTitle())) {
            taskTitle.setText(task.getTitle());
        }

        if (Xutils.isNotEmptyOrNull(task.getContent())) {
            taskContent.setText(task.getContent());
        }

        // modify_time and time may be null; each label keeps its layout text when its value is
        // absent.
        if (task.getModify_time() != null)
            taskUpdateTime.setText("修改时间：" + Xutils.getDateYMDHM(task.getModify_time()));

        if (task.getTime() != null) {
            taskTime.setText(Xutils.getDateYMDHM(task.getTime()));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ttitle = taskTitle.getText().toString().trim();
                String tcontent = taskContent.getText().toString().trim();

                if (Xutils.isEmptyOrNull(ttitle)) {
                    Xutils.tShort("请输入标题~");
                    return;
                }

                // Title and content come from the fields, but the time comes from the task object,
                // which the dialog flow may have changed since the screen opened.
                Call<Ret> c = RetrofitUtils.getTaskService().updateTask(task.getTask_id(), ttitle, tcontent, task.getTime());

                if (RetrofitUtils.addPostReq(c)) return;

                c.enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);

                        // The posted task still holds its old title and content, since only its
                        // time is ever written back to it here.
                        if (ret.getMsgCode() > 0) {
                            finish();
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.enumMessageEvent.REF_MAIN.value(), task));
                        }
                    }
                });
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Call<Ret> c = RetrofitUtils.getTaskService().deleteTask(task.getTask_id());

                if (RetrofitUtils.addPostReq(c)) return;

                c.enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);

                        if (ret.getMsgCode() > 0) {
                            finish();
                            // The event carries the deleted task object itself.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.enumMessageEvent.DELETE_TASK.value(), task));
                        }
                    }
                });
            }
        });


        taskTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh date dialog is built on every tap and kept in the field so the picker's
                // listener can dismiss it.
                dateDialog = new AlertDialog.Builder(ctx).create();
                View dateView = LayoutInflater.from(ctx).inflate(R.layout.date_view, null);
                DatePicker dp = dateView.findViewById(R.id.mDatePicker);
                // The first date change both records the day and moves on to the time step, so the
                // date dialog needs no confirm button of its own.
                dp.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        dateDialog.dismiss();
                        // This three-field set leaves hour, minute and second as they were: opened
                        // at 14:05, picking day 10 of month index 2 (zero-based, as in Calendar)
                        // gives that day at 14:05 until the time picker changes.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        timeDialog = new AlertDialog.Builder(ctx).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                timeDialog.dismiss();
                                // Only this confirm button commits; closing the time dialog any
                                // other way leaves the task time, label and alarm unchanged,
                                // though calendar keeps the picked values.
                                task.setTime(calendar.getTimeInMillis());
                                taskTime.setText(Xutils.getDateYMDHM(calendar.getTimeInMillis()));
                                // 这里时间需要转化为毫秒的
                                Intent alarmIntent = new Intent(ctx, AlarmReceiver.class);
                                // The task is serialized after setTime, so the JSON the receiver
                                // gets already holds the new time.
                                alarmIntent.putExtra("task", JSON.toJSONString(task));
                                // The request code is the hash of the task id, and
                                // FLAG_UPDATE_CURRENT reuses a matching pending intent with the
                                // new extras. Rescheduling the same task therefore replaces its
                                // earlier alarm instead of adding a second one, and two ids with
                                // equal hashes would share one slot.
                                PendingIntent sender = PendingIntent.getBroadcast(ctx, task.getTask_id().hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
                                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                            }
                        }).create();
                        View timeView = LayoutInflater.from(ctx).inflate(R.layout.time_view, null);
                        TimePicker tp = timeView.findViewById(R.id.mTimePicker);
                        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                            @Override
                            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                                // Re-sets the whole date with the picked hour and minute, using
                                // the year, month and day captured by the enclosing date callback.
                                calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                            }
                        });
                        timeDialog.setView(timeView);
                        timeDialog.show();
                    }
                });
                dateDialog.setView(dateView);
                dateDialog.show();

            }
        });
    }
}
