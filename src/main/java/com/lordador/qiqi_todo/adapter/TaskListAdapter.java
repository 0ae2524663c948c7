/*
 * Fills each row of a TaskList list with the item's title in the view whose id is title; a null
 * item leaves the row's previous text in place.
 */
package com.lordador.qiqi_todo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordador.qiqi_todo.R;
import com.lordador.qiqi_todo.data.TaskList;

public class TaskListAdapter extends BaseQuickAdapter<TaskList, BaseViewHolder> {

    public TaskListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskList item) {
        if (item != null) {
            holder.setText(R.id.title, item.getTitle());
        }
    }
}
