/*
 * Holds one process-wide integer counter in a public static field, with reset, get and set.
 */
package com.baidu.ugc.utils;

public class StateCounter {

	public static int count;

	public static void reset() {
		count = 0;
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int input) {
		count = input;
	}
}
