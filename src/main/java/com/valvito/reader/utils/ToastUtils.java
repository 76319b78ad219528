/*
 * Short toasts built on AppInfo's context, from text or from a string resource; show, showMessage
 * and showToast(String) all end in the same LENGTH_SHORT toast.
 */
package com.valvito.reader.utils;

import android.widget.Toast;

/**
 * Toasts on the application context.
 */
public class ToastUtils {

    /**
     * Returns the toast without showing it, so a caller can choose the duration and decide when to
     * call show.
     */
    public static Toast makeText(String text, int duration) {
        return Toast.makeText(AppInfo.getContext(), text, duration);
    }

    public static Toast makeText(int resId, int duration) {
        return Toast.makeText(AppInfo.getContext(), resId, duration);
    }

    public static void show(String text) {
        makeText(text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        makeText(resId, Toast.LENGTH_SHORT).show();
    }
}
