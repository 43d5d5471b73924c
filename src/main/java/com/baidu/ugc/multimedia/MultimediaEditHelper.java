/*
 * Converts media entries between the album picker's form (LocalAlbumInfo) and the editing engine's
 * form (MultiMediaData), trims a chosen list to a time window, and builds the alternating media
 * and "add transition" slots the page shows. Lengths add up across each list in order, so an
 * entry's place in the list decides which part of a window it covers. Photos get a default length
 * from the SDK start config's defaultPhotoTime when present, else PHOTO_TIME. Video bounds are
 * checked against a length found by probing the file at its path. It also deep-copies track
 * configuration so edits to trimmed or cloned tracks leave the source untouched.
 */
package com.baidu.ugc.multimedia;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.multimedia.entity.MultiMediaItem;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多媒体处理工具类
 */
public class MultimediaEditHelper {

    //照片默认的时长
    public static final int PHOTO_TIME = 3 * 1000;

    /**
     * 对页面传来的多媒体资源进行裁切 （返回整数微妙）
     *
     * @param localAlbumInfos
     * @param start
     * @param end
     * @return
     */
    public static List<LocalAlbumInfo> calculateTotalCutTime(List<LocalAlbumInfo> localAlbumInfos, long start, long end) {
        // Empty or null input gives null, not an empty list, so callers must check for null.
        if (ListUtils.isEmpty(localAlbumInfos)) {
            return null;
        }
        int startIndex = 0;//倍速去倍速开始执行点的坐标
        long startTime = 0;//开始时间戳
        int totalTime = 0;
        int endIndex = 0;//结束坐标
        long endTime = 0;//结束时间戳

        //先预估开始坐标
        for (int i = 0; i < localAlbumInfos.size(); i++) {
            LocalAlbumInfo info = localAlbumInfos.get(i);
            totalTime += info.getDurationWithSpeed();
            // The first entry whose running speed-adjusted total reaches start holds the cut
            // point. With lengths 3000 and 5000 and start 4000, the total hits 8000 at index 1,
            // moreTime is 4000, and 1000 units fall inside that entry. These are scaled back by
            // the current speed and added to its startTime to get a source timestamp. If start is
            // never reached, startIndex and startTime stay 0.
            if (totalTime >= start) {
                long moreTime = totalTime - start;
                long duration = info.getDurationWithSpeed() - moreTime;
                //开始裁剪的原始视频微妙时间戳
                startTime = (long) (info.startTime + duration * info.getCurrentSpeed());
                startIndex = i;
                break;
            }
        }
        // Resets the sum so the end search scans again from the first entry.
        totalTime = 0;
        //预估结束坐标
        for (int i = 0; i < localAlbumInfos.size(); i++) {
            LocalAlbumInfo info = localAlbumInfos.get(i);
            totalTime += info.getDurationWithSpeed();
            // The part of the entry that lies past end is scaled by speed and taken off that
            // entry's endTime. With the same lengths and end 6000, moreTime is 2000, so endTime
            // becomes the second entry's endTime minus 2000 times its speed. If end is never
            // reached, endIndex and endTime stay 0.
            if (totalTime >= end) {
                long moreTime = totalTime - end;
                //结束裁剪的原始微妙视频微妙时间戳
                endTime = (long) (info.endTime - moreTime * info.getCurrentSpeed());
                endIndex = i;
                break;
            }
        }
        List<LocalAlbumInfo> mList = new ArrayList<>();
        //在开始-结束 切换范围内的数据找出来
        for (int i = startIndex; i <= endIndex; i++) {
            LocalAlbumInfo info = new LocalAlbumInfo();
            LocalAlbumInfo temp = localAlbumInfos.get(i);
            info.startTime = temp.startTime;
            if (i == startIndex) {
                info.startTime = startTime;
            }
            info.endTime = temp.endTime;
            if (i == endIndex) {
                info.endTime = endTime;
            }
            info.mediaType = temp.mediaType;
            info.path = temp.path;
            info.angle = temp.angle;
            info.height = temp.height;
            info.width = temp.width;
            info.duration = temp.duration;
            // Every returned entry is marked selected, whatever the source flag was.
            info.isSelected = true;
            info.mSelfSpeed = temp.mSelfSpeed;
            info.mGlobalSpeed = temp.mGlobalSpeed;
            mList.add(info);
        }
        return mList;
    }

