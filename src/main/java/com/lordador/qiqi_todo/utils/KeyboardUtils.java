/*
 * Shows, hides or toggles the soft keyboard through the view's InputMethodManager, and does
 * nothing when that service is unavailable.
 */
package com.lordador.qiqi_todo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    //显示软键盘
    public static void showKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Focus is requested first because showSoftInput acts on the view that currently has
            // focus.
            v.requestFocus();
            im.showSoftInput(v, 0);
        }
    }

    //关闭软键盘
    public static void hideKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Hiding needs only the view's window token, so any view attached to the same window
            // works.
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(View v) {
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // The view is used only to find the service; with zero flags, the call switches the
            // keyboard's current visibility.
            im.toggleSoftInput(0, 0);
        }
    }

}
