/*
 * Callback with empty ok and error methods, so anonymous subclasses override only the outcome they
 * need.
 */
package com.lordador.qiqi_todo.net;

import com.lordador.qiqi_todo.data.Ret;

public abstract class RetCallback<T> extends RetBaseCallback<T> {
    @Override
    public void ok(Ret ret) {;}

    @Override
    public void error(Ret ret) {;}
}
