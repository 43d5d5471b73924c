/*
 * Routes one Lua message map to one AiCaseListener callback, chosen by the text of its
 * "event_name" entry. Arguments are read from fixed keys and loosely converted by toInt and
 * toBoolean, so numbers, numeric strings and booleans from the script all work. Names that match
 * no case are passed to onStringEvent. A null map, a null listener or a missing event name ends
 * the call with no callback.
 */
package com.baidu.ugc.utils;

import java.util.Map;

/**
 * Turns the messages that an AR case's Lua script sends (a map with "event_name" and its values)
 * into calls on the capture screen's AiCaseListener. Unknown events and maps without an event
 * name are ignored.
 */
public final class LuaBridge {

    public static final String KEY_EVENT_NAME = "event_name";

    private LuaBridge() {
    }

    public interface AiCaseListener {
        /** The case asks for a fixed record duration. */
        void onDurationChanged(int milliSeconds);

        /** The baby-face case started (isdefault: with the default face). */
        void onBabyCase(boolean isdefault);

        void onRequestStop();

        /** Any other event the script names, passed on as its name. */
        void onStringEvent(String event);

        void onVibrate();

        void onGameScore(String score);

        void onResetFilter();

        void onClearBitmaps();

        /** The case wants its reply content for the given id from the server. */
        void requestCaseReply(String gid);

        /** The case asks for the front (1) or back (0) camera. */
        void onCameraFacing(int facing);

        void onStopPreview();

        /** The case turns the microphone on or off. */
        void onAudioEnabled(boolean enabled);
    }

    public static void dispatchLuaMessage(Map<String, Object> message, AiCaseListener listener) {
        if (message == null || listener == null) {
            return;
        }
        Object name = message.get(KEY_EVENT_NAME);
        if (name == null) {
            return;
        }
        // String.valueOf lets a name that is not a string still match by its text.
        String event = String.valueOf(name);
        switch (event) {
            case "record_duration":
                // A missing or unreadable duration is passed as 0.
                listener.onDurationChanged(toInt(message.get("duration"), 0));
                break;
            case "baby_case":
                listener.onBabyCase(toBoolean(message.get("is_default")));
                break;
            case "stop_record":
                listener.onRequestStop();
                break;
            case "vibrate":
                listener.onVibrate();
                break;
            case "game_score":
                Object score = message.get("score");
                // A missing score is passed as null, not as the text "null".
                listener.onGameScore(score == null ? null : String.valueOf(score));
                break;
            case "reset_filter":
                listener.onResetFilter();
                break;
            case "clear_bitmaps":
                listener.onClearBitmaps();
                break;
            case "case_reply":
                Object gid = message.get("gid");
                // Without a gid, no reply is requested and no callback is made.
                if (gid != null) {
                    listener.requestCaseReply(String.valueOf(gid));
                }
                break;
            case "camera_facing":
                // A missing or unreadable facing falls back to 0.
                listener.onCameraFacing(toInt(message.get("facing"), 0));
                break;
            case "stop_preview":
                listener.onStopPreview();
                break;
            case "audio_enabled":
                listener.onAudioEnabled(toBoolean(message.get("enabled")));
                break;
            default:
                // Every unmatched name, including any misspelled known one, ends up here as a
                // string event.
                listener.onStringEvent(event);
                break;
        }
    }

    private static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Strings are parsed as a double first, so "15000.7" gives 15000; a Number is cut
                // toward zero the same way by intValue.
                return (int) Double.parseDouble(String.valueOf(value));
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // Only "true" in any letter case or exactly "1" count as true: "TRUE" and the number 2 are
        // true, while "yes", the string "2" and null are false.
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }
}
