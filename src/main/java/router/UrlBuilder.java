package router;

public class UrlBuilder {

// ------------------------ 构造 URL 方法 ------------------------

    /**
     * 按照 scheme://host/path 格式拼接 URL。
     *
     * @param scheme URL 的协议部分
     * @param host   主机部分
     * @param path   路径部分
     * @return 拼接好的完整 URL 字符串
     */
    public static String buildUrl(String scheme, String host, String path) {
        return scheme + "://" + host + path;
    }

// ------------------------ JavaScript 调用构造方法 ------------------------

    /**
     * 构造 JavaScript 调用字符串，格式为：
     * <pre>javascript:functionName('params');</pre>
     *
     * @param functionName JavaScript 函数名称
     * @param params       函数参数
     * @return JavaScript URL 字符串，可用于 webView.loadUrl()
     */
    public static String buildJavascriptCall(String functionName, String params) {
        // params goes between single quotes without escaping, so a quote inside params ends the
        // string literal early.
        return "javascript:" + functionName + "('" + params + "');";
    }
}
