/*
 * Holds a process-wide session id string, where "-1" means no session, both at start and after
 * resetSessionId.
 */
package com.baidu.ugc;

public class SessionIdHolder {

    private static String sessionId = "-1";

    public static String getSessionId() {
        return sessionId;
    }

    public static void resetSessionId() {
        sessionId = "-1";
    }

    public static void setSessionId(String sessionId) {
        SessionIdHolder.sessionId = sessionId;
    }
}
