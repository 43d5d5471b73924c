/*
 * A mutable pair of strings, used as the tag of a PhotoMatch.
 */
package com.baidu.feedcv.aiphoto.impl;

public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
