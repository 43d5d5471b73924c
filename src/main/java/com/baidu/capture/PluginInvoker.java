/*
 * Receives plugin calls: each invoke first initializes Application with the context, answers an
 * empty method name with code -1 and stops, and otherwise initializes Capture and runs the
 * CaptureMethod that MethodFactory returns for the name, passing jsonParams and the callback. When
 * the factory returns null, nothing runs and the callback is not called.
 */
package com.baidu.capture;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.capture.dispatch.CaptureMethod;
import com.baidu.capture.dispatch.MethodFactory;
import com.baidu.searchbox.plugin.api.IPluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.ugc.Application;
import com.baidu.ugc.Capture;

import java.util.Set;
import java.util.TreeSet;

public class PluginInvoker implements IPluginInvoker {

    private static final String TAG = PluginInvoker.class.getName();
    /**
     * Nothing in this class adds to the set, so getMethodList returns an empty set.
     */
    private Set<String> set = new TreeSet<>();

    @Override
    public Set<String> getMethodList() {
        return set;
    }

    @Override
    public void invoke(Context context, String pluginId, String methodName,
                       String jsonParams, InvokeCallback invokeCallback,
                       InvokeListener[] listeners) {
        //初始化Application
        Application.init(context);
        if (TextUtils.isEmpty(methodName)) {
            if (invokeCallback != null) {
                invokeCallback.onResult(-1, "调用失败");
            }
            return;
        }

        Capture.init(context);

        MethodFactory methodFactory = new MethodFactory();
        CaptureMethod method = methodFactory.createMethod(methodName);
        if (method != null) {
            method.execute(jsonParams, invokeCallback);
        }
    }
}
