/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter (not served here): a
 * BaseQuickAdapter whose rows can be swiped away once swiping is enabled; ItemDragAndSwipeCallback
 * reports the swipe here.
 */
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemSwipeEnabled;
    private OnItemSwipeListener onItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener onItemSwipeListener) {
        this.onItemSwipeListener = onItemSwipeListener;
    }

    public boolean isItemSwipeEnable(RecyclerView.ViewHolder viewHolder) {
        return itemSwipeEnabled && viewHolder.getAdapterPosition() < getData().size();
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwipeStart(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.clearView(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
        }
    }

    /**
     * Takes the swiped row out of the data, then tells the listener its position.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // This stub uses the holder's raw adapter position both to remove the row and in what it
        // reports to the listener, whereas the library's adapter first subtracts its header count.
        int position = viewHolder.getAdapterPosition();
        if (position >= 0 && position < getData().size()) {
            getData().remove(position);
            notifyItemRemoved(position);
        }
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwiped(viewHolder, position);
        }
    }
}
