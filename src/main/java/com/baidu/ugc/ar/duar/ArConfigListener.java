/*
 * Stateless callback: implementers receive either a beauty type with its newly selected group, or
 * a single on/off flag.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.bean.BeautyType;

/**
 * Changes of the AR beauty setup that the capture screen follows: a beauty type's selected entry
 * changed, or beauty as a whole was switched on or off.
 */
public interface ArConfigListener {
    void onDataChanged(BeautyType type, DuBeautyGroupEntity data);

    void onToggleChanged(boolean enabled);
}
