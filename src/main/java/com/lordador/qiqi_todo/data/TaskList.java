/*
 * A task list's id and title as the server returns them; a TaskList whose id is null stands for
 * having no current list.
 */
package com.lordador.qiqi_todo.data;

public class TaskList extends Base {

    private String list_id;
    private String title;

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
