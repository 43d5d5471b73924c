/*
 * Plain mutable holder of three public fields, all starting at 0 or false.
 */
package com.baidu.ugc.ui.module;

public class BeautyGenderEntity {

    public int mCurrentGender = 0;
    public boolean mCurrentInit = false;
    public boolean mDefaultGenderIsMale = false;
}
