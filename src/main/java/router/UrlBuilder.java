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
        // params is escaped before it goes between single quotes, so it stays inside the string literal.
        return "javascript:" + functionName + "('" + escapeJsString(String.valueOf(params)) + "');";
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '%': sb.append("\\x25"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
