/*
 * Shared string constants: two host values and two key names whose values equal their own field
 * names.
 */
package com.lordador.qiqi_todo.data;

public class Constant {
    public static String HOST = "203.0.113.10";
    public static String HOST_LOCAL_HOME = "192.168.0.115";

    public static String KEY_USER = "KEY_USER";
    public static String KEY_TASK_LIST = "KEY_TASK_LIST";
}
