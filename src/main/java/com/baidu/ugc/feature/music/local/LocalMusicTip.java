/*
 * Decides whether to show a one-off bubble tip above a view. The tip's text, maximum show count
 * and display time in seconds come from a cloud config JSON saved in preferences. The tip shows
 * only while the cold-start flag is set and a local music tab position is known. Each showing
 * clears the flag and increments a persisted counter. One static CountDownTimer dismisses the
 * current bubble when time runs out, and dismissTip or a new showTip end it early by calling its
 * onFinish.
 */
package com.baidu.ugc.feature.music.local;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.PreferenceUtils;

import org.json.JSONObject;

public class LocalMusicTip {
    private static final String TAG = "LocalMusicTips";
    private static final boolean DEBUG = false;
    private static final String LOCAL_MUSIC_TIP_SHOW_COUNT = "local_music_tip_show_count";
    private static final String SP_KEY_LOCAL_MUSIC_TIP_TXT = "local_music_tip_txt";
    private static final String SP_KEY_LOCAL_MUSIC_TIP_COUNT = "local_music_tip_count";
    private static final String SP_KEY_LOCAL_MUSIC_TIP_DURATION = "local_music_tip_duration";
    private static final String CLOUD_CONFIG_TIPS_TXT = "upload_tips";
    private static final String CLOUD_CONFIG_TIPS_COUNT = "show_times";
    private static final String CLOUD_CONFIG_TIPS_DURATION = "show_duration";
    private static CountDownTimer sTimer;

    /**
     * -1 means no tab position has been set, and showTip returns early.
     */
    private static int sLocalMusicPosition = -1;

    public static void showTip(View view) {
        if (view == null)
            return;

        if (!isMusicColdStart || sLocalMusicPosition < 0) {
            return;
        }
        String txt = PreferenceUtils.getString(SP_KEY_LOCAL_MUSIC_TIP_TXT, "");

        int showCount = PreferenceUtils
                .getInt(SP_KEY_LOCAL_MUSIC_TIP_COUNT, 0);
        int duration = PreferenceUtils
                .getInt(SP_KEY_LOCAL_MUSIC_TIP_DURATION, 0);
        int alreadyShowCount = PreferenceUtils.getInt(LOCAL_MUSIC_TIP_SHOW_COUNT,0);
        // Defaults of empty text, count 0 and duration 0 all suppress the tip. With a count of 3,
        // the tip shows on three cold starts and then stops.
        if (TextUtils.isEmpty(txt) || alreadyShowCount >= showCount || duration <= 0) {
            return;
        }

        final LocalMusicBubble bubble = new LocalMusicBubble(view.getContext(), txt);
        if (sTimer != null) {
            // Calling the previous timer's onFinish directly dismisses the old bubble at once.
            sTimer.onFinish();
        }

        // Seconds are converted to milliseconds, so a duration of 5 gives 5000. The 100 ms tick
        // does nothing.
        sTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    if (bubble != null && bubble.isShowing()) {
                        bubble.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sTimer.start();

        try {
            // An offset of 0 places the bubble directly above the view. A failure here is only
            // printed, and the flag and counter below are still updated.
            bubble.show(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isMusicColdStart = false;
        PreferenceUtils.putInt(LOCAL_MUSIC_TIP_SHOW_COUNT, ++alreadyShowCount);
    }

    /**
     * 获取音乐气泡显示配置
     */
    private static final String CLOUD_MUSIC_TAG = "cloud_music";

    public static void parseCloudConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject data;
        try {
            data = json.optJSONObject(CLOUD_MUSIC_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (data == null) {
            return;
        }
        String txt = data.optString(CLOUD_CONFIG_TIPS_TXT);
        // Counts arrive as strings. A non-numeric value throws NumberFormatException out of this
        // method before anything is saved.
        int showCount = Integer.valueOf(data.optString(CLOUD_CONFIG_TIPS_COUNT, "0"));
        int duration = Integer.valueOf(data.optString(CLOUD_CONFIG_TIPS_DURATION, "0"));
        SharedPreferences.Editor edit = PreferenceManager.
                getDefaultSharedPreferences(AppContext.get())
                .edit();

        // All three values are written in one editor and committed together, replacing any earlier
        // config. A missing text is saved as an empty string, which disables the tip.
        edit.putString(SP_KEY_LOCAL_MUSIC_TIP_TXT, txt);
        edit.putInt(SP_KEY_LOCAL_MUSIC_TIP_COUNT, showCount);
        edit.putInt(SP_KEY_LOCAL_MUSIC_TIP_DURATION, duration);
        PreferenceUtils.commitEditor(edit);
    }

    private static boolean isMusicColdStart;

    public static void setMusicColdStart(boolean musicColdStart) {
        isMusicColdStart = musicColdStart;
    }

    public static boolean isMusicColdStart() {
        return isMusicColdStart;
    }

    public static void setLocalMusicTabPosition(int position) {
        sLocalMusicPosition = position;
    }

    public static int getLocalMusicTabPosition() {
        return sLocalMusicPosition;
    }


     /**
      * Nulling the field makes a following showTip skip the early-finish call.
      */
     public static void dismissTip(){
         if(sTimer != null){
             sTimer.onFinish();
         }
         sTimer = null;
     }
}
