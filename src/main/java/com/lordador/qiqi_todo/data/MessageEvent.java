/*
 * Message holding a type string and an optional Base payload. The nested enum pairs each known
 * type string with a readable Chinese label, and valueOfStr maps a type string back to its
 * constant.
 */
package com.lordador.qiqi_todo.data;

public class MessageEvent {

    public MessageEvent() {
    }

    public MessageEvent(String msgType, Base obj) {
        this.msgType = msgType;
        this.obj = obj;
    }

    public Base getObj() {
        return obj;
    }

    public void setObj(Base obj) {
        this.obj = obj;
    }

    public MessageEvent(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    private String msgType;
    private Base obj;

    public enum enumMessageEvent {
        DELETE_TASK("deleteTask", "删除任务"),
        REF_MAIN("REF_MAIN", "刷新主界面")
        ;

        private String strName;
        private String value;

        /**
         * Arguments come as value then strName, the reverse of the field declaration order; for
         * example, DELETE_TASK gets the value "deleteTask".
         */
        private enumMessageEvent(String value, String strName) {
            this.value = value;
            this.strName = strName;
        }

        public String strName() {
            return this.strName;
        }
        public String value() {
            return this.value;
        }

        /**
         * This is a linear search that compares the stored value, not the constant's name. It
         * returns null when nothing matches, and a null argument also yields null because equals
         * is called on the stored value.
         */
        public static enumMessageEvent valueOfStr(String value) {
            for (enumMessageEvent v : enumMessageEvent.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }
}
