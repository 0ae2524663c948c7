/*
 * Walks through each job of the app as a user would: each test seeds an account, lists and tasks
 * through AppCase's helpers, then taps and types on the screens. Host.settle, run after each tap,
 * turns the looper until the stub server has answered, so the assertions that follow see the app's
 * finished state. The checks cover what the screens show, MyApp's statics, what SpHelper stores
 * and what the server holds. Host.outage and Host.restore make a chosen server path fail for a
 * stretch of calls, to test how the app recovers from errors.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.SpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of JOBS.md, each through the screens as a user moves on them.
 */
public class JobsTest extends AppCase {

    static String title(Activity activity) {
        // Reads the toolbar title, which shows the current list's title or, with no list, the app
        // name.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static boolean struck(Activity main, int row) {
        // The row is a child index of the RecyclerView, so it counts visible rows, not adapter
        // positions.
        return (((TextView) list(main).getChildAt(row)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    static void drag(View view, float fromY, float toY) {
        // All three events share the same down time and the x at the view's middle; a single move
        // jumps straight from fromY to toY.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        // A drag with fromY above toY, such as 100 to 400, pulls down to refresh; 400 to 100 pulls
        // up to load more.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void startShowsLoginWithoutUserAndTheStoredListWithOne() throws Exception {
        // With no user stored, the launcher activity sends the user to log in.
        assertTrue(host.launch() instanceof LoginActivity);

        storedUser();
        TaskList list = currentList("工作");
        task("写周报");
        // Clears MyApp.user and taskList and reruns MyApp.onCreate, so the user and list that main
        // shows next can only come from what storedUser and currentList saved.
        host.restart();
        Activity main = host.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals("工作", title(main));
        assertEquals(Collections.singletonList("写周报"), rows(main));
        assertEquals(list.getList_id(), MyApp.taskList.getList_id());
    }

    @Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        // The account exists only on the server, so the app starts on the login screen.
        String email = account();
        assertTrue(logIn(host.launch(), email, "123456") instanceof MainActivity);
        assertTrue(SpHelper.getKey(Constant.KEY_USER).contains(email));
        assertEquals(email, MyApp.user.getEmail());
    }

    @Test
    public void registerStoresTheNewUserAndOpensMain() throws Exception {
        // The login screen's register control opens the registration screen.
        Activity reg = click(host.launch().findViewById(R.id.userRegister));
        assertTrue(reg instanceof RegActivity);
        String email = newEmail();
        type(reg.findViewById(R.id.userName), "琪琪");
        type(reg.findViewById(R.id.userEmail), email);
        type(reg.findViewById(R.id.userPwd), "123456");
        // The registration screen's submit control uses the id userLogin as well.
        assertTrue(click(reg.findViewById(R.id.userLogin)) instanceof MainActivity);
        assertTrue(SpHelper.getKey(Constant.KEY_USER).contains(email));
    }

    /**
     * Pulls once while the stub server fails pages with this status (0: drops them), then again.
     */
    void pullAgainAfterOutage(View refresh, int status, float fromY, float toY) {
        // The path gets the leading slash from Host.outage; only the first drag meets the failure,
        // and restore lets the second one through.
        Host.outage("task/findTaskByPage", status);
        drag(refresh, fromY, toY);
        host.settle();
        Host.restore();
        drag(refresh, fromY, toY);
        host.settle();
    }

    @Test
    public void tasksPageRefreshLoadMoreAndStrikeDoneOnes() throws Exception {
        storedUser();
        Activity empty = host.launch();
        // An account with no tasks shows one placeholder row.
        assertEquals(Collections.singletonList("暂无任务~"), rows(empty));
        // Closes the activities so that the launch below builds main afresh, with the tasks added
        // after this point.
        host.close();

        Task done = task("第1项");
        // The first task is toggled to done so that its row is struck below, while row 1 is not.
        call(RetrofitUtils.getTaskService().toggleTask(done.getTask_id(), 1));
        // This makes 16 tasks in all; the first page holds 15, so the 16th can only arrive by
        // loading more.
        for (int i = 2; i <= 16; i++) task("第" + i + "项");
        MainActivity main = (MainActivity) host.launch();
        assertEquals(15, list(main).getAdapter().getItemCount());
        assertEquals("第1项", ((TextView) list(main).getChildAt(0)).getText().toString());
        assertTrue(struck(main, 0));
        assertFalse(struck(main, 1));

        View refresh = main.findViewById(R.id.twinklingRefreshLayout);
        // A refresh that the server answers with an error and no body ends its spinner.
        pullAgainAfterOutage(refresh, 500, 100, 400);
        // The failed refresh and the refresh that follows it leave the count at 15, the full first
        // page.
        assertEquals(15, list(main).getAdapter().getItemCount());

        // Scrolling to the last of the 15 rows puts the list at its end, so the upward drag below
        // counts as load-more.
        list(main).scrollToPosition(14);
        host.settle();
        // A load-more lost on the network ends its spinner, and the next pull asks for that page again.
        pullAgainAfterOutage(refresh, 0, 400, 100);
        // The retried load-more adds the one task past the first page: 15 + 1 = 16, the last being
        // 第16项.
        assertEquals(16, list(main).getAdapter().getItemCount());
        assertEquals("第16项", main.tasks.get(15).getTitle());
    }

    @Test
    public void addTaskClosesThePanelNextKeepsItOpenBlankSendsNothing() throws Exception {
        // No titles: a stored user whose current list has no tasks.
        MainActivity main = main();
        click(main.findViewById(R.id.fabAdd));
        type(panel().findViewById(R.id.title), "买牛奶");
        // Next sends the task but keeps the panel open with the title cleared for another one.
        click(panel().findViewById(R.id.addTaskNext));
        assertTrue(panelShowing());
        assertEquals("", ((TextView) panel().findViewById(R.id.title)).getText().toString());
        type(panel().findViewById(R.id.title), "买面包");
        click(panel().findViewById(R.id.addTask));
        assertFalse(panelShowing());
        assertEquals(Arrays.asList("买牛奶", "买面包"), rows(main));

        click(main.findViewById(R.id.fabAdd));
        type(panel().findViewById(R.id.title), "  ");
        // A direct tap with no settle, so the check below sees at once whether a request was
        // started.
        panel().findViewById(R.id.addTask).performClick();
        assertFalse(panelShowing());
        // A title of only spaces closes the panel without putting any request in MyApp.postReq.
        assertTrue(MyApp.postReq.isEmpty());
    }

    static void swipe(MainActivity main, int row) {
        // The row is a visible child, and y is its vertical middle within the list.
        View view = list(main).getChildAt(row);
        long now = SystemClock.uptimeMillis();
        float y = view.getY() + view.getHeight() / 2f;
        list(main).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Fifteen moves in 20 px steps carry the touch from x 10 to x 300, a horizontal swipe.
        for (int x = 20; x <= 300; x += 20) {
            list(main).dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list(main).dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 300, y, 0));
        // Lets work that the swipe posted, and timers up to one second, run before the test goes
        // on.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeTogglesTheTask() throws Exception {
        MainActivity main = main("洗衣服", "晾衣服");
        // A swipe whose toggle is lost on the network takes its row away; the next swipe toggles
        // the row that it is on.
        Host.outage("task/toggleTask", 0);
        swipe(main, 0);
        host.settle();
        Host.restore();
        swipe(main, 0);
        host.settle();
        // Only one toggle reached the server: the task at index 0 stays at status 1, while the one
        // at index 1 is done and struck.
        assertEquals(Integer.valueOf(1), main.tasks.get(0).getStatus());
        assertEquals(Integer.valueOf(2), main.tasks.get(1).getStatus());
        assertTrue(struck(main, 1));
    }

    @Test
    public void editSavesTitleAndContentAndMainReloads() throws Exception {
        MainActivity main = main("旧标题");
        // Tapping a row opens the edit screen for that task, filled with its title.
        Activity edit = click(list(main).getChildAt(0));
        assertTrue(edit instanceof EditTaskActivity);
        assertEquals("旧标题", ((TextView) edit.findViewById(R.id.taskTitle)).getText().toString());
        type(edit.findViewById(R.id.taskTitle), "新标题");
        type(edit.findViewById(R.id.taskContent), "细节");
        // Finish saves and goes back to main, which reloads its rows from the server.
        assertTrue(click(edit.findViewById(R.id.finish)) instanceof MainActivity);
        assertEquals(Collections.singletonList("新标题"), rows(main));
        assertEquals("细节", main.tasks.get(0).getContent());
    }

    @Test
    public void deleteRemovesTheTaskAndUndoBringsItBack() throws Exception {
        MainActivity main = main("要删的");
        Activity edit = click(list(main).getChildAt(0));
        // Deleting returns to main at once; the list then shows only its empty placeholder.
        assertTrue(click(edit.findViewById(R.id.delete)) instanceof MainActivity);
        assertEquals(Collections.singletonList("暂无任务~"), rows(main));
        // The undo action of the Snackbar that the delete shows, found by the design library's id.
        click(main.findViewById(android.support.design.R.id.snackbar_action));
        assertEquals("任务已恢复~", toast());
        assertEquals(Collections.singletonList("要删的"), rows(main));
    }

    /**
     * Taps the task's time and picks this day; returns the time dialog that follows.
     */
    android.support.v7.app.AlertDialog pickDay(Activity edit, Calendar day) {
        // Tapping the time field opens the date dialog.
        click(edit.findViewById(R.id.taskTime));
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.mDatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Setting the date is enough for the app to open the time dialog, which settling lets it
        // do.
        host.settle();
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void reminderAlarmPostsANotificationThatOpensTheTask() throws Exception {
        MainActivity main = main("吃药", "喝水");
        Calendar when = Calendar.getInstance();
        // Tomorrow, so that both reminders fall in the future.
        when.add(Calendar.DAY_OF_MONTH, 1);
        Activity edit = click(list(main).getChildAt(0));
        android.support.v7.app.AlertDialog time = pickDay(edit, when);
        TimePicker picker = time.findViewById(R.id.mTimePicker);
        // Sets 8:30 for the first task; the second task below keeps whatever time its picker
        // shows.
        picker.setHour(8);
        picker.setMinute(30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.finish));
        // A second task's reminder, its time left as the picker shows it, has its own alarm on the
        // picked day.
        edit = click(list(main).getChildAt(1));
        click(pickDay(edit, when).getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.finish));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) edit.getSystemService(Context.ALARM_SERVICE));
        // One alarm for each task's reminder.
        assertEquals(2, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(when.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            // Firing each alarm's PendingIntent runs the app's receiver; the settle below lets it
            // post the notifications.
            alarm.operation.send();
        }
        // The first task's stored reminder keeps the 8:30 that was picked.
        at.setTimeInMillis(main.tasks.get(0).getTime());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        host.settle();

        NotificationManager manager = (NotificationManager) edit.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // Opening each notification's content intent must bring up that task's edit screen.
            Activity task = host.open(shadowOf(posted.contentIntent).getSavedIntent());
            assertTrue(task instanceof EditTaskActivity);
            opened.add(((TextView) task.findViewById(R.id.taskTitle)).getText().toString());
        }
        // A set, so the order in which the notifications come does not matter; each title must
        // appear.
        assertEquals(new HashSet<>(Arrays.asList("吃药", "喝水")), opened);
    }

    @Test
    public void listsPanelShowsAccountAndSwitchesTheList() throws Exception {
        storedUser();
        currentList("家里");
        task("拖地");
        // Clearing the current list makes main() add its task outside any list, so main starts on
        // the no-list view without 拖地.
        MyApp.taskList = new TaskList();
        MainActivity main = main("无列表的");
        click(main.findViewById(R.id.fabRight));
        List<String> words = Host.words(panel());
        // The lists panel shows the account's name and email along with its lists.
        assertTrue(words.contains(MyApp.user.getName()));
        assertTrue(words.contains(MyApp.user.getEmail()));
        assertTrue(words.contains("家里"));
        // 家里 is the only list, so it is the panel's first row.
        click(((RecyclerView) panel().findViewById(R.id.recycler_view)).getChildAt(0));
        assertFalse(panelShowing());
        assertEquals("家里", title(main));
        assertEquals(Collections.singletonList("拖地"), rows(main));
        // The switched list is saved to storage, so a restart would keep it.
        assertTrue(SpHelper.getKey(Constant.KEY_TASK_LIST).contains("家里"));
    }

    @Test
    public void newTaskListBecomesCurrent() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.fabRight));
        // The lists panel's add control opens the screen for a new list.
        Activity add = click(panel().findViewById(R.id.addTaskList));
        assertTrue(add instanceof AddTaskListActivity);
        type(add.findViewById(R.id.taskTitle), "学习");
        assertTrue(click(add.findViewById(R.id.finish)) instanceof MainActivity);
        assertEquals("学习", title(main));
        // Saving the new list makes it current both on screen and in MyApp.
        assertEquals("学习", MyApp.taskList.getTitle());
    }

    @Test
    public void renameTheListAndTheTitleFollows() throws Exception {
        storedUser();
        currentList("旧列表");
        MainActivity main = main();
        click(main.findViewById(R.id.fabMore));
        // The more panel's update control opens the rename screen, filled with the current title.
        Activity update = click(panel().findViewById(R.id.updateTaskList));
        assertEquals("旧列表", ((TextView) update.findViewById(R.id.taskTitle)).getText().toString());
        type(update.findViewById(R.id.taskTitle), "新列表");
        click(update.findViewById(R.id.finish));
        assertEquals("新列表", title(main));
        // Asks the server for up to 50 lists on page 1, which covers this account's single list.
        String lists = call(RetrofitUtils.getTaskListService().findTaskListByPage(MyApp.user.getUser_id(), 1, 50)).getResult();
        assertTrue(lists.contains("新列表"));
        assertFalse(lists.contains("旧列表"));
    }

    @Test
    public void deleteTheListFallsBackToNoList() throws Exception {
        storedUser();
        // Added while no list is current, so this task belongs to no list and stays after the list
        // is deleted.
        task("无列表的");
        currentList("要删的列表");
        MainActivity main = main("列表里的");
        click(main.findViewById(R.id.fabMore));
        click(panel().findViewById(R.id.deleteTaskList));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog deletes the list on the server.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // With no list left, the title falls back to the app name and only the task outside any
        // list shows.
        assertEquals(main.getString(R.string.app_name), title(main));
        assertEquals(Collections.singletonList("无列表的"), rows(main));
        assertEquals("[]", call(RetrofitUtils.getTaskListService().findTaskListByPage(MyApp.user.getUser_id(), 1, 50)).getResult());
        // A restart shows that no list id was left in storage.
        host.restart();
        assertNull(MyApp.taskList.getList_id());
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        MainActivity main = main();
        String email = MyApp.user.getEmail();
        click(main.findViewById(R.id.fabRight));
        // Logging out from the lists panel opens login, finishes main and clears the stored user.
        Activity login = click(panel().findViewById(R.id.userLoginOut));
        assertTrue(login instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("", SpHelper.getKey(Constant.KEY_USER));

        // Starts a new process with nothing stored, so the launcher shows login again.
        host.close();
        host.restart();
        login = host.launch();
        assertTrue(login instanceof LoginActivity);
        main = (MainActivity) logIn(login, email, "123456");

        click(main.findViewById(R.id.fabRight));
        // After logging in again, the panel's userLogin control still leads to the login screen.
        assertTrue(click(panel().findViewById(R.id.userLogin)) instanceof LoginActivity);
    }
}
