/*
 * Holds one server reply: a numeric code, a message, and the result as a raw string that callers
 * parse further.
 */
package com.lordador.qiqi_todo.data;

public class Ret {

    private int msgCode;
    private String msg;
    private String result;

    public int getMsgCode() {
        return msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
