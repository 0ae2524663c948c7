/*
 * Stand-in for CustomPopWindow (not served here): a PopupWindow built step by step that dims the
 * activity's window while it shows.
 */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final Context context;
    private View contentView;
    private int width, height;
    private boolean enableBackgroundDark;
    private float bgDarkAlpha = 1f;
    private PopupWindow popupWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        if (enableBackgroundDark) {
            setWindowAlpha(bgDarkAlpha);
        }
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {

        private final CustomPopWindow customPopWindow;

        public PopupWindowBuilder(Context context) {
            customPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View contentView) {
            customPopWindow.contentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            customPopWindow.width = width;
            customPopWindow.height = height;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean enable) {
            customPopWindow.enableBackgroundDark = enable;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            customPopWindow.bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            final CustomPopWindow window = customPopWindow;
            // Width and height go in as set, so without a call to size this stub builds a 0 by 0
            // popup. The library falls back to wrap_content when either size is 0.
            window.popupWindow = new PopupWindow(window.contentView, window.width, window.height, true);
            window.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    window.setWindowAlpha(1f);
                }
            });
            return window;
        }
    }
}
