/*
 * Static helpers for UI chores, date and unit formatting, logging and string checks. Most of them
 * use the application context from MyApp when no view or activity is passed. The empty check
 * treats the literal text "null" as empty, and both toast helpers use it to skip empty messages.
 */
package com.lordador.qiqi_todo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lordador.qiqi_todo.MyApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

public class Xutils {

    public static void translucentStatus(Activity ctx) {
    }

    public static void autoKeyBoardShow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard shows only if the EditText already has focus; unlike
        // KeyboardUtils.showKeyboard, this method does not request focus.
        imm.showSoftInput(editText, 0);
    }

    public static void hideKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Uses reflection on framework internals. It looks up a PackageParser$Package constructor and
     * makes it accessible, then sets the mHiddenApiWarningShown field of the current
     * ActivityThread to true. Each step has its own try, so a failure in the first does not stop
     * the second, and exceptions are only printed.
     */
    public static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyText(Activity ctx, String str) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
        tShort("Already copied ~");
    }

    public static void openLink(Activity ctx, String pathUrl) {
        Uri uri = Uri.parse(pathUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }

    public static String getVersionName(Activity mContext) {
        PackageInfo pi = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;
    }

    public static int sp2px(float sp) {
        Context ctx = MyApp.getInstance().ctx;
        // applyDimension returns a float that the cast truncates; for example, 14sp at a scaled
        // density of 2.625 gives 36.75 and returns 36.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources()
                        .getDisplayMetrics());
    }

    public static int px2dip(float pxValue) {
        Context ctx = MyApp.getInstance().ctx;
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer; for example,
        // 50px at density 3.0 gives 16.67 + 0.5 = 17.17, returned as 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getDateHM(long time) {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. The long
        // is read as epoch milliseconds and formatted in the default time zone and locale, and the
        // other date helpers below differ only in pattern.
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String getDateYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    public static String getDateYMDHMFile(long time) {
        return new SimpleDateFormat("yyyy-MM-dd_HH_mm").format(time);
    }

    public static String getDateYMDHM(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    public static void debug(Object content) {
        // content must be non-null, because getClass is called on it to take its simple class name
        // as the log tag.
        Log.e(content.getClass().getSimpleName(), String.valueOf(content));
    }

    public static boolean isEmptyOrNull(String str) {
        // Whitespace-only strings and the exact text "null" count as empty; for example, "  " and
        // "null" return true, while "Null" returns false.
        if (str == null || str.trim().length() == 0 || str.equals("null")) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmptyOrNull(String str) {
        return !isEmptyOrNull(str);
    }

    public static void tShort(String str) {
        // Empty messages are dropped silently, so callers can pass a server message without
        // checking it first.
        if (isEmptyOrNull(str)) return;
        Toast.makeText(MyApp.getInstance().ctx, str, Toast.LENGTH_SHORT).show();
    }

    public static void tLong(String str) {
        if (isEmptyOrNull(str)) return;
        Toast.makeText(MyApp.getInstance().ctx, str, Toast.LENGTH_LONG).show();
    }

    public static <T> boolean listNotNull(List<T> list) {
        // True only for a non-null list with at least one element.
        return list != null && list.size() > 0;
    }

    public static String secToTime(int time) {

        // Splits a count of seconds into hours, minutes within the hour and seconds within the
        // minute; for example, 3725 gives 1, 2 and 5 and returns "01:02:05", while 125 returns
        // "02:05".
        int hour = time / 3600;
        int minutes = time / 60 % 60;
        int seconds = time % 60;

        StringBuffer timeStr = new StringBuffer();
        // Hours are left out entirely when zero, padded to two digits below ten, and printed in
        // full at 100 or more.
        if (hour > 0) {
            if (hour < 10) {
                timeStr.append("0");
            }
            timeStr.append(hour);
            timeStr.append(":");
        }

        // Minutes and seconds are always shown and always padded to two digits, so zero seconds
        // returns "00:00".
        if (minutes < 10) {
            timeStr.append("0");
        }
        timeStr.append(minutes);
        timeStr.append(":");

        if (seconds < 10) {
            timeStr.append("0");
        }
        timeStr.append(seconds);

        return timeStr.toString();
    }
}
