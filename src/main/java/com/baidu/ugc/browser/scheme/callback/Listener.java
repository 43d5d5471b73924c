/*
 * Empty marker type for callbacks held by CallbackRegistry; it declares no methods.
 */
package com.baidu.ugc.browser.scheme.callback;

public interface Listener {
}
