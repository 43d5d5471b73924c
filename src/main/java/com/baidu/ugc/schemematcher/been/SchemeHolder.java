/*
 * A mutable holder for a key, a value, an int code and an extra string, with getters and setters
 * that return this for chaining. A new instance starts with null strings and code 0.
 */
package com.baidu.ugc.schemematcher.been;

public class SchemeHolder {

    private String key;
    private String value;
    private int code;
    private String extra;

    public SchemeHolder() {
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public int getCode() {
        return this.code;
    }

    public String getExtra() {
        return extra;
    }

    public SchemeHolder setKey(String key) {
        this.key = key;
        return this;
    }

    public SchemeHolder setValue(String value) {
        this.value = value;
        return this;
    }

    public SchemeHolder setCode(int code) {
        this.code = code;
        return this;
    }

    public SchemeHolder setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
