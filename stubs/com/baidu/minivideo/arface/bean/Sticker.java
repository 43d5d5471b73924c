package com.baidu.minivideo.arface.bean;

import java.io.File;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.Sticker: an AR case (sticker) on disk.
public class Sticker extends BaseBeautyItem {
    private String id;
    private String path;
    private int arType;
    private boolean touchAble;
    private int minVersion;
    private AbilityModel abilityModel;

    /** A model file that the case needs loaded before it runs. */
    public static class AbilityModel {
        private String path;

        public AbilityModel() {
        }

        public AbilityModel(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public File getFile() {
        return path == null ? null : new File(path);
    }

    public int getArType() {
        return arType;
    }

    public void setArType(int arType) {
        this.arType = arType;
    }

    public boolean isTouchAble() {
        return touchAble;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /** True when an SDK of the given version can run this case. */
    public boolean isSupport(int sdkVersion) {
        return sdkVersion >= minVersion;
    }

    public AbilityModel getAbilityModel() {
        return abilityModel;
    }

    public void setAbilityModel(AbilityModel abilityModel) {
        this.abilityModel = abilityModel;
    }
}
