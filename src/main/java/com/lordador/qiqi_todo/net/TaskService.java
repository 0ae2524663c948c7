/*
 * Retrofit interface for task endpoints: add, update, toggle status, fetch one, fetch a page and
 * delete. Each is a POST with its arguments as URL query parameters, and each returns the Ret
 * envelope that RetBaseCallback unpacks.
 */
package com.lordador.qiqi_todo.net;

import com.lordador.qiqi_todo.data.Ret;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaskService {

    @POST("task/addTask")
    public Call<Ret> addTask(@Query("user_id") String user_id, @Query("list_id") String list_id, @Query("title") String title);

    /**
     * time is a nullable Long; like the String arguments, a null value drops the parameter from
     * the URL.
     */
    @POST("task/updateTask")
    public Call<Ret> updateTask(@Query("task_id") String task_id, @Query("title") String title, @Query("content") String content, @Query("time") Long time);

    @POST("task/toggleTask")
    public Call<Ret> toggleTask(@Query("task_id") String task_id, @Query("status") Integer status);

    /**
     * AlarmReceiver uses this call to re-read a task before it notifies.
     */
    @POST("task/findTaskById")
    public Call<Ret> findTaskById(@Query("user_id") String user_id, @Query("task_id") String task_id);

    @POST("task/findTaskByPage")
    public Call<Ret> findTaskByPage(@Query("user_id") String user_id, @Query("list_id") String list_id, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("task/deleteTask")
    public Call<Ret> deleteTask(@Query("task_id") String task_id);

}
