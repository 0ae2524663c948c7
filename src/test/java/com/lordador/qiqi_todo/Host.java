package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.TodoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the tests and AppStart: runs the stub server, points the app at it,
 * turns the main looper until the server has answered, and opens the activities that the app
 * starts, on a stack from which finished ones are destroyed.
 */
public class Host {

    private static HttpServer server;
    private static String outage;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /**
     * Starts the stub server once and sets MyApp.HOST to it, with none of the session that the
     * app's statics keep from an earlier run in this JVM.
     */
    public Host() throws IOException {
        if (server == null) server = TodoServer.start();
        MyApp.HOST = "127.0.0.1";
        MyApp.postReq.clear();
        restart();
    }

    /**
     * As a new process: the app's statics are reset and MyApp.onCreate runs again.
     */
    public void restart() {
        MyApp.user = null;
        MyApp.taskList = new TaskList();
        RuntimeEnvironment.getApplication().onCreate();
        RetrofitUtils.userService = null;
        RetrofitUtils.taskService = null;
        RetrofitUtils.taskListService = null;
    }

    /**
     * Starts the manifest's launcher activity.
     */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity open(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            activities.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Waits for the server's answers, destroys what finished and opens what the app started;
     * returns the activity on top.
     */
    public Activity settle() {
        waitForServer();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) activities.remove(i).pause().stop().destroy();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) return open(next);
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public void close() {
        for (ActivityController<? extends Activity> activity : activities) {
            activity.pause().stop().destroy();
        }
        activities.clear();
        restore();
    }

    /**
     * Until restore(), the stub server answers this path with the status and no body, or for
     * status 0 drops the connection unanswered.
     */
    public static void outage(String path, final int status) {
        outage = "/" + path;
        server.createContext(outage, exchange -> {
            if (status > 0) exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }

    public static void restore() {
        if (outage != null) server.removeContext(outage);
        outage = null;
    }

    /**
     * Turns the main looper, its clock going on by frames, until no call is under way.
     */
    public static void waitForServer() {
        Dispatcher dispatcher = ((OkHttpClient) RetrofitUtils.retrofit.callFactory()).dispatcher();
        for (int i = 0; i < 1000; i++) {
            boolean busy = dispatcher.runningCallsCount() > 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!busy && dispatcher.runningCallsCount() == 0) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no answer from the server");
    }

    /**
     * The words that a view shows, its own and its children's, hints standing for empty fields.
     */
    public static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return words;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence word = text.length() > 0 ? text.getText() : text.getHint();
            if (word != null && word.length() > 0) words.add(word.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.addAll(words(((ViewGroup) view).getChildAt(i)));
            }
        }
        return words;
    }
}
