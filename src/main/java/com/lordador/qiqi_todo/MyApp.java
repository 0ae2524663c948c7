/*
 * Application subclass holding the process-wide state read and written by the activities: the
 * signed-in user, the current task list, the host and a set of request keys. At start-up it
 * restores the user and the current list from saved JSON text through SpHelper, then initialises
 * Retrofit.
 */
package com.lordador.qiqi_todo;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.data.User;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.SpHelper;
import com.lordador.qiqi_todo.utils.Xutils;

import java.util.HashSet;
import java.util.Set;

public class MyApp extends Application {
    public static MyApp instance;
    public Context ctx;
    public static User user;
    /**
     * Starts as an empty TaskList so callers can read MyApp.taskList without a null check even
     * when nothing was saved.
     */
    public static TaskList taskList = new TaskList();
    public static String HOST = Constant.HOST;

    public static Set<String> postReq = new HashSet<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ctx = this;

        // user stays null when no user text was saved; MainActivity reads it without a null check.
        String stored = SpHelper.getKey(Constant.KEY_USER);
        if (Xutils.isNotEmptyOrNull(stored))
            user = JSON.parseObject(stored, User.class);

        stored = SpHelper.getKey(Constant.KEY_TASK_LIST);
        if (Xutils.isNotEmptyOrNull(stored))
            taskList = JSON.parseObject(stored, TaskList.class);

        RetrofitUtils.initRetrofit();
    }
}
