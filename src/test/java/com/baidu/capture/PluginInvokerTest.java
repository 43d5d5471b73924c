package com.baidu.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.ToastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's calls by name: Application.init -> Capture.init -> MethodFactory -> CaptureMethod.execute.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInvokerTest {

    private final List<String> answers = new ArrayList<>();

    /** The start (SchemeRouter.init) put toasts on the plug-in's own layout: plain ones again. */
    @After
    public void tearDown() {
        ToastUtils.init(0, 0);
    }

    private void invoke(String method, String json) {
        new PluginInvoker().invoke(RuntimeEnvironment.getApplication(), "com.baidu.ugc", method, json,
                (code, result) -> answers.add(code + " " + result), new InvokeListener[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyNameAnswersMinusOneAndUnknownNameNothing() {
        invoke("", "{}");
        invoke("getUpdateConfig", "{}");
        assertEquals("[-1 调用失败]", answers.toString());
    }

    @Test
    public void initAndConfigMethods() {
        invoke("isInitialized", "{}");
        invoke("setExtParams", "{\"source\":\"feed\"}");
        invoke("getExtParams", "{}");
        invoke("switchHost", "{\"host\":\"http://127.0.0.1:1/\"}");
        assertEquals("[0 1, 0 调用成功, 0 {\"source\":\"feed\"}, 0 调用成功]", answers.toString());
        assertEquals("http://127.0.0.1:1/", CaptureSpHelper.getCaptureNetHost());
    }
}
