/*
 * Carries one task: its ids, title, content, reminder time, status and last change time, read and
 * set through getters and setters that fastjson uses when the tests parse a server result into a
 * Task. The boxed Long and Integer fields stay null when a reply leaves them out.
 */
package com.lordador.qiqi_todo.data;

public class Task extends Base {

    /**
     * Server-given id that the toggle and update calls name; an id that the server does not know
     * is refused with 任务不存在, as RulesTest shows.
     */
    private String task_id;
    private String user_id;
    private String title;
    private String content;
    /**
     * The reminder time in ms.
     */
    private Long time;
    /**
     * 2 = done.
     */
    private Integer status;
    /**
     * Boxed, so it stays null until a reply or a setter gives it a value.
     */
    private Long modify_time;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    /**
     * The alarm receiver compares this time with the one that the server holds; when the two
     * differ, no notification is posted.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getModify_time() {
        return modify_time;
    }

    public void setModify_time(Long modify_time) {
        this.modify_time = modify_time;
    }
}
