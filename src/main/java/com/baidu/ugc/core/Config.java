/*
 * Holds one compile-time switch, DEBUG, which is fixed to false.
 */
package com.baidu.ugc.core;

public class Config {
    public static final boolean DEBUG = false;
}
