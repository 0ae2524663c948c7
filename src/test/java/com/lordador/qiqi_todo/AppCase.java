/*
 * Sets up a fresh Host and stub server around each test and gives the tests short ways to make
 * accounts, lists and tasks straight through the Retrofit services. Helpers that seed state also
 * write it to SpHelper and MyApp's statics, so that a later launch or restart finds it. The tap
 * helper asserts that the view is shown and then settles the host, so a test always goes on from
 * the screen that the app ends on. The reading helpers depend on Robolectric's shadows for the
 * latest popup and toast.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.data.User;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server and the host for each test, and the user's moves on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Static, so it keeps counting across tests in the same JVM while the server keeps its
     * accounts.
     */
    private static int accounts;

    Host host;

    @Before
    public void startHost() throws IOException {
        // Runs before each test, so each test gets a fresh activity stack and reset app statics.
        host = new Host();
    }

    @After
    public void closeHost() {
        // Destroys the activities this test opened and lifts any outage that a test left set.
        host.close();
    }

    static String newEmail() {
        // The third call in a run gives user3.<nanoTime>@qiqi.test; the counter and the clock
        // together keep each address new, so registration is not refused as already taken.
        return "user" + (++accounts) + "." + System.nanoTime() + "@qiqi.test";
    }

    static Ret call(Call<Ret> call) throws IOException {
        // Runs the request synchronously on the test thread, without the looper.
        return call.execute().body();
    }

    /**
     * The email of a new account on the server, its password 123456.
     */
    static String account() throws IOException {
        String email = newEmail();
        call(RetrofitUtils.getUserService().userRegister("琪琪", email, "123456"));
        return email;
    }

    Activity logIn(Activity login, String email, String pwd) {
        type(login.findViewById(R.id.userEmail), email);
        type(login.findViewById(R.id.userPwd), pwd);
        return click(login.findViewById(R.id.userLogin));
    }

    /**
     * A new account on the server, stored as log-in stores it.
     */
    static User storedUser() throws IOException {
        // Registers a fresh account and parses the reply's result into a User.
        User user = JSON.parseObject(call(RetrofitUtils.getUserService().userRegister("琪琪", newEmail(), "123456")).getResult(), User.class);
        SpHelper.setKey(Constant.KEY_USER, user.toString());
        MyApp.user = user;
        return user;
    }

    static TaskList currentList(String title) throws IOException {
        // Needs MyApp.user to be set first, since the list is created under that user's id.
        TaskList list = JSON.parseObject(call(RetrofitUtils.getTaskListService().addTaskList(MyApp.user.getUser_id(), title)).getResult(), TaskList.class);
        SpHelper.setKey(Constant.KEY_TASK_LIST, list.toString());
        MyApp.taskList = list;
        return list;
    }

    static Task task(String title) throws IOException {
        // Adds the task to whichever list MyApp.taskList names, which may be none when its id is
        // null.
        return JSON.parseObject(call(RetrofitUtils.getTaskService().addTask(MyApp.user.getUser_id(), MyApp.taskList.getList_id(), title)).getResult(), Task.class);
    }

    /**
     * A stored user with these tasks in the current list, on the main screen.
     */
    MainActivity main(String... titles) throws IOException {
        // Reuses a user that an earlier step already stored, so tests can seed lists before
        // calling this.
        if (MyApp.user == null) storedUser();
        for (String title : titles) task(title);
        return (MainActivity) host.launch();
    }

    /**
     * Taps a control that the user sees.
     */
    Activity click(View view) {
        // Fails the test if the control is hidden, as a user could not tap it.
        assertTrue(view.isShown());
        view.performClick();
        return host.settle();
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /**
     * What the app puts in the latest panel that it opened.
     */
    static View panel() {
        // Needs a popup to have been opened in this run; it reads the most recent one even after
        // it is dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static boolean panelShowing() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    static List<String> rows(Activity activity) {
        return Host.words(activity.findViewById(R.id.recycler_view));
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
