/*
 * Holds one Retrofit instance aimed at MyApp.HOST on port 8091 with a Gson converter, and lazily
 * creates and caches one proxy per service interface. initRetrofit must run before any getter,
 * because each getter calls create on the retrofit field. addPostReq marks a request URL as in
 * flight, and RetBaseCallback clears it when the call ends.
 */
package com.lordador.qiqi_todo.net;

import com.lordador.qiqi_todo.MyApp;
import com.lordador.qiqi_todo.data.Ret;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    public static Retrofit retrofit;
    public static UserService userService;
    public static TaskService taskService;
    public static TaskListService taskListService;

    /**
     * Each call replaces the Retrofit instance but keeps any service proxies already cached from
     * the earlier instance.
     */
    public static void initRetrofit(){
        // 创建 Retrofit 对象
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + MyApp.HOST + ":8091")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    //创建 Api 接口实例
    public static TaskService getTaskService() {
        if (taskService == null) {
            taskService = retrofit.create(TaskService.class);
        }
        return taskService;
    }
    public static UserService getUserService() {
        if (userService == null) {
            userService = retrofit.create(UserService.class);
        }
        return userService;
    }
    public static TaskListService getTaskListService() {
        if (taskListService == null) {
            taskListService = retrofit.create(TaskListService.class);
        }
        return taskListService;
    }

    /**
     * This returns true when the URL is already recorded, so the caller skips the duplicate
     * request. On false, the URL is now recorded until the callback removes it. Query parameters
     * are part of the URL, so the same endpoint called with different arguments counts as a
     * distinct request.
     */
    public static boolean addPostReq(Call<Ret> call) {
        return !MyApp.postReq.add(call.request().url().toString()); // If the specified element is already contained in the set, the call leaves the set unchanged and returns {@code false}.
    }

}
