/*
 * Shows a one-field form that either creates a task list for the signed-in user or renames the
 * list held in MyApp.taskList, chosen by the boolean extra "isUpdate". On a successful reply the
 * returned list is parsed and saved both to SpHelper and to MyApp.taskList. A REF_MAIN event is
 * then posted over EventBus and the screen closes.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.MessageEvent;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.net.RetCallback;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.SpHelper;
import com.lordador.qiqi_todo.utils.Xutils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddTaskListActivity extends AppCompatActivity {

    Activity ctx;
    private Toolbar toolbar;
    private EditText taskTitle;
    private ImageView back;
    private TextView finish;
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtasklist);

        ctx = this;
        Xutils.translucentStatus(ctx);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.material_light_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.material_light_white));
        toolbar.setTitle("新建任务列表");
        setSupportActionBar(toolbar);

        // Without extras isUpdate stays false, so the screen creates a new list; update mode reads
        // MyApp.taskList, which must already be set.
        if (getIntent().getExtras() != null) {
            isUpdate = getIntent().getExtras().getBoolean("isUpdate");
        }

        finish = findViewById(R.id.finish);
        back = findViewById(R.id.back);

        taskTitle = findViewById(R.id.taskTitle);

        if (isUpdate) {
            taskTitle.setText(MyApp.taskList.getTitle());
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

                String title = taskTitle.getText().toString().trim();

                if (Xutils.isEmptyOrNull(title)) {
                    Xutils.tShort("请输入列表标题~");
                    return;
                }

                // The add call is always built and then replaced in update mode; a Retrofit Call
                // sends nothing until it is enqueued, so only the chosen request goes out.
                Call<Ret> c = RetrofitUtils.getTaskListService().addTaskList(MyApp.user.getUser_id(), title);

                if (isUpdate) {
                    c = RetrofitUtils.getTaskListService().updateTaskList(MyApp.taskList.getList_id(), title);
                }

                // When addPostReq returns true the click ends here and nothing is enqueued.
                if (RetrofitUtils.addPostReq(c)) return;

                c.enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);

                        TaskList taskList = JSON.parseObject(ret.getResult(), TaskList.class);


                        // Success is judged only by the result parsing into a TaskList; msgCode is
                        // not checked, and a null parse leaves the screen open.
                        if (taskList != null) {

                            SpHelper.setKey(Constant.KEY_TASK_LIST, taskList.toString());
                            MyApp.taskList = taskList;

                            // The event carries a null payload, so the new list is reachable only
                            // through MyApp.taskList and the saved key.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.enumMessageEvent.REF_MAIN.value(), null));

                            finish();
                        }
                    }
                });
            }
        });
    }
}
