/*
 * Settings for the media picker, built through a Builder whose defaults come partly from the SDK's
 * startup limits. The Builder constructor reads the minimum and maximum duration limits in seconds
 * and stores them in milliseconds, falling back to the static defaults when a limit is empty.
 * build copies every Builder field into the config's public fields.
 */
package com.baidu.ugc.localfile.entity;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;

public class PhotoSelectConfig {

    public static class Builder{

        /**
         * Defaults to 1 unless setSelectMode changes it.
         */
        private int selectMode = 1;

        private int maxCount = 100;

        private String groupKey = LocalAlbumGroup.DEFAULT_KEY;

        /**
         * Defaults to -1 until setIndex is called.
         */
        private int index = -1;

        /**
         * The duration defaults read the static fields when each Builder is created, so changing
         * MIN_DURATION_MS or MAX_DURATION_MS affects later builders only.
         */
        private int minDuration = MIN_DURATION_MS;

        private int maxDuration = MAX_DURATION_MS;

        private AlbumDataCallback loader;

        public Builder(){
            // 获取最大最小的时长配置信息
            String minPhotoTimeLimit = UgcSdk.getInstance().getMinPhotoTimeLimit();
            String maxPhotoTimeLimit = UgcSdk.getInstance().getMaxPhotoTimeLimit();

            // 设置限制时长，默认上限10分钟，下限3秒
            if (!TextUtils.isEmpty(minPhotoTimeLimit)) {
                // The limit is in seconds, so "5" becomes 5000 ms. Non-numeric text makes parseInt
                // throw NumberFormatException out of the constructor.
                minDuration = Integer.parseInt(minPhotoTimeLimit) * 1000;
            }

            if (!TextUtils.isEmpty(maxPhotoTimeLimit)) {
                maxDuration = Integer.parseInt(maxPhotoTimeLimit) * 1000;
            }
        }
        /**
         * 设置组key
         *
         * @param groupKey 组key
         */
        public Builder setGroupKey(String groupKey){
            this.groupKey = groupKey;
            return this;
        }



        /**
         * 设置数据加载器
         *
         * @param loader 加载器,包括图片视频
         */
        public Builder setLoader(AlbumDataCallback loader){
            this.loader = loader;
            return this;
        }

        /**
         * 设置index
         */
        public Builder setIndex(int index){
            this.index = index;
            return this;
        }

        /**
         * 设置选择模式
         *
         * @param selectMode 选择模式，多选还是单选
         */
        public Builder setSelectMode(int selectMode){
            this.selectMode = selectMode;
            return this;
        }

        /**
         * 设置最大可选数目
         *
         * @param maxCount 最大可选数目
         */
        public Builder setMaxCount(int maxCount){
            this.maxCount = maxCount;
            return this;
        }

        public PhotoSelectConfig build(){
            return new PhotoSelectConfig(this);
        }
    }

    /**
     * Copies the Builder's fields at build time, so later changes to the Builder do not reach an
     * existing config.
     */
    public PhotoSelectConfig(Builder builder){
        this.selectMode = builder.selectMode;
        this.maxCount = builder.maxCount;
        this.groupKey = builder.groupKey;
        this.index = builder.index;
        this.loader = builder.loader;
        this.maxDuration = builder.maxDuration;
        this.minDuration = builder.minDuration;
    }

    /**
     * Public and not final, so code can change these defaults at runtime.
     */
    public static int MIN_DURATION_MS = 3 * 1000; // 默认下限3秒
    public static int MAX_DURATION_MS = 10 * 60 * 1000; // 默认上限10分钟

    public int selectMode;

    public int maxCount;

    public String groupKey;

    public int index;

    public int maxDuration;

    public int minDuration;

    public AlbumDataCallback loader;

}
