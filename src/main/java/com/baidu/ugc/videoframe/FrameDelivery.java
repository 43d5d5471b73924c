/*
 * Hands frame results back to the main thread through a Handler on the main looper. A result can
 * jump ahead of other messages or keep its posting order, and every pending delivery can be
 * dropped.
 */
package com.baidu.ugc.videoframe;

import android.os.Handler;
import android.os.Looper;

public class FrameDelivery {
    private static final String TAG = "FrameDelivery";

    private Handler handler;

    public FrameDelivery(){
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 前插方式请求线程
     */
    public void post(DeliveryRunnable deliveryRunnable) {
        handler.postAtFrontOfQueue(deliveryRunnable);
    }

    /**
     * 顺序
     */
    public void postSequence(DeliveryRunnable deliveryRunnable) {
        // Plain posting keeps FIFO order, whereas posting each item at the front would reverse a
        // sequence of results.
        handler.post(deliveryRunnable);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 取帧返回结果线程
     */
    public static class DeliveryRunnable<T> implements Runnable {

        private FrameResult<T> result;

        public DeliveryRunnable(FrameResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            result.getCallback().onSuccess(result);
        }
    }
}
