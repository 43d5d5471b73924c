/*
 * Measures the length of a publish description for the SDK, choosing between the plain character
 * count and TextLengthUtils.getLength according to a strategy flag in the SDK start data. It is a
 * lazily created singleton that also exposes a stored TextCallback.
 */
package com.baidu.ugc.bridge;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.TextLengthUtils;

public class DescriptionCounter {

    private TextCallback instance;
    private static volatile DescriptionCounter configManager;

    public interface TextCallback {
        void onTextChanged(String tips);
    }

    private DescriptionCounter() {
    }

    public static DescriptionCounter getInstance() {
        if (configManager == null) {
            synchronized (DescriptionCounter.class) {
                if (configManager == null) {
                    configManager = new DescriptionCounter();
                }
            }
        }
        return configManager;
    }

    public TextCallback getConfigManager() {
        return instance;
    }

    public float measureLength(String text) {
        // Null or empty text returns 0 before the strategy is looked up.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (isBaijiahaoStrategy()) {
            return TextLengthUtils.getLength(text);
        }
        return text.length();
    }

    public boolean isBaijiahaoStrategy() {
        // The strategy is on only when start data exists and its flag equals exactly 1. With null
        // start data, measureLength falls back to text.length().
        return UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mPublishDescriptionBaijiahaoStrategy == 1;
    }
}
