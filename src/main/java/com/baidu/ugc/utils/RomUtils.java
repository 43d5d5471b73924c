package com.baidu.ugc.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether the ROM reported by OldOSUtils.getRom is one of four listed ROMs. isInRom builds
 * that set lazily whenever ListUtils.isEmptySet reports it empty.
 */
public class RomUtils {
    private static Set<OldOSUtils.ROM> ROMS;

    private static void initRoms() {
        ROMS = new HashSet<OldOSUtils.ROM>(4);
        ROMS.add(OldOSUtils.ROM.Flyme);
        ROMS.add(OldOSUtils.ROM.ColorOS);
        ROMS.add(OldOSUtils.ROM.FuntouchOS);
        ROMS.add(OldOSUtils.ROM.EMUI);
    }

    public static boolean isInRom() {
        if (ListUtils.isEmptySet(RomUtils.ROMS)) {
            initRoms();
        }
        return RomUtils.ROMS.contains(OldOSUtils.getRom());
    }

    public static boolean isFuntouchOs() {
        return OldOSUtils.getRom() == OldOSUtils.ROM.FuntouchOS;
    }
}
