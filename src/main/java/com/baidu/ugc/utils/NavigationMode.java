package com.baidu.ugc.utils;

/**
 * Which vendor's navigation bar rules apply: the ROM code of {@link DeviceUtils#getRomType()}
 * (2 xiaomi, 3 samsung, 4 huawei, 5 vivo, 6 oppo, 7 meizu, 1 other).
 */
public class NavigationMode {

    public static int getNavigationMode() {
        return DeviceUtils.getRomType();
    }

    public static int getType() {
        return DeviceUtils.getRomType();
    }
}
