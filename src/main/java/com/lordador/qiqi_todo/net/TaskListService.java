/*
 * Retrofit interface for task-list endpoints; each call is a POST whose arguments go as URL query
 * parameters, not a body, and each returns the Ret envelope.
 */
package com.lordador.qiqi_todo.net;

import com.lordador.qiqi_todo.data.Ret;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaskListService {


    @POST("tasklist/addTaskList")
    public Call<Ret> addTaskList(@Query("user_id") String user_id, @Query("title") String title);

    @POST("tasklist/updateTaskList")
    public Call<Ret> updateTaskList(@Query("list_id") String list_id, @Query("title") String title);

    /**
     * page and pageSize are primitive ints, so they are always sent, unlike String parameters,
     * which Retrofit leaves out of the URL when they are null.
     */
    @POST("tasklist/findTaskListByPage")
    public Call<Ret> findTaskListByPage(@Query("user_id") String user_id, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("tasklist/deleteTaskList")
    public Call<Ret> deleteTaskList(@Query("list_id") String list_id);

}
