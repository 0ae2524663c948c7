/*
 * Common Retrofit callback that first removes the request URL from MyApp.postReq on every outcome,
 * then routes the result to the subclass. A non-null body goes to ok after any non-empty message
 * is shown as a toast, while a null body or a failed call goes to error(null).
 */
package com.lordador.qiqi_todo.net;

import com.alibaba.fastjson.JSON;
import com.lordador.qiqi_todo.MyApp;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.utils.Xutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetBaseCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        MyApp.postReq.remove(call.request().url().toString());
        System.out.println(response + " " + JSON.toJSONString(response.body()));
        // The body is cast to Ret, so T must be Ret or a subtype of it. A null body, such as
        // Retrofit returns for a non-2xx status, goes to error.
        Ret ret = (Ret) response.body();
        if (ret == null) {
            error(ret);
            return;
        }
        if (Xutils.isNotEmptyOrNull(ret.getMsg())) {
            Xutils.tShort(ret.getMsg());
        }
        ok(ret);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        MyApp.postReq.remove(call.request().url().toString());
        error(null);
    }

    public abstract void ok(Ret ret);

    public abstract void error(Ret ret);
}
