// Stand-in for the host framework's listener of a plug-in call (com.baidu.searchbox.plugin.api).
// The plug-in only passes the listeners along; it calls no member of them.
package com.baidu.searchbox.plugin.api;

public interface InvokeListener {
}
