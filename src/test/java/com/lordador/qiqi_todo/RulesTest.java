/*
 * Checks the guards around the user's moves: empty fields get a prompt toast and send nothing, the
 * server's refusals show its message and leave the screen open, a request under way is not sent
 * twice, and a reminder whose time no longer matches the server posts nothing. Each check taps
 * through AppCase's helpers and settles the Host; toastAfter checks that the screen stayed and
 * that MyApp.postReq is empty.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.receive.AlarmReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks, refusals and guards that the jobs rest on.
 */
public class RulesTest extends AppCase {

    @Test
    public void loginAndRegisterPromptForTheFirstEmptyFieldAndSendNothing() throws Exception {
        Activity login = host.launch();
        assertEquals("请输入邮箱~", toastAfter(login, R.id.userLogin));
        type(login.findViewById(R.id.userEmail), "a@qiqi.test");
        assertEquals("请输入密码~", toastAfter(login, R.id.userLogin));

        // The register screen also uses userLogin for its submit control.
        Activity reg = click(login.findViewById(R.id.userRegister));
        assertEquals("请输入昵称~", toastAfter(reg, R.id.userLogin));
        type(reg.findViewById(R.id.userName), "琪琪");
        assertEquals("请输入邮箱~", toastAfter(reg, R.id.userLogin));
        type(reg.findViewById(R.id.userEmail), "a@qiqi.test");
        assertEquals("请输入密码~", toastAfter(reg, R.id.userLogin));
    }

    @Test
    public void emptyTitlesArePromptedAndSendNothing() throws Exception {
        MainActivity main = main("任务");
        Activity edit = click(list(main).getChildAt(0));
        // A title of one space counts as empty.
        type(edit.findViewById(R.id.taskTitle), " ");
        assertEquals("请输入标题~", toastAfter(edit, R.id.finish));

        // Opened straight by an intent, with its title field left empty.
        Activity add = host.open(new Intent(main, AddTaskListActivity.class));
        assertEquals("请输入列表标题~", toastAfter(add, R.id.finish));
    }

    /**
     * The toast after a tap that must leave the screen as it is, with no request under way.
     */
    String toastAfter(Activity screen, int control) {
        // Settling must return the same screen, so the tap neither opened nor finished an
        // activity.
        assertEquals(screen, click(screen.findViewById(control)));
        // Nothing was queued, so no request was sent.
        assertTrue(MyApp.postReq.isEmpty());
        return toast();
    }

    @Test
    public void refusalsShowTheServersMessageAndKeepTheScreen() throws Exception {
        String email = account();
        Activity login = host.launch();
        // A wrong password keeps the login screen and shows the server's message.
        assertEquals(login, logIn(login, email, "wrong"));
        assertEquals("邮箱或密码错误", toast());

        Activity reg = click(login.findViewById(R.id.userRegister));
        type(reg.findViewById(R.id.userName), "琪琪");
        type(reg.findViewById(R.id.userEmail), email);
        type(reg.findViewById(R.id.userPwd), "123456");
        // Registering an email that is already taken keeps the registration screen.
        assertEquals(reg, click(reg.findViewById(R.id.userLogin)));
        assertEquals("该邮箱已被注册", toast());

        storedUser();
        Task gone = new Task();
        // An id that the server does not know, so saving this task is refused.
        gone.setTask_id("no such task");
        gone.setTitle("不存在");
        Activity edit = host.open(new Intent(reg, EditTaskActivity.class).putExtra("task", gone));
        assertEquals(edit, click(edit.findViewById(R.id.finish)));
        assertEquals("任务不存在", toast());
    }

    @Test
    public void aRequestUnderWayIsNotSentAgain() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.fabAdd));
        type(panel().findViewById(R.id.title), "只加一次");
        // Two taps before any settle: the second comes while the first add is still under way and
        // must be dropped.
        panel().findViewById(R.id.addTaskNext).performClick();
        panel().findViewById(R.id.addTaskNext).performClick();
        host.settle();
        // Only one task was created, which shows the second tap sent nothing.
        assertEquals(Collections.singletonList("只加一次"), rows(main));
    }

    @Test
    public void reminderPostsNothingWhenTheServersTimeDiffers() throws Exception {
        storedUser();
        Task task = task("开会");
        // The server now holds 1000 as the task's time, while the broadcast below carries 2000.
        call(RetrofitUtils.getTaskService().updateTask(task.getTask_id(), "开会", "", 1000L));
        task.setTime(2000L);
        Context app = RuntimeEnvironment.getApplication();
        // Calls the alarm receiver directly, with the task as JSON just as an alarm would pass it.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("task", JSON.toJSONString(task)));
        host.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two times differ, so no notification is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
