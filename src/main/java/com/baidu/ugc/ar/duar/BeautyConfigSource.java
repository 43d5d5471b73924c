/*
 * Main and sub beauty configs to read, with a setter for the main one.
 */
package com.baidu.ugc.ar.duar;

public interface BeautyConfigSource {
    DuBeautyGroupEntity getMainConfig();
    void setMainConfig(DuBeautyGroupEntity config);

    DuBeautyGroupEntity getSubConfig();
}
