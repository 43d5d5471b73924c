// Stand-in for the browser SDK's parameter source (com.baidu.rm.browser.params.ParamsProvider): the
// user values the browser hands to its pages (see RMBrowserView.setParamsProvider).
package com.baidu.rm.browser.params;

import android.content.Context;

public interface ParamsProvider {
    String getUserId();

    String getCuid();

    String getZid(Context context, String appId);
}
