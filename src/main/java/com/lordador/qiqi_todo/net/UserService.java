/*
 * Retrofit interface for registration and login; name, email and pwd travel as URL query
 * parameters on a POST.
 */
package com.lordador.qiqi_todo.net;

import com.lordador.qiqi_todo.data.Ret;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @POST("user/userRegister")
    public Call<Ret> userRegister(@Query("name") String name, @Query("email") String email, @Query("pwd") String pwd);

    @POST("user/userLogin")
    public Call<Ret> userLogin(@Query("email") String email, @Query("pwd") String pwd);

}
