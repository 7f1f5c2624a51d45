/*
 * Static helpers that show short or long toasts from either a string or a string resource id. The
 * resource-id versions catch any exception, such as a bad id, and log it through LogUtils.e
 * instead of throwing.
 */
package com.wp.lexun.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class CustomToast {

    protected static final String TAG = "CustomToast";

    /**
     * 显示Toast
     * @param context 上下文
     * @param msg 消息
     */
    public static void makeToast(Context context,String msg){
        // Always uses the long duration.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortText(Context context, int msg) {
        try {
            // The id is resolved with context.getString; if that throws, the error is logged and
            // no toast is shown.
            Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

    }

    /**
     * Unlike the int version, this one has no try/catch, so errors propagate to the caller.
     */
    public static void showShortText(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, int msg) {
        try {
            Toast.makeText(context, context.getString(msg), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            LogUtils.e(TAG, e.getMessage());
        }

    }

    public static void showLongText(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
