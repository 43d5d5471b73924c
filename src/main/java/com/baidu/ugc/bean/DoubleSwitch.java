/*
 * Pairs an on/off flag with a boxed Double value that may be null.
 */
package com.baidu.ugc.bean;

public class DoubleSwitch {
public boolean enabled;
public Double value;
}
