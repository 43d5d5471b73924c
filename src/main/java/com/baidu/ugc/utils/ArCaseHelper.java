/*
 * Non-instantiable holder of CaseListener, a base listener whose callbacks record the state of the
 * last AR case.
 */
package com.baidu.ugc.utils;

/**
 * AR case (sticker scene) events of the capture screen. Listeners extend CaseListener and
 * override what they need; the base keeps the last case so a late listener can read it.
 */
public final class ArCaseHelper {

    private ArCaseHelper() {
    }

    /**
     * A subclass that overrides a callback without calling super leaves the recorded id and flag
     * unchanged.
     */
    public static class CaseListener {
        private String lastCaseId;
        private boolean lastSuccess;

        /** An AR case was created (or failed to); tip is the case's message for the user. */
        public void onCaseCreate(boolean isSuccess, String caseId, String tip) {
            lastSuccess = isSuccess;
            // A failed create clears the id, so getLastCaseId is non-null only between a
            // successful create and the next destroy.
            lastCaseId = isSuccess ? caseId : null;
        }

        /** The AR case was destroyed. */
        public void onCaseDestroy() {
            lastCaseId = null;
            lastSuccess = false;
        }

        public String getLastCaseId() {
            return lastCaseId;
        }

        public boolean isLastSuccess() {
            return lastSuccess;
        }
    }
}
