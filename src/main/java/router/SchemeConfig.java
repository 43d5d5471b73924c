package router;

import android.content.Context;

import java.util.Set;

/**
 * Describes the app's own URL scheme; RouteRequest compares incoming URIs against getScheme to
 * tell internal links from external ones.
 */
public interface SchemeConfig {

    /**
     * 获取支持的 Scheme。
     *
     * @return 支持的 scheme 字符串
     */
    String getScheme();

    /**
     * 返回支持的 host 集合。
     *
     * @return 支持的 host 集合
     */
    Set<String> getHosts();

    /**
     * 打开指定 Context 和 URL 的路由处理。
     *
     * @param context 当前上下文
     * @param url     需要跳转的 URL
     */
    void open(Context context, String url);
}
