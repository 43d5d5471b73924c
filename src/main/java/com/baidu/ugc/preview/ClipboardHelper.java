/*
 * Wraps the Android system clipboard for plain text. create stores the application context in a
 * static field and returns the one concrete subclass, whose constructor looks up the
 * ClipboardManager through that context. setText publishes a new plain-text clip, and getText
 * reads the first item of the current primary clip.
 */
package com.baidu.ugc.preview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardHelper {

    protected static Context appContext;
    /**
     * Create a Clipboard wrapper backed by the system {@link ClipboardManager}.
     */
    public static ClipboardHelper create(Context context) {
        // The SystemClipboard constructor reads this static field, so it must be set before the
        // instance is built.
        appContext = context.getApplicationContext();

        return new SystemClipboard();
    }

    public abstract void setText(CharSequence s);

    public abstract CharSequence getText();

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static class SystemClipboard extends ClipboardHelper{
        private static ClipboardManager clipboardManager;
        private static ClipData lastClip;

        @SuppressLint("ServiceCast")
        public SystemClipboard() {
            clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        @Override
        public CharSequence getText() {
            lastClip = clipboardManager.getPrimaryClip();
            // With no clip or an empty clip this returns ""; a first item that holds no text can
            // still yield null.
            if (lastClip != null && lastClip.getItemCount() > 0) {
                return lastClip.getItemAt(0).getText();
            } else {
                return "";
            }
        }

        @Override
        public void setText(CharSequence s) {
            lastClip = ClipData.newPlainText("text/plain", s);
            clipboardManager.setPrimaryClip(lastClip);
        }

    }
}
