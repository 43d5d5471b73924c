/*
 * Contract for post chain links: handle runs a step, next links the successor, and offerPercentage
 * adjusts the step's weight, while the listeners receive progress, failure, completion and overall
 * success.
 */
package com.baidu.ugc.post;

import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;

public interface IChain {

    void handle();

    void next(IChain nextChain);

    void offerPercentage(int percentage);

    interface OnStateChangedListener {
        void onProgressChanged(final int percentage, final int progress);

        void onFail(final String failMsg, final IChain chain, final ErrorLogInfo errorLogInfo, final PageInfo pageInfo);

        void onChainFinished(final int percentage);
    }

    interface OnPostSuccessListener {
        void onSuccess();
    }
}
