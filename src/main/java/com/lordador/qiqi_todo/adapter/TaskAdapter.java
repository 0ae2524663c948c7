/*
 * Binds each Task to a row of a draggable list, setting the row's title text and styling it by
 * status: a status of 2 gets a strike-through paint, and any other status, including null, gets
 * fake bold.
 */
package com.lordador.qiqi_todo.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordador.qiqi_todo.R;
import com.lordador.qiqi_todo.data.Task;

import java.util.List;

public class TaskAdapter extends BaseItemDraggableAdapter<Task, BaseViewHolder> {

    public TaskAdapter(int layoutResId, @Nullable List<Task> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Task item) {
        if (item != null) {

            // The null check comes first because getStatus() returns a boxed value that is unboxed
            // for the comparison with 2. Rows are recycled, so both branches must set the flags,
            // and setFlags replaces the paint's whole flag set instead of adding to it, which
            // clears the style left by the row's previous task.
            if (item.getStatus() != null && item.getStatus() == 2) {
                holder.<TextView>getView(R.id.title).getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
            } else {
                holder.<TextView>getView(R.id.title).getPaint()
                        .setFlags(Paint.FAKE_BOLD_TEXT_FLAG); //加粗
            }

            holder.setText(R.id.title, item.getTitle());
        }
    }
}
