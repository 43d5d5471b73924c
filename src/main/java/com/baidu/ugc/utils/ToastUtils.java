/*
 * Shows toasts from any thread. Every show* overload ends in showRes or showText, which drop empty
 * text and, when called off the main thread, post to the main thread through SafeHandler. showNow
 * then cancels the previous toast and builds the new one. The custom layout is used only when init
 * has set a nonzero layout id and the text view id is found in it; otherwise a standard
 * Toast.makeText toast is shown. sLastToast is touched only inside showNow, which always runs on
 * the main thread.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts on the main thread with the application context of {@link AppContext}. A duration is
 * either Toast.LENGTH_SHORT / LENGTH_LONG or milliseconds (2000, 3000...). A layout set through
 * {@link #init(int, int)} is used as the toast's view, its text view receiving the message.
 */
public class ToastUtils {

    /**
     * A millisecond duration at or above this becomes LENGTH_LONG; anything below it becomes
     * LENGTH_SHORT.
     */
    private static final int LONG_MILLIS = 3000;

    /**
     * Stays 0 until init is called, and 0 means the standard toast layout is used.
     */
    private static int sLayoutId;
    private static int sTextViewId;
    /**
     * The toast shown last; it is cancelled before the next one, so toasts replace each other
     * instead of queueing.
     */
    private static Toast sLastToast;

    public static void init(int layoutId, int textViewId) {
        sLayoutId = layoutId;
        sTextViewId = textViewId;
    }

    /**
     * The overloads differ only in name. Those without a duration use LENGTH_SHORT and no gravity,
     * and each routes to showRes or showText.
     */
    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void show(int resId, int duration, int gravity) {
        showRes(resId, duration, gravity);
    }

    public static void show(CharSequence text, int duration, int gravity) {
        showText(text, duration, gravity);
    }

    public static void showError(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showCustomToast(CharSequence text, int duration, int gravity) {
        showText(text, duration, gravity);
    }

    public static void showText(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToast(int resId) {
        showRes(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToast(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToast(int resId, int duration, int gravity) {
        showRes(resId, duration, gravity);
    }

    public static void showToast(CharSequence text, int duration, int gravity) {
        showText(text, duration, gravity);
    }

    public static void showToastRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToastRes(int resId, int duration, int gravity) {
        showRes(resId, duration, gravity);
    }

    public static void showToastText(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToastWithGravity(CharSequence text, int duration, int gravity) {
        showText(text, duration, gravity);
    }

    public static void showWithGravity(CharSequence text, int duration, int gravity) {
        showText(text, duration, gravity);
    }

    public static void showWithGravity(int resId, int duration, int gravity) {
        showRes(resId, duration, gravity);
    }

    public static void showResWithGravity(int resId, int duration, int gravity) {
        showRes(resId, duration, gravity);
    }

    public static void showShortRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showRes(int resId, int duration) {
        showRes(resId, duration, Gravity.NO_GRAVITY);
    }

    public static void showRes(int resId, int duration, int gravity) {
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        // The string is resolved on the caller's thread and then handled like any text, so an
        // empty resource string shows nothing.
        showText(context.getString(resId), duration, gravity);
    }

    public static void showText(final CharSequence text, final int duration, final int gravity) {
        // Empty or null text, or no application context, shows nothing.
        if (TextUtils.isEmpty(text) || AppContext.get() == null) {
            return;
        }
        // Off the main thread, the toast is built in a Runnable posted to the main-thread
        // SafeHandler, so an exception there is printed instead of crashing the app.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration, gravity);
        } else {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, duration, gravity);
                }
            });
        }
    }

    /** Toast.LENGTH_SHORT / LENGTH_LONG pass as they are; a value in milliseconds picks one. */
    static int toToastDuration(int duration) {
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so 0 and 1 pass unchanged. As traced: 2000 gives
        // LENGTH_SHORT, 3000 or 5000 gives LENGTH_LONG, and negative values give LENGTH_SHORT.
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        return duration >= LONG_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void showNow(CharSequence text, int duration, int gravity) {
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        // Cancelling the previous toast means a quick series shows only the newest message.
        if (sLastToast != null) {
            sLastToast.cancel();
        }
        Toast toast = null;
        if (sLayoutId != 0) {
            try {
                // The layout is inflated with no parent, so its root's layout params are not
                // applied.
                View view = LayoutInflater.from(context).inflate(sLayoutId, null);
                TextView textView = view.findViewById(sTextViewId);
                // If the text view id is not in the layout, toast stays null and the standard
                // toast is used below.
                if (textView != null) {
                    textView.setText(text);
                    toast = new Toast(context);
                    toast.setView(view);
                    toast.setDuration(toToastDuration(duration));
                }
            } catch (RuntimeException e) {
                // A failure to inflate also falls back to the standard toast instead of throwing.
                toast = null;
            }
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, toToastDuration(duration));
        }
        // NO_GRAVITY leaves the toast at the platform's default position; any other gravity is
        // applied with zero offsets.
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        sLastToast = toast;
        toast.show();
    }
}
