/*
 * Bundles what a request needs in order to answer. It holds the delivery, a FrameResult that
 * already carries the callback, and the scaling flag with the target size. Single and multi
 * requests fill that result directly, while the serial request copies its callback into a new
 * result for each frame.
 */
package com.baidu.ugc.videoframe;

/**
 * 传递参数
 */

public class FrameResponse {

    private FrameDelivery delivery;
    private FrameResult result;
    private boolean scalable;
    private int outWidth, outHeight;

    public static FrameResponse createResponse(FrameDelivery delivery, FrameCallback callback) {
        // Unscaled form: width and height are 0 and go unused because scalable is false.
        return createScaleResponse(delivery, false, 0, 0, callback);
    }
    public static FrameResponse createScaleResponse(FrameDelivery delivery,
                                                    boolean scalable,
                                                    int outWidth,
                                                    int outHeight,
                                                    FrameCallback callback) {
        FrameResponse response = new FrameResponse();
        response.delivery = delivery;
        // Each response gets its own result, which a single or multi request then fills in place.
        response.result = new FrameResult<>();
        response.result.setCallback(callback);
        response.scalable = scalable;
        response.outWidth = outWidth;
        response.outHeight = outHeight;
        return response;
    }

    public FrameDelivery getDelivery() {
        return delivery;
    }

    public FrameResult getResult() {
        return result;
    }

    public boolean getScalable() {
        return scalable;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }
}
