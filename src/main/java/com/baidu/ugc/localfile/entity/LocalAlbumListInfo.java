/*
 * A serializable holder for a keyed list of local media entries, written to and read from JSON
 * with Gson. Static helpers turn the selected entries into MultiMediaData clips, count selections
 * and drop entries whose files are gone. generateMultiMediaDataList writes default timings and
 * generated uuids back into the source entries, so later conversions of the same entries give the
 * same values.
 */
package com.baidu.ugc.localfile.entity;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class LocalAlbumListInfo extends LocalEntity {
    private static final long serialVersionUID = 2382809702907983985L;
    public String key;

    // 该列表是否全部是图片
    public boolean isAllPhoto = true;

    public List<LocalAlbumInfo> localAlbumList;

    /**
     * Returns null for a null list, an empty key or a Gson failure. isAllPhoto is cleared on the
     * first mediaType 1 entry, so an empty list serializes with isAllPhoto true.
     */
    public static String toJSON(String key, List<LocalAlbumInfo> list) {
        if (list == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            LocalAlbumListInfo localAlbumListInfo = new LocalAlbumListInfo();
            localAlbumListInfo.key = key;
            localAlbumListInfo.localAlbumList = list;

            for (LocalAlbumInfo info : list) {
                if (info.mediaType == 1) {
                    localAlbumListInfo.isAllPhoto = false;
                    break;
                }
            }

            Gson gson = new Gson();
            String json = gson.toJson(localAlbumListInfo);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty input or unparsable JSON instead of throwing.
     */
    public static LocalAlbumListInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LocalAlbumListInfo localAlbumListInfo = null;
        try {
            Gson gson = new Gson();
            localAlbumListInfo = gson.fromJson(json, LocalAlbumListInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localAlbumListInfo;
    }

    /**
     * Returns null for an empty input and otherwise a possibly empty list. Unselected and null
     * entries are skipped, as are selected entries whose path is blank or whose file is missing.
     */
    public static ArrayList<MultiMediaData> generateMultiMediaDataList(
            List<LocalAlbumInfo> localAlbumInfoList) {
        if (ListUtils.isEmptyList(localAlbumInfoList)) {
            return null;
        }
        // Counts every selected entry, videos and entries later skipped included, and this count
        // picks the default image display time.
        int imageSize = getSelectedImageSize(localAlbumInfoList);
        ArrayList<MultiMediaData> list = new ArrayList<>();
        for (LocalAlbumInfo info : localAlbumInfoList) {
            if (info == null || !info.isSelected) {
                continue;
            }
            MultiMediaData multiMediaData = new MultiMediaData();
            if (!StringUtils.isBlank(info.path) && FileUtils3.fileExists(info.path)) {
                multiMediaData.path = info.path;
            }
            // 校验路径
            if (StringUtils.isBlank(multiMediaData.path)) {
                continue;
            }


            if (info.mediaType == 0) {
                multiMediaData.type = 0;
                multiMediaData.angle = (int) info.angle;
                // A positive endTime means the image already has a timing; otherwise the
                // configured display duration for imageSize selected entries becomes its end,
                // endTime and duration.
                if (info.endTime > 0) {
                    multiMediaData.start = info.startTime;
                    multiMediaData.end = info.endTime;
                } else {
                    // 转换值
                    multiMediaData.start = 0;
                    info.startTime = 0;
                    multiMediaData.end = UgcSdk.getInstance().getStartData().photoDisplayTimeGuideEntity.getDisplayDuration(imageSize);
                    info.endTime = multiMediaData.end;
                    info.duration = multiMediaData.end;

                }
                multiMediaData.originalDuration = info.duration;

                multiMediaData.mSpeed = info.getCurrentSpeed();
            } else {
                multiMediaData.start = 0;
                multiMediaData.type = 1;
                multiMediaData.angle = (int) info.angle;
                // The clamping below relies on the originalDuration left by fillMediaInfo. For
                // example, with originalDuration 10000, startTime 2000 and endTime 15000, start
                // stays 2000 and end stays 10000 because 15000 is past the clip. A startTime of
                // 12000 falls back to 0.
                MediaDataUtils.fillMediaInfo(multiMediaData);
                if (info.startTime >= 0 && info.startTime < multiMediaData.originalDuration) {
                    multiMediaData.start = info.startTime;
                }


                multiMediaData.end = multiMediaData.originalDuration;

                if (info.endTime > info.startTime && info.endTime <= multiMediaData.originalDuration) {
                    multiMediaData.end = info.endTime;
                }

                multiMediaData.mSpeed = info.getCurrentSpeed();

            }

            // A new uuid is written back to the entry so the same entry keeps its id on later
            // conversions.
            if (TextUtils.isEmpty(info.uuid)) {
                multiMediaData.uuid = UUID.randomUUID().toString();
                info.uuid = multiMediaData.uuid;
            } else {
                multiMediaData.uuid = info.uuid;
            }
            list.add(multiMediaData);
        }
        return list;
    }

    /**
     * 获取已选择条目的个数
     */
    public static int getSelectedImageSize(List<LocalAlbumInfo> albumList) {
        // Counts selected non-null entries of any media type, not only images.
        if (ListUtils.isEmptyList(albumList)) {
            return 0;
        }
        int imageSize = 0;
        for (LocalAlbumInfo info : albumList) {
            if (info != null && info.isSelected) {
                imageSize = imageSize + 1;
            }
        }
        return imageSize;
    }

    /**
     * 删除不存在的数据
     *
     * @return 被删除的数据中是否有已选中的
     */
    public static boolean deleteNotExistData(List<LocalAlbumInfo> list) {
        if (ListUtils.isEmptyList(list)) {
            return false;
        }
        // Becomes true if any removed entry was selected, so the caller can tell the user that a
        // selection was lost. Null entries are removed as well.
        boolean isToast = false;
        Iterator<LocalAlbumInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            LocalAlbumInfo info = iterator.next();
            if (info == null || !FileUtils3.fileExists(info.path)) {
                if (info != null && info.isSelected) {
                    isToast = true;
                }
                iterator.remove();
            }
        }
        return isToast;
    }
}
