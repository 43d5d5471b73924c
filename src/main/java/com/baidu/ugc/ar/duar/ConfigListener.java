/*
 * Receives a changed list or one changed item, with the source it came from.
 */
package com.baidu.ugc.ar.duar;

import java.util.List;

public interface ConfigListener {
    void onListChanged(BeautyConfigSource src, List<DuBeautyGroupEntity> list);
    void onItemChanged(BeautyConfigSource src, DuBeautyGroupEntity item);
}
