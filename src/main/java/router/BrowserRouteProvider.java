/*
 * Each get builds a new list holding only the web view route target; because Provider is used as a
 * raw type, get returns Object.
 */
package router;

import com.baidu.ugc.browser.UgcBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import provider.Provider;

/**
 * 提供一个包含浏览器路由目标的列表。
 */
public class BrowserRouteProvider implements Provider {
    @Override
    public Object get() {
        List<RouteTarget> targetList = new ArrayList<>();
        targetList.add(new UgcBrowserActivity.WebViewRoute());
        return targetList;
    }
}
