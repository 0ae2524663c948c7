package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric, with the stub server on 127.0.0.1:8091:
 * MyApp from the manifest, then the launcher activity. It prints what the screen shows, then takes
 * one move a line from its input, "click ID" or "type ID TEXT" (ID as in the layouts; button1 is a
 * dialog's OK), and prints the screen again. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        Activity screen = host.launch();
        print(screen);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().isEmpty(); ) {
            String[] move = line.trim().split(" ", 3);
            View view = find(screen, move[1]);
            if (view == null) {
                System.out.println("no " + move[1] + " on this screen");
                continue;
            }
            if (move[0].equals("type")) {
                ((EditText) view).setText(move.length > 2 ? move[2] : "");
            } else {
                view.performClick();
            }
            screen = host.settle();
            print(screen);
        }
    }

    private static List<View> shown(Activity screen) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (panel != null && panel.isShowing()) roots.add(panel.getContentView());
        roots.add(screen.getWindow().getDecorView());
        return roots;
    }

    private static View find(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        if (id == 0) id = screen.getResources().getIdentifier(name, "id", "android");
        for (View root : shown(screen)) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (View root : shown(screen)) {
            System.out.println(Host.words(root));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
