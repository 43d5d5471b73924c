/*
 * Each method throws NullPointerException when called; the constructor does nothing.
 */
package com.baidu.ugc.capture.manager;

public class StubHelper {
    public StubHelper() {

    }

    public void process(String methodName) {
        throw null;
    }

    public void execute() {
        throw null;
    }
}
