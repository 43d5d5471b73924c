/*
 * Converts and trims the media selections used by the multi-clip editor. Album selections
 * (LocalAlbumInfo) become editor data (MultiMediaData) through toMultiMediaData and come back
 * through toLocalAlbumInfo, and both write the resolved bounds back into the object passed in.
 * clipAlbumList cuts a speed-adjusted time window out of a selection list. The timeline builders
 * interleave media items with transition placeholders so that media and transition slots
 * alternate. copyTrackConfig and copyTracksFilteringTransitions build new lists of cloned track
 * data, and the second drops transitions that fall too close to either end of the selected range.
 */
package com.baidu.ugc.multimedia;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.multimedia.model.MediaItem;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultimediaEditUtils {

    /**
     * Returns new selection entries covering the window from start to end on the speed-adjusted
     * timeline formed by laying the items end to end, or null for an empty list. Two passes find
     * the item that holds each bound. Every item between them is then copied, and only the first
     * item's startTime and the last item's endTime are replaced by the converted source positions.
     */
    public static List<LocalAlbumInfo> clipAlbumList(List<LocalAlbumInfo> selectList, long start, long end) {
        if (ListUtils.isEmptyList(selectList)) {
            return null;
        }

        // If no item's running total reaches start, the start index and source time both stay 0;
        // the same holds for end below.
        int startItem = 0;
        long startTimeInVideo = 0;

        int endItem = 0;
        long endTimeInVideo = 0;

        // 累计的选定时长（已乘以倍速）
        int currentTimAll = 0;

        for (int i = 0; i < selectList.size(); i++) {
            LocalAlbumInfo info = selectList.get(i);

            currentTimAll += info.getDurationWithSpeed();

            // Example: speed-adjusted durations 4000 and 6000, start 5000, and a second item with
            // speed 2. The total first reaches 10000 at item 1 with an overshoot of 5000, so 1000
            // of that item lies before the window, and scaling by the speed gives startTime +
            // 2000.
            if (currentTimAll >= start) {
                startItem = i;
                long currentTimAllMinus = currentTimAll - start;

                long basicDuration = info.getDurationWithSpeed() - currentTimAllMinus;
                startTimeInVideo = (long) (info.startTime + basicDuration * info.getCurrentSpeed());
                break;
            }
        }


        currentTimAll = 0;
        for (int i = 0; i < selectList.size(); i++) {
            LocalAlbumInfo info = selectList.get(i);
            currentTimAll += info.getDurationWithSpeed();

            if (currentTimAll >= end) {
                endItem = i;

                long currentTimAllMinus = currentTimAll - end;
                // The overshoot past end is scaled back to source time and trimmed from endTime;
                // e.g. a total of 10000, end 8000 and speed 2 give endTime - 4000.
                endTimeInVideo = (long) (info.endTime - currentTimAllMinus * info.getCurrentSpeed());
                break;
            }
        }


        List<LocalAlbumInfo> tmpList = new ArrayList<>();
        // If end falls in an earlier item than start, this loop never runs and an empty list is
        // returned. Only the fields listed below are copied, and every copy is marked selected.
        for (int i = startItem; i <= endItem; i++) {
            LocalAlbumInfo item0 = new LocalAlbumInfo();
            LocalAlbumInfo source = selectList.get(i);

            item0.startTime = source.startTime;
            if (i == startItem) {
                item0.startTime = startTimeInVideo;
            }

            item0.endTime = source.endTime;
            if (i == endItem) {
                item0.endTime = endTimeInVideo;
            }

            item0.mediaType = source.mediaType;
            item0.path = source.path;

            item0.angle = source.angle;

            item0.height = source.height;
            item0.width = source.width;
            item0.duration = source.duration;

            item0.isSelected = true;

            item0.mSelfSpeed = source.mSelfSpeed;
            item0.mGlobalSpeed = source.mGlobalSpeed;

            tmpList.add(item0);
        }

        return tmpList;
    }

    /**
     * Returns null for null input. Otherwise the new config gets transitions, shader configs and
     * media tracks cloned one by one, and string maps and the transition resource list copied into
     * new collections. effectResourceMap is the same map instance as in the source, so changes to
     * it show in both. Empty source lists are skipped, which leaves those fields as a new
     * MediaTrackConfig sets them.
     */
    public static MediaTrackConfig copyTrackConfig(MediaTrackConfig originConfig) {
        MediaTrackConfig newConfig = null;
        if (originConfig != null) {
            newConfig = new MediaTrackConfig();
            newConfig.name = originConfig.name;
            newConfig.id = originConfig.id;
            newConfig.importType = originConfig.importType;


            //转场数据
            if (!ListUtils.isEmptyList(originConfig.transitionConfigs)) {
                List<MediaTransition> newTransitions = new ArrayList<>();
                for (MediaTransition itemData : originConfig.transitionConfigs) {
                    newTransitions.add((MediaTransition) itemData.clone());
                }
                newConfig.transitionConfigs = newTransitions;
            }

            //着色器资源
            if (originConfig.shaderResourceMap != null) {
                HashMap<String, String> newShaderMap = new HashMap<>();
                Iterator iterator = originConfig.shaderResourceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    newShaderMap.put((String) entry.getKey(), (String) entry.getValue());
                }
                newConfig.shaderResourceMap = newShaderMap;
            }

            //着色器配置
            if (originConfig.shaderConfigMapDebug != null) {
                HashMap<String, ShaderConfig> newShaderConfigMap = new HashMap<>();
                Iterator iterator = originConfig.shaderConfigMapDebug.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ShaderConfig shaderConfig = (ShaderConfig) entry.getValue();

                    newShaderConfigMap.put((String) entry.getKey(), (ShaderConfig) shaderConfig.clone());
                }

                newConfig.shaderConfigMapDebug = newShaderConfigMap;
            }

            //特效配置
            if (originConfig.effectConfigMap != null) {
                HashMap<String, String> newEffectMap = new HashMap<>();
                Iterator iterator = originConfig.effectConfigMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    newEffectMap.put((String) entry.getKey(), (String) entry.getValue());
                }
                newConfig.effectConfigMap = newEffectMap;
            }

            //转场资源
            if (!ListUtils.isEmptyList(originConfig.transitionResourceList)) {
                newConfig.transitionResourceList = new ArrayList<>(originConfig.transitionResourceList);
            }

            //媒体轨道
            if (!ListUtils.isEmptyList(originConfig.mediaTracks)) {
                List<MediaTrack> newTracks = new ArrayList<>();
                for (MediaTrack itemData : originConfig.mediaTracks) {
                    newTracks.add((MediaTrack) itemData.clone());
                }
                newConfig.mediaTracks = newTracks;
            }

            newConfig.maxVideoDuration = originConfig.maxVideoDuration;

            newConfig.effectResourceMap = originConfig.effectResourceMap;
            newConfig.templateType = originConfig.templateType;
        }
        return newConfig;
    }

    /**
     * Returns cloned tracks with edge transitions removed, or null when either list is empty. The
     * range starts at the first selection's startTime, and its length is the summed endTime minus
     * startTime of all selections.
     */
    public static List<MediaTrack> copyTracksFilteringTransitions(List<LocalAlbumInfo> selectList, List<MediaTrack> originList) {
        if (!ListUtils.isEmptyList(originList) && !ListUtils.isEmptyList(selectList)) {
            List<MediaTrack> newList = new ArrayList<>();
            for (MediaTrack track : originList) {
                newList.add((MediaTrack) track.clone());
            }

            long startPosition = 0;
            long currentTime = 0;
            if (!ListUtils.isEmptyList(selectList)) {
                for (int i = 0; i < selectList.size(); i++) {
                    if (i == 0) {
                        startPosition = selectList.get(i).startTime;
                    }

                    // The total is the sum of each item's endTime minus startTime, in source time
                    // without speed. It is compared against transition.end without adding
                    // startPosition; startPosition is added at the comparison.
                    currentTime += (selectList.get(i).endTime - selectList.get(i).startTime);
                }
            }


            // 去掉离开头或结尾太近的转场
            for (MediaTrack track : newList) {
                if (!ListUtils.isEmptyList(track.mediaTransitions)) {
                    for (Iterator iterator = track.mediaTransitions.iterator(); iterator.hasNext(); ) {
                        MediaTransition transition = (MediaTransition) iterator.next();
                        // A transition is dropped when its start is within its own duration of the
                        // range start, or its end is within its duration of the range end.
                        // Example: startPosition 1000, currentTime 10000 and duration 600 drop a
                        // transition starting at 1500 (500 <= 600) and one ending at 10500 (11000
                        // - 10500 = 500 <= 600).
                        long diffStart = transition.start - startPosition;
                        if (diffStart <= transition.duration
                                || currentTime + startPosition - transition.end <= transition.duration) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException from changing the list while it is
                            // walked.
                            iterator.remove();
                        }
                    }
                }
            }
            return newList;
        }
        return null;
    }

    /**
     * Rounds position up to the end of the item that contains it. Example: durations 3000, 2000
     * and 4000 with position 4000 give 3000, then 5000 >= 4000, so 5000 is returned. A position
     * past the total returns the total.
     */
    public static long getDurationAt(List<MultiMediaData> datas, long position) {
        if (ListUtils.isEmptyList(datas)) {
            return 0;
        }
        long time = 0;
        for (int i = 0; i < datas.size(); i++) {
            time += datas.get(i).getDuration();
            if (time >= position) {
                break;
            }

        }
        return time;
    }


    /**
     * Builds editor data for an image (mediaType 0) or a video (mediaType 1) and writes the
     * resolved endTime and duration back into item; any other type returns null.
     */
    public static MultiMediaData toMultiMediaData(LocalAlbumInfo item) {
        MultiMediaData multiMediaData = null;
        // The photo length defaults to 3000 and is replaced by defaultPhotoTime scaled by 1000
        // only when the start data, its config entity and its time limit are all present.
        long picDuration = 3000;

        //图片默认时长
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
            picDuration = (long) (UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.defaultPhotoTime * 1000L);
        }

        // Images have no length of their own, so end, originalDuration and the item's endTime and
        // duration are all set to the photo length, whatever the item held before.
        if (item.mediaType == 0) {
            multiMediaData = new MultiMediaData();
            multiMediaData.path = item.path;
            multiMediaData.type = 0;
            multiMediaData.start = item.startTime;//被裁剪后的开始
            //多媒体图片时长
            multiMediaData.end = picDuration;
            item.endTime = picDuration;//被统计的结束时间
            item.duration = picDuration;
            multiMediaData.originalDuration = picDuration;//默认图片时长

            //图片加入默认效果
            multiMediaData.addDefaultEffect = true;

            multiMediaData.mSpeed = item.getCurrentSpeed();
        } else if (item.mediaType == 1) {
            multiMediaData = new MultiMediaData();
            multiMediaData.path = item.path;
            multiMediaData.type = 1;
            // The range checks below read originalDuration only after fillMediaInfo has processed
            // the new data.
            MediaDataUtils.fillMediaInfo(multiMediaData);

            // A start outside [0, originalDuration) is ignored, and start keeps the default of a
            // new MultiMediaData.
            if (item.startTime >= 0 && item.startTime < multiMediaData.originalDuration) {
                multiMediaData.start = item.startTime;//被裁剪后的开始
            }
            multiMediaData.end = multiMediaData.originalDuration;//裁剪后的结束

            // The item's endTime is kept only if it lies in (startTime, originalDuration];
            // otherwise the clip runs to the full length. E.g. originalDuration 8000, startTime
            // 1000 and endTime 9000 give an end of 8000.
            if (item.endTime > item.startTime && item.endTime <= multiMediaData.originalDuration) {
                multiMediaData.end = item.endTime;//裁剪后的结束
            }

            //data更新之后，重新赋值 item
            item.endTime = multiMediaData.end;//被统计的结束
            item.duration = multiMediaData.originalDuration;//视频最长时长
            multiMediaData.mSpeed = item.getCurrentSpeed();
        }

        return multiMediaData;
    }

    /**
     * 根据配置的数据插入对应位置的转场图标
     */
    public static List<MediaItem> buildTimelineItems(List<LocalAlbumInfo> selectList,
                                                     List<MultiMediaData> mediaDatas, int size, boolean hasTransition) {
        // Produces size slots that alternate media and placeholders, or null when either source
        // list is empty. With hasTransition, size 5 gives placeholder, media 0, placeholder, media
        // 1, placeholder. Without it, size 5 gives media 0, placeholder, media 1, placeholder,
        // media 2. Position 1 marks an image, 2 any other media type and 0 a placeholder; the
        // timeline adapter uses these as view types.
        if (!ListUtils.isEmptyList(selectList) && !ListUtils.isEmptyList(mediaDatas)) {
            List<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                MediaItem item = new MediaItem();

                if (hasTransition) {
                    if (i % 2 == 1) {
                        //判断媒体对象是否是视频
                        int index = i / 2 % size;
                        LocalAlbumInfo value = selectList.get(index);
                        if (value.mediaType == 0) {
                            item.setPosition(1);
                        } else {
                            item.setPosition(2);
                        }
                        MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDatas, index);
                        if (multiMediaData != null) {
                            item.setMediaData(multiMediaData);
                        }
                        item.setAlbumInfo(value);
                    } else {
                        item.setPosition(0);
                        // The placeholder carries the add-transition icon id in its order field,
                        // and the adapter loads it as an image resource when the slot has no clip.
                        item.setOrder(DrawableIds.icon_add_transition);
                    }
                } else {
                    if (i % 2 == 0) {
                        //判断媒体对象是否是视频
                        int index = i / 2 % size;
                        LocalAlbumInfo value = selectList.get(index);
                        if (value.mediaType == 0) {
                            item.setPosition(1);
                        } else {
                            item.setPosition(2);
                        }
                        MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDatas, index);
                        if (multiMediaData != null) {
                            item.setMediaData(multiMediaData);
                        }
                        item.setAlbumInfo(value);
                    } else {
                        item.setPosition(0);
                        item.setOrder(DrawableIds.icon_add_transition);
                    }
                }
                items.add(item);
            }
            return items;
        }
        return null;
    }

    /**
     * Reverse of toMultiMediaData. loadMediaInfo is called on data and data.end is reset to the
     * full length when it is out of range, so the passed data is mutated. Any type other than 0
     * or 1 returns null.
     */
    public static LocalAlbumInfo toLocalAlbumInfo(MultiMediaData data) {
        LocalAlbumInfo item = null;
        long picDuration = 3000;

        //图片默认时长
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
            picDuration = (long) (UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.defaultPhotoTime * 1000L);
        }

        // Images keep data.start and the speed but ignore data.end, taking the photo length as
        // both endTime and duration.
        if (data.type == 0) {
            item = new LocalAlbumInfo();
            item.path = data.path;
            item.mediaType = 0;
            item.startTime = data.start;//被裁剪后的开始
            item.mSelfSpeed = data.mSpeed;
            //多媒体图片时长
            item.endTime = picDuration;//被统计的结束时间
            item.duration = picDuration; //默认图片时长
        } else if (data.type == 1) {
            item = new LocalAlbumInfo();
            item.path = data.path;
            MediaDataUtils.fillMediaInfo(data);
            item.mediaType = 1;

            // An out-of-range start leaves startTime at the LocalAlbumInfo default.
            if (data.start >= 0 && data.start < data.originalDuration) {
                item.startTime = data.start;//被裁剪后的开始
            }

            // Example: start 2000 with end 1500, or an end above originalDuration, both reset end
            // to originalDuration before it is copied.
            if (data.end <= data.start || data.end > data.originalDuration) {
                data.end = data.originalDuration;
            }
            item.endTime = data.end;//被统计的结束
            item.duration = data.originalDuration;//视频最长时长
            item.mSelfSpeed = data.mSpeed;
        }
        return item;
    }


    /**
     * 重建媒体item，保留奇数位置的转场item
     */
    public static List<MediaItem> insertTransitionItems(List<MediaItem> list,
                                                        List<LocalAlbumInfo> selectList, List<MultiMediaData> mediaDatas) {
        // The result has the same size as list. Every even slot becomes a new media item built
        // from selectList and mediaDatas, so a list of size 5 reads selections 0, 1 and 2, and
        // selectList needs at least (size + 1) / 2 entries. Returns null when either source list
        // is empty.
        int size = list.size();
        if (!ListUtils.isEmptyList(selectList) && !ListUtils.isEmptyList(mediaDatas)) {
            List<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    MediaItem item = new MediaItem();
                    int index = i / 2 % size;
                    LocalAlbumInfo value = selectList.get(index);
                    //判断媒体对象是否是视频
                    if (value.mediaType == 0) {
                        item.setPosition(1);
                    } else {
                        item.setPosition(2);
                    }
                    MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDatas, index);
                    if (multiMediaData != null) {
                        item.setMediaData(multiMediaData);
                    }
                    item.setAlbumInfo(value);
                    items.add(item);
                } else {
                    items.add(list.get(i));
                }
            }
            return items;
        }

        return null;
    }
}
