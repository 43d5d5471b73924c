// Stand-in for the host framework's plug-in invocation interface (com.baidu.searchbox.plugin.api):
// the host calls a plug-in through this interface by method name.
package com.baidu.searchbox.plugin.api;

import android.content.Context;

import java.util.Set;

public interface IPluginInvoker {

    Set<String> getMethodList();

    void invoke(Context context, String pluginId, String methodName, String jsonParams,
                InvokeCallback invokeCallback, InvokeListener[] listeners);
}
