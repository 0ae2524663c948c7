/*
 * Serializable base type for data objects whose toString renders the object as JSON through
 * fastjson.
 */
package com.lordador.qiqi_todo.data;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Base implements Serializable {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
