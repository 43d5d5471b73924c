/*
 * Base for one link in a chain of video posting steps. A subclass does its work in handle, reports
 * progress and failure through the shared listener, and calls nextChain to finish and start the
 * successor set by next. Each link carries a percentage weight that the listener receives with
 * progress and completion.
 */
package com.baidu.ugc.post;

import android.util.Pair;

import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.data.VideoPostManagerData;

import java.util.LinkedList;

public abstract class BasePostChain implements IChain {

    protected IChain mNextChain;
    protected VideoPostManagerData mVideoPostManagerData;
    protected int mPercentage;
    /**
     * Log pairs start with the post's log type, or "unknown" when no post data was given.
     */
    protected LinkedList<Pair<String, Object>> pairs = new LinkedList<>();
    private IChain.OnStateChangedListener mOnStateChangedListener;

    public BasePostChain(final VideoPostManagerData videoPostManagerData, final int percentage, final IChain.OnStateChangedListener listener) {
        mVideoPostManagerData = videoPostManagerData;
        mPercentage = percentage;
        mOnStateChangedListener = listener;
        if(mVideoPostManagerData != null) {
            pairs.add(new Pair<String, Object>("type", mVideoPostManagerData.getLogType()));
        } else {
            pairs.add(new Pair<String, Object>("type", "unknown"));
        }
    }

    @Override
    public void handle() {

    }

    @Override
    public void next(IChain nextChain) {
        this.mNextChain = nextChain;
    }

    @Override
    public void offerPercentage(int percentage) {
        // Adds to the weight instead of replacing it, so calls add up: a weight of 20 offered 10
        // becomes 30.
        this.mPercentage += percentage;
    }

    protected void notifyPostProgress(int progress) {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onProgressChanged(mPercentage, progress);
        }
    }

    protected void handlePostVideoFail() {
        // Reports an empty message with no log or page info.
        handlePostVideoFail("", null, null);
    }

    protected void handlePostVideoFail(final String failMsg,
                                       final ErrorLogInfo errorLogInfo,
                                       final PageInfo pageInfo) {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onFail(failMsg, this, errorLogInfo, pageInfo);
        }
    }

    /**
     * Reports this link as finished before passing control on; the last link only reports
     * finished.
     */
    protected void nextChain() {
        end();
        if (mNextChain != null) {
            mNextChain.handle();
        }
    }

    protected void end() {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onChainFinished(mPercentage);
        }
    }
}
