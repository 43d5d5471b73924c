/*
 * Runs requested state changes one at a time on a background worker. setState records the newest
 * request as the pending state and starts a worker on ThreadPool.io() if none is running. The
 * worker moves the pending state into the in-progress slot, passes it to the callback, then makes
 * it the current state, and repeats until nothing is pending. Only the newest pending request is
 * kept, so intermediate requests can be skipped.
 */
package com.baidu.ugc.record.utils;

import android.util.Log;

import com.baidu.minivideo.arface.utils.ThreadPool;

/**
 * SigleStateHolder
 */
public class SigleStateHolder {
    public static final int NONE = 0;
    private int mCurState;
    private int mDoingState;
    private int mNextState;
    private boolean mRuning;
    private OnDoingCallback mOnDoingCallback;
    private static String TAG = "CameraHolder";

    private static void d(String message) {
        Log.e(TAG, message);
    }

    public void setOnDoingCallback(OnDoingCallback onDoingCallback) {
        mOnDoingCallback = onDoingCallback;
    }

    /**
     * mOnDoingCallback 置空
     * @param onDoingCallback 标记对象
     */
    public void removeOnDoingCallback(OnDoingCallback onDoingCallback) {
        if (onDoingCallback == mOnDoingCallback) {
            mOnDoingCallback = null;
        }
    }

    /**
     * 设置下一个状态
     * @param state 状态
     */
    public synchronized void setState(int state) {
        // Repeating the pending request changes nothing.
        if (state == mNextState) {
            return;
        }
        // Asking for the state being entered, or for the current one when nothing is in progress,
        // cancels the pending change. Example: cur=1, doing=NONE, next=2; setState(1) sets next to
        // NONE.
        if (mDoingState != NONE && state == mDoingState) {
            mNextState = NONE;
        } else if (mDoingState == NONE && state == mCurState) {
            mNextState = NONE;
        } else {
            mNextState = state;
            // mRuning keeps at most one worker loop alive, and a NONE request never starts one.
            if (mNextState != NONE && !mRuning) {
                mRuning = true;
                resume();
            }
        }

    }

    /**
     * 标识当前状态
     * @return 状态
     */
    public int getState() {
        // Reports the state the holder is heading to, so callers see a request before its callback
        // runs.
        if (mNextState != NONE) {
            return mNextState;
        }
        if (mDoingState != NONE) {
            return mDoingState;
        }

        return mCurState;
    }

    private synchronized void setDoingState() {
        // A pending change back to the current state is dropped without calling the callback.
        if (mNextState == mCurState) {
            mNextState = NONE;
        } else {
            mDoingState = mNextState;
            mNextState = NONE;
        }
    }

    private synchronized void setCurrentState() {
        if (mDoingState != NONE) {
            mCurState = mDoingState;
        }
        mDoingState = NONE;
    }

    private void resume() {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                doing();
            }
        });
    }

    private synchronized void setPause() {
        mRuning = false;
    }

    private void doing() {
        while (true) {
            setDoingState();
            int thisStat = mDoingState;
            if (mDoingState == NONE) {
                // This check holds the same lock as setState, so a late request is either seen
                // here or finds mRuning false and starts a new worker.
                synchronized (this) {
                    if (mNextState == NONE) {
                        setPause();
                        break;
                    }
                }
                continue;
            }

            OnDoingCallback callback = mOnDoingCallback;
            if (callback != null) {
                callback.onDoing(thisStat);
            }

            // Runs after the callback returns, so the current state changes only once the work is
            // done.
            setCurrentState();
        }
    }

    public String getInfo() {
        return "[" + mNextState + ", " + mDoingState
                + ", " + mCurState + ", " + mRuning + "]";
    }

    public interface OnDoingCallback {
        void onDoing(int curState);
    }
}