    /**
     * 获取到裁切结束坐标 时间点
     *
     * @param mediaDatas 引擎还原的多媒体资源
     * @param end        结束点时间
     * @return 累加各资源时长，返回首次达到结束点时的累计时长
     */
    public static long getEndDuration(List<MultiMediaData> mediaDatas, long end) {
        // Returns 0 for an empty or null list.
        if (ListUtils.isEmpty(mediaDatas)) {
            return 0l;
        }
        long totalTime = 0;
        for (int i = 0; i < mediaDatas.size(); i++) {
            MultiMediaData multiMediaData = mediaDatas.get(i);
            totalTime += multiMediaData.getDuration();
            // Adds whole item lengths, so the result is the boundary of the item that contains
            // end, not end itself. For lengths 3000 and 5000 with end 4000 it returns 8000. If end
            // is never reached, it returns the sum of all items.
            if (totalTime >= end) {
                break;
            }
        }
        return totalTime;
    }

    //页面类型实体转算法 实体
    public static MultiMediaData transLocalAlbumInfoToMultiMediaData(LocalAlbumInfo data) {
        //拿到图片默认的时长
        long photoTime = PHOTO_TIME;
        // The configured photo length is multiplied by 1000 and cast to long, so a value of 2
        // gives 2000. Any missing link in the config chain keeps PHOTO_TIME.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
            photoTime = (long) (UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.defaultPhotoTime * 1000L);
        }
        MultiMediaData multiMediaData = null;
        //mediaType：0 图片，1 视频
        if (data.mediaType == 0) {
            multiMediaData = new MultiMediaData();
            multiMediaData.path = data.path;
            multiMediaData.type = 0;
            multiMediaData.start = data.startTime;
            // For a photo, end and original length are both the photo length, whatever start is.
            // The same value is also written back into the caller's LocalAlbumInfo endTime and
            // duration.
            multiMediaData.end = photoTime;
            data.endTime = photoTime;
            data.duration = photoTime;
            multiMediaData.originalDuration = photoTime;
            multiMediaData.addDefaultEffect = true;
            multiMediaData.mSpeed = data.getCurrentSpeed();
        } else if (data.mediaType == 1) {
            multiMediaData = new MultiMediaData();
            multiMediaData.path = data.path;
            //按路径初始化视频参数
            MultiDataSourceUtil.initVideoByPath(multiMediaData);
            multiMediaData.type = 1;
            // Start is kept only inside [0, originalDuration). With a 10000 length, a start of
            // 12000 is ignored and start keeps the new object's default.
            if (data.startTime >= 0l && data.startTime < multiMediaData.originalDuration) {
                multiMediaData.start = data.startTime;
            }
            multiMediaData.end = multiMediaData.originalDuration;
            // End is kept only if it lies after the requested start and within the length;
            // otherwise the full length is used. With a 10000 length, start 2000 and end 1000, end
            // becomes 10000. The check uses data.startTime even when that start was rejected
            // above.
            if (data.endTime > data.startTime && data.endTime <= multiMediaData.originalDuration) {
                multiMediaData.end = data.endTime;
            }
            // Writes the clamped end and probed length back into the caller's entry so both forms
            // agree.
            data.endTime = multiMediaData.end;
            data.duration = multiMediaData.originalDuration;
            multiMediaData.mSpeed = data.getCurrentSpeed();
        }
        return multiMediaData;
    }

    /**
     * 算法实体类 转页面的实体类
     *
     * @param data
     * @return
     */
    public static LocalAlbumInfo transMultiMediaDataToLocalAlbumInfo(MultiMediaData data) {
        //拿到图片默认的时长
        long photoTime = PHOTO_TIME;
        // Same config lookup as in the reverse conversion, so photos get the same length both
        // ways.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
            photoTime = (long) (UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.defaultPhotoTime * 1000L);
        }
        LocalAlbumInfo localAlbumInfo = null;
        //type：0 图片，1 视频
        if (data.type == 0) {
            localAlbumInfo = new LocalAlbumInfo();
            localAlbumInfo.path = data.path;
            localAlbumInfo.mediaType = 0;
            localAlbumInfo.startTime = data.start;
            localAlbumInfo.mSelfSpeed = data.mSpeed;
            localAlbumInfo.endTime = photoTime;
            localAlbumInfo.duration = photoTime;
        } else if (data.type == 1) {
            localAlbumInfo = new LocalAlbumInfo();
            localAlbumInfo.path = data.path;
            // Probes the file again and changes the passed data too; its earlier end is kept only
            // when it lies after start and within the probed length, else the full length is used.
            long trimEnd = data.end;
            MultiDataSourceUtil.initVideoByPath(data);
            localAlbumInfo.mediaType = 1;
            // An out-of-range start leaves the album entry's startTime at its default, while
            // data.start itself is not changed.
            if (data.start >= 0l && data.start < data.originalDuration) {
                localAlbumInfo.startTime = data.start;
            }
            data.end = data.originalDuration;
            if (trimEnd > data.start && trimEnd <= data.originalDuration) {
                data.end = trimEnd;
            }
            // The end chosen by the clamp above is stored both in data and in the returned entry.
            localAlbumInfo.endTime = data.end;
            localAlbumInfo.duration = data.originalDuration;
            localAlbumInfo.mSelfSpeed = data.mSpeed;
        }
        return localAlbumInfo;
    }

    /**
     * 列表 实体转页面实体
     *
     * @param localAlbumInfos
     * @param multiMediaDatas
     * @param available
     * @param is8frame        是否是8帧
     * @return
     */
    public static List<MultiMediaItem> transMediaDataToMediaItems(List<LocalAlbumInfo> localAlbumInfos, List<MultiMediaData> multiMediaDatas,
                                                                  int available, boolean is8frame) {
        // Returns null when either list is empty.
        List<MultiMediaItem> mItems = null;
        if (!ListUtils.isEmpty(localAlbumInfos) && !ListUtils.isEmpty(multiMediaDatas)) {
            mItems = new ArrayList<>();
            //item类型：0 添加，1 图片，2 视频
            for (int i = 0; i < available; i++) {
                MultiMediaItem mItem = new MultiMediaItem();
                //8帧是视频 前面预留一个“添加”的位置
                if (is8frame) {
                    if (i % 2 == 1) {
                        int position = i / 2;
                        position = position % available;
                        LocalAlbumInfo info = localAlbumInfos.get(position);
                        // Any mediaType other than 0 is shown as a video item (type 2).
                        if (info.mediaType == 0) {
                            mItem.setType(1);
                        } else {
                            mItem.setType(2);
                        }
                        // When getItem yields null, the item carries only its album entry and no
                        // engine data.
                        MultiMediaData data = ListUtils.getItem(multiMediaDatas, position);
                        if (data != null) {
                            mItem.setMultiMediaData(data);
                        }
                        mItem.setLocalAlbumInfo(info);
                    } else {
                        mItem.setType(0);
                        mItem.setTransitionIconId(R.drawable.icon_add_transition);
                    }

                } else {
                    if (i % 2 == 0) {
                        int position = i / 2;
                        position = position % available;
                        LocalAlbumInfo info = localAlbumInfos.get(position);
                        if (info.mediaType == 0) {
                            mItem.setType(1);
                        } else {
                            mItem.setType(2);
                        }
                        MultiMediaData data = ListUtils.getItem(multiMediaDatas, position);
                        if (data != null) {
                            mItem.setMultiMediaData(data);
                        }
                        mItem.setLocalAlbumInfo(info);
                    } else {
                        mItem.setType(0);
                        mItem.setTransitionIconId(R.drawable.icon_add_transition);
                    }

                }
                mItems.add(mItem);
            }
        }
        return mItems;
    }


    /**
     * 拖动页面时更新数据
     *
     * @Param mItems
     */
    public static List<MultiMediaItem> updateDragedMediaItems(List<MultiMediaItem> mItems, List<LocalAlbumInfo> localAlbumInfos,
                                                              List<MultiMediaData> multiMediaDatas) {
        //当前页面
        int availableCount = mItems.size();
        List<MultiMediaItem> finalMediaItemList = null;
        if (!ListUtils.isEmpty(localAlbumInfos) && !ListUtils.isEmpty(multiMediaDatas)) {
            finalMediaItemList = new ArrayList<>();
            for (int i = 0; i < availableCount; i++) {
                // Even slots are rebuilt from the newly ordered lists, while odd slots reuse the
                // existing item at the same index. This keeps transition slots in place while the
                // media follow the new order, which matches the non-8-frame layout where media sit
                // at even indices.
                if (i % 2 == 0) {
                    MultiMediaItem mItem = new MultiMediaItem();
                    int position = i / 2;
                    position = position % availableCount;
                    LocalAlbumInfo info = localAlbumInfos.get(position);
                    //item类型：1 图片，2 视频
                    if (info.mediaType == 0) {
                        mItem.setType(1);
                    } else {
                        mItem.setType(2);
                    }
                    MultiMediaData data = ListUtils.getItem(multiMediaDatas, position);
                    if (data != null) {
                        mItem.setMultiMediaData(data);
                    }
                    mItem.setLocalAlbumInfo(info);
                    finalMediaItemList.add(mItem);
                } else {
                    finalMediaItemList.add(mItems.get(i));
                }
            }
        }
        return finalMediaItemList;
    }

    //之前选择裁剪完成，根据新的裁剪更新转场时间 和位置。 转场不支持编辑，不需要逐帧裁剪
    public static List<MediaTrack> getAdjustMediatracks(List<LocalAlbumInfo> localAlbumInfos, List<MediaTrack> mediaTracks) {
        // Returns null when either list is empty. Transitions are removed from the cloned tracks'
        // lists, not from the list passed in.
        List<MediaTrack> trackList = null;
        if (!ListUtils.isEmpty(mediaTracks) && !ListUtils.isEmpty(localAlbumInfos)) {
            trackList = new ArrayList<>();
            for (MediaTrack mediaTrack :
                    mediaTracks) {
                trackList.add((MediaTrack) mediaTrack.clone());
            }
            //选择多个资源的时候 计算时间
            long minDuration = 0l, totalDuration = 0l;
            if (!ListUtils.isEmpty(localAlbumInfos)) {
                for (int i = 0; i < localAlbumInfos.size(); i++) {
                    if (i == 0) {
                        minDuration = localAlbumInfos.get(i).startTime;
                    }
                    totalDuration += localAlbumInfos.get(i).endTime - localAlbumInfos.get(i).startTime;
                }
            }
            //过滤时间所没有覆盖的
            for (MediaTrack mediaTrack : trackList) {
                if (!ListUtils.isEmpty(mediaTrack.mediaTransitions)) {
                    Iterator<MediaTransition> iterator = mediaTrack.mediaTransitions.iterator();
                    while (iterator.hasNext()) {
                        MediaTransition transition = iterator.next();
                        //当转场时间的前一个时间 大于转场时长 且 原始多媒体资源时间 减去后一个时间 大于转场时长 时保留，否则移除
                        if ((transition.start - minDuration <= transition.duration) || (totalDuration - transition.end <= transition.duration)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return trackList;
    }


    //克隆
    public static MediaTrackConfig cloneMediaTrackConfig(MediaTrackConfig source) {
        // A null source gives null.
        MediaTrackConfig mediaTrackConfig = null;
        if (source != null) {
            mediaTrackConfig = new MediaTrackConfig();
            mediaTrackConfig.name = source.name;
            mediaTrackConfig.id = source.id;
            mediaTrackConfig.importType = source.importType;
            //克隆转换的config配置
            if (!ListUtils.isEmpty(source.transitionConfigs)) {
                List<MediaTransition> mediaTransitions = new ArrayList<>();
                for (MediaTransition transition : source.transitionConfigs) {
                    mediaTransitions.add((MediaTransition) transition.clone());
                }
                mediaTrackConfig.transitionConfigs = mediaTransitions;
            }
            //clone 转场的map 配置
            if (source.shaderResourceMap != null) {
                Map<String, String> idAndShaderPathMap = new HashMap<>();
                Iterator<Map.Entry<String, String>> iterator = source.shaderResourceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    idAndShaderPathMap.put(entry.getKey(), entry.getValue());
                }
                mediaTrackConfig.shaderResourceMap = idAndShaderPathMap;
            }
            if (source.shaderConfigMapDebug != null) {
                Map<String, ShaderConfig> pathAndShaderMap = new HashMap<>();
                Iterator<Map.Entry<String, ShaderConfig>> iterator = source.shaderConfigMapDebug.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ShaderConfig> entry = iterator.next();
                    // Each ShaderConfig value is cloned. The string maps above and below are
                    // copied entry by entry, since their values are strings.
                    pathAndShaderMap.put(entry.getKey(), (ShaderConfig) entry.getValue().clone());
                }
                mediaTrackConfig.shaderConfigMapDebug = pathAndShaderMap;
            }
            //clone 特效的map 配置
            if (source.effectConfigMap != null) {
                Map<String, String> idAndEffectPathMap = new HashMap<>();
                Iterator<Map.Entry<String, String>> iterator = source.effectConfigMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    idAndEffectPathMap.put(entry.getKey(), entry.getValue());
                }
                mediaTrackConfig.effectConfigMap = idAndEffectPathMap;
            }
            //克隆转场资源配置
            if (!ListUtils.isEmpty(source.transitionResourceList)) {
                // A new list holding the same elements, so the elements themselves are shared.
                mediaTrackConfig.transitionResourceList = new ArrayList<>(source.transitionResourceList);
            }
            if (!ListUtils.isEmpty(source.mediaTracks)) {
                List<MediaTrack> tracks = new ArrayList<>();
                for (MediaTrack track :
                        source.mediaTracks) {
                    tracks.add((MediaTrack) track.clone());
                }
                mediaTrackConfig.mediaTracks = tracks;
            }
            mediaTrackConfig.maxVideoDuration = source.maxVideoDuration;
            // effectResourceMap is assigned directly, so the copy and the source share one map,
            // and a change to it shows in both.
            mediaTrackConfig.effectResourceMap = source.effectResourceMap;
            mediaTrackConfig.templateType = source.templateType;
        }
        return mediaTrackConfig;
    }
}
