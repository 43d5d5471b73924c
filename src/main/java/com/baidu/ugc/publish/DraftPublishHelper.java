/*
 * Turns a saved video draft (VideoDraftBean) into the objects needed to publish it again: an
 * UploadRecord of publish parameters and a VideoPostManagerData that carries a VideoMuxerData for
 * re-composing the video. Each draft field is a serialized string that is parsed here and copied
 * into fields of the target objects, and many of those fields hold values unrelated to their
 * names. toPostManagerData builds the muxer data first, calls buildPublishParams, then rebuilds
 * that record's token and appKey from the subtitles and stickers after trimming them to the clip
 * range. toPostManagerData also sets the static MediaDataUtils.scaleType, and that value stays in
 * place after it returns.
 */
package com.baidu.ugc.publish;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.AttachUrlInfo;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.RecordTypeInfo;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.bean.output.OutputConfig;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.ThemeEffectLoader;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.draft.muxer.SubTitleTimeFilter;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.l0.e.effectjson.EffectJson;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.media.BitRateUtils;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.timeline.SegmentUtils;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.utils.AlbumFilterUtils;
import com.baidu.ugc.utils.EffectInfoCache;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.preview.SubtitleInfoBuilder;
import com.baidu.ugc.video.upload.UploadRecord;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftPublishHelper {

    /**
     * 由草稿生成发布参数
     *
     * @param videoDraftBean
     * @param errorText      写入 errorTxt 的值
     * @param uploaded
     * @return
     */
    public static UploadRecord buildPublishParams(VideoDraftBean videoDraftBean, String errorText, boolean uploaded) {
        // Null when the draft is null or holds no music string, which sends the method to the
        // no-music branch that sets md5 to "3".
        MusicData musicData = getDraftMusicData(videoDraftBean);
        UploadRecord uploadRecord = new UploadRecord();
        if (musicData != null) {
            // The music id goes into localPath, but a follow-shoot music id set further down
            // replaces it when one exists.
            uploadRecord.localPath = musicData.id;
            // A title saved as the literal text "null" counts as missing, so remotePath becomes ""
            // rather than that text.
            if (!TextUtils.isEmpty(musicData.title) && !"null".equals(musicData.title)) {
                uploadRecord.remotePath = musicData.title;
            } else {
                uploadRecord.remotePath = "";
            }
            //歌手名字
            uploadRecord.taskId = musicData.singer;
            uploadRecord.fileName = musicData.authorUk;
            // md5 holds one of three kinds of value: the sound source when there is one, otherwise
            // "1" or "2" for the follow flag, and "3" when the draft has no music at all.
            if (null == musicData.soundSrc || "".equals(musicData.soundSrc)) {
                //配乐是否关注 1关注 2不关注
                uploadRecord.md5 = musicData.isFollow ? "1" : "2";
            } else {
                uploadRecord.md5 = musicData.soundSrc;
            }
            // mimeType takes bgSound when it is non-empty and falls back to the music url, so a
            // track with both publishes the bgSound value.
            if (null == musicData.bgSound || "".equals(musicData.bgSound)) {
                uploadRecord.mimeType = musicData.url;
            } else {
                uploadRecord.mimeType = musicData.bgSound;
            }
            //音乐分类id
            uploadRecord.frameRate = musicData.musicType;
            // isPublic is only ever set to true here, in three places: when music exists, when a
            // filter id exists and when effects exist; it is never set back to false.
            uploadRecord.isPublic = true;
            //标志 本地配乐--1,在线配乐--0
            uploadRecord.sampleRate = musicData.isLocalMusic ? 1 : 0;
        } else {
            // 无配乐
            uploadRecord.md5 = "3";
        }
        //游戏成绩
        if (videoDraftBean != null) {
            // The game score is copied only when it is not blank, so a draft without one leaves
            // destination at the record's default.
            String gameScore = DraftClip.getGameScore(videoDraftBean.getVideoTempData());
            if (!StringUtils.isBlank(gameScore)) {
                uploadRecord.destination = gameScore;
            }
        }
        // getDraftFollowData returns null for a null draft, so this check also works when
        // videoDraftBean is null.
        VideoFollowData mVideoFollowData = getDraftFollowData(videoDraftBean);
        //跟拍
        if (mVideoFollowData != null && !TextUtils.isEmpty(mVideoFollowData.getFollowMusicId())) {
            uploadRecord.localPath = mVideoFollowData.getFollowMusicId();
        }
        //跟拍类型
        uploadRecord.createTime = UploadRecord.buildRecordJson("0", "", "");
        if (videoDraftBean != null) {
            if (videoDraftBean.getFilterValue() != null) {
                // When the filter string does not parse, category becomes "" and isPublic is left
                // unchanged.
                FilterValue filterValue = FilterValue.parseToBean(videoDraftBean.getFilterValue());
                // 滤镜ID
                uploadRecord.category = filterValue != null ? filterValue.getId() : "";
                if (filterValue != null && !TextUtils.isEmpty(filterValue.getId())) {
                    uploadRecord.isPublic = true;
                }
            }
            DraftClip.getArType(videoDraftBean.getVideoTempData());
            VideoFollowData followData = VideoFollowData.parse(videoDraftBean.getFollowData());
            if (followData != null) {
                //跟拍类型
                uploadRecord.createTime = UploadRecord.buildRecordJson("1", followData.getFollowType(), followData.getFollowVid());
            }

            // getTempDataString reads ids of types 1 to 7 from the draft's temp data; each missing
            // type gives "", and type 7 gives only its last entry.
            uploadRecord.tag = getTempDataString(1, videoDraftBean);
            uploadRecord.message = getTempDataString(2, videoDraftBean);
            uploadRecord.state = getTempDataString(3, videoDraftBean);
            uploadRecord.extra = getTempDataString(4, videoDraftBean);
            uploadRecord.messageTopic = getTempDataString(5, videoDraftBean);
            uploadRecord.recordSubType = getTempDataString(6, videoDraftBean);
            uploadRecord.hepaiVid = getTempDataString(7, videoDraftBean);

            if(!StringUtils.isBlank(videoDraftBean.getLocation())){
                uploadRecord.errorText = videoDraftBean.getLocation();
            }
            uploadRecord.errorText = errorText;
            //特效信息
            VideoEffectData data = VideoEffectData.parse(videoDraftBean.getEffectData());
            // Effect ids and reverse ids are copied only when the parsed data reports at least one
            // effect; otherwise updateTime and owner keep their defaults.
            if (data != null && VideoEffectData.hasEffect(data)) {
                uploadRecord.updateTime = EffectJson.getEffectIdsJson(data);
                uploadRecord.owner = EffectJson.getReverseIdJson(data);
                uploadRecord.isPublic = true;
            }

            //变速存值
            SpeedData speedData = new SpeedData();
            speedData.parse(videoDraftBean.getSpeedData());
            // codec holds the speed status that SpeedData.parse sets from the draft's speed
            // string.
            uploadRecord.codec = speedData.mSpeedStatus;

            //变声存值
            List<FakeVoiceInfo> fakeVoiceInfoList = FakeVoiceInfo.parseArray(videoDraftBean.getFakeVoiceData());
            // language holds the pitch type ids taken from the parsed fake voice list.
            String pitchTypes = FakeVoiceInfo.getPitchTypeId(fakeVoiceInfoList);
            uploadRecord.language = pitchTypes;

            DuBeautyGroupEntity mBeautyConfig = new DuBeautyGroupEntity();
            mBeautyConfig.parse(videoDraftBean.getBeautyData());
            // title becomes "1" only when the beauty config is something other than "none";
            // otherwise it keeps the record's default.
            if (!mBeautyConfig.isNone()) {
                uploadRecord.title = "1";
            }

            if (!TextUtils.isEmpty(videoDraftBean.getPreviewStickerData())) {
                StickerTimeRange stickerTimeRange = StickerTimeRange.parse(videoDraftBean.getPreviewStickerData());
                // description becomes "1" only for a preview sticker whose parsed time range is
                // valid.
                if (!StickerTimeRange.isInvalid(stickerTimeRange)) {
                    uploadRecord.description = "1";
                }
            }

            String effectStr = videoDraftBean.getLocalAlbumThemeData();
            String albumStr = videoDraftBean.getLocalAlbumData();
            // Both values start as "" so buildThemeJson below still gets strings when the draft
            // has no theme or no album.
            String albumCount = "";
            String effectThemeId = "";
            if (!TextUtils.isEmpty(effectStr)) {
                EffectInfo mEffectInfo = EffectInfo.parse(effectStr);
                if (mEffectInfo != null) {
                    effectThemeId = mEffectInfo.id;
                }
            }
            if (!TextUtils.isEmpty(albumStr)) {
                LocalAlbumListInfo albumListInfo = LocalAlbumListInfo.parse(albumStr);
                if (albumListInfo != null && !ListUtils.isEmptyList(albumListInfo.localAlbumList)) {
                    ArrayList<MultiMediaData> multiMediaDataArrayList = LocalAlbumListInfo.generateMultiMediaDataList(albumListInfo.localAlbumList);
                    if (multiMediaDataArrayList != null && !ListUtils.isEmptyList(multiMediaDataArrayList)) {
                        // albumCount counts the MultiMediaData items generated from the album
                        // list, which is not necessarily the raw album list size used for the type
                        // below.
                        albumCount = String.valueOf(multiMediaDataArrayList.size());
                    }
                    // A single item sets bitrate to 4 only when its mediaType is not 1; a single
                    // item of mediaType 1 leaves bitrate at its default.
                    if (albumListInfo.localAlbumList.size() == 1) { // 图/视频上传
                        if (albumListInfo.localAlbumList.get(0) != null && 1 != albumListInfo.localAlbumList.get(0).mediaType) {//图片上传
                            uploadRecord.bitrate = 4;
                        }
                    } else {// 混合上传/多视频上传/多图片上传
                        // Several items start at 5, and only a "local_images" album is refined: 4
                        // when the first item's mediaType is 0, otherwise 6, and 7 as soon as any
                        // item's mediaType differs from the first. Example: mediaTypes [0, 0, 1]
                        // give 4 first, then 7 on the third item.
                        int type = 5;
                        if (TextUtils.equals("local_images", albumListInfo.key)) {
                            LocalAlbumInfo firstMedia = albumListInfo.localAlbumList.get(0);
                            type = 4;
                            if (firstMedia.mediaType != 0) {
                                type = 6;
                            }
                            for (LocalAlbumInfo mediaData : albumListInfo.localAlbumList) {
                                if (mediaData.mediaType != firstMedia.mediaType) {
                                    type = 7;//混合上传
                                    break;
                                }

                            }
                        }
                        uploadRecord.bitrate = type;
                    }
                }
            }
            // subtitle字段，拼接themeId和mediaCount
            uploadRecord.subtitle = UploadRecord.buildThemeJson(effectThemeId, albumCount);

            //由字幕编辑页面添加的文案
            List<SubTitleUnit> subTitleUnits = SubTitleUnit.parseArray(videoDraftBean.getVideoSubtitleData());
            if (!ListUtils.isEmptyList(subTitleUnits)) {
                // source marks that the draft holds at least one subtitle unit, counted before the
                // clip range filter applied further down.
                uploadRecord.source = "1";
            }

            //k歌存值
            if (TextUtils.isEmpty(videoDraftBean.getKSong())) {
                uploadRecord.theme = "0";//普通
            } else {
                KSongData kSongData = KSongData.parse(videoDraftBean.getKSong());
                if (kSongData != null) {
                    uploadRecord.theme = String.valueOf(kSongData.mKsongType);
                    if (kSongData.mKsongChorusData != null) {
                        uploadRecord.photoCount = kSongData.mKsongChorusData.getFollowVid();//合唱 唱过的歌vid
                    }
                    // recordType is "part" when the karaoke song is marked as a hot part,
                    // otherwise "all".
                    uploadRecord.recordType = kSongData.mIshot ? "part" : "all";
                }
            }
            //商品id
            uploadRecord.videoInfo = AttachUrlInfo.fromAttachJson(videoDraftBean.getGoodsInfo());

            //动画存值
            if (!TextUtils.isEmpty(videoDraftBean.getCartoonData())) {
                CartoonDraft cartoonDraft = new CartoonDraft();
                boolean parse = cartoonDraft.parseJson(videoDraftBean.getCartoonData());
                if (parse) {
                    // coverUrl holds the cartoon type and coverPath holds the original video media
                    // id, and only when the cartoon JSON parses.
                    uploadRecord.coverUrl = String.valueOf(cartoonDraft.cartoonType);
                    uploadRecord.coverPath = cartoonDraft.originVideoMediaId;
                }
            }

            uploadRecord.uploaded = uploaded;

            TimeRange timeRange = new TimeRange();
            // listener holds the clip TimeRange, or null when the clip info does not parse; the
            // subtitle filter below receives that same value.
            boolean isSuc = timeRange.fromJson(videoDraftBean.getClipInfo());
            if (!isSuc) {
                timeRange = null;
            }
            uploadRecord.listener = timeRange;

            // width holds the high frame rate flag, height holds 1 or 0 for whether image quality
            // is enabled, and duration holds the original status.
            int outWidth = videoDraftBean.getIsHFR();
            uploadRecord.width = outWidth;
            String quality =videoDraftBean.getImageQualityStatus();
            boolean cartoon = ImageQualityData.isEnabled(ImageQualityData.parseStatus(quality));
            uploadRecord.height = cartoon ? 1 : 0;

            int pic = videoDraftBean.getOriginalStatus();
            uploadRecord.duration = pic;

            SubTitleConfig subTitleConfig = SubTitleConfig.parse(videoDraftBean.getVideoSubtitleConfig());

            // Subtitles are trimmed to the clip range before the token is built, so units outside
            // the range do not count as having subtitles.
            subTitleUnits = SubTitleTimeFilter.filterSubTitles(timeRange, subTitleUnits);
            List<MultiMediaData> stickerMultiMediaDataList = MultiMediaData.parseArrayList(videoDraftBean.getStickerMultiMediaDataListStr());

            // The sticker list passed here is not trimmed to the clip range; toPostManagerData
            // rebuilds this token with a trimmed list.
            String token = SubtitleInfoBuilder.buildSubtitleInfo(subTitleConfig, !ListUtils.isEmptyList(subTitleUnits), stickerMultiMediaDataList);
            uploadRecord.token = token;
        }
        return uploadRecord;
    }

    /**
     * Returns null for a null draft, an empty music string or whatever MusicData.parse returns for
     * unparsable text.
     */
    private static MusicData getDraftMusicData(VideoDraftBean videoDraftBean) {
        MusicData musicData = null;
        if (videoDraftBean != null && !TextUtils.isEmpty(videoDraftBean.getMusicData())) {
            musicData = MusicData.parse(videoDraftBean.getMusicData());
        }
        return musicData;
    }

    /**
     * The draft must be non-null; buildPublishParams calls this only inside its null check. A null
     * or empty id array gives "", type 7 gives only its last entry as an object string ("" when
     * that entry is not a JSON object), and every other type gives the whole array as text.
     * Example: a type 7 array of three entries returns the entry at index 2.
     */
    private static String getTempDataString(int type, VideoDraftBean videoDraftBean) {
        JSONArray jsonArray = DraftClip.extractIds(videoDraftBean.getVideoTempData(), type);
        if (null != jsonArray && 0 != jsonArray.length()) {
            if (7 == type) {
                // 只取最后一条
                JSONObject jsonObject = jsonArray.optJSONObject(jsonArray.length() - 1);
                if (null == jsonObject) {
                    return "";
                }

                return jsonObject.toString();
            } else {
                return jsonArray.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Null when the draft is null or its follow data is empty; otherwise the result of
     * VideoFollowData.parse.
     */
    private static VideoFollowData getDraftFollowData(VideoDraftBean videoDraftBean) {
        VideoFollowData videoFollowData = null;
        if (videoDraftBean != null && !TextUtils.isEmpty(videoDraftBean.getFollowData())) {
            videoFollowData = VideoFollowData.parse(videoDraftBean.getFollowData());
        }
        return videoFollowData;
    }

    /**
     * The draft must be non-null, because it is read at once. Returns null when an image draft's
     * album is missing or empty, or when a video draft has a saved theme track config but its
     * video file no longer exists.
     */
    public static VideoPostManagerData toPostManagerData(VideoDraftBean videoDraftBean) {
        // 草稿视频走center_inside逻辑
        MediaDataUtils.scaleType = "center_inside";
        VideoPostManagerData videoPostManagerData = new VideoPostManagerData();
        videoPostManagerData.setVideoPath(videoDraftBean.getVideoPath());
        videoPostManagerData.setTitle(videoDraftBean.getMainTitle());
        videoPostManagerData.setSyncPublish(true);
        String topicInfoExtra = videoDraftBean.getTopicData();
        TopicInfo topicSelect = new TopicInfo();
        topicSelect.parseJson(topicInfoExtra);
        videoPostManagerData.setTopicSelect(topicSelect);
        // Cover data is copied only when a cover path exists. A "manual" cover becomes type
        // "video", and the local-image check after it can change that to "photo".
        if (videoDraftBean.getCoverPath() != null) {
            videoPostManagerData.setVideoCover(videoDraftBean.getCoverPath());
            String coverFrom = videoDraftBean.getCoverFrom();
            videoPostManagerData.setCoverFrom(coverFrom);
            if (TextUtils.equals("manual", coverFrom)) {
                videoPostManagerData.setCoverType("video");
            }
            String coverEditInfo = videoDraftBean.getCoverEditInfo();
            PreViewPickCoverEditDraftBean localDraftBean = new PreViewPickCoverEditDraftBean();
            if (localDraftBean.parse(coverEditInfo)) {
                if (localDraftBean.mIsUseLocalImage) {
                    videoPostManagerData.setCoverType("photo");
                }
            }
        }
        VideoMuxerData muxerData = new VideoMuxerData();
        muxerData.setCompat(true);
        muxerData.setDraftName(videoDraftBean.getDraftName());
        muxerData.setVideoPath(videoDraftBean.getVideoPath());
        // The temp audio cache is the "tempAudio" folder inside the draft's own directory, as
        // given by CachePaths.getDraftDir.
        muxerData.setCachePath(CachePaths.getDraftDir(videoDraftBean.getDraftName()).getPath() + "/tempAudio");
        // muxerFrom is 1 for a video draft or for an image draft with exactly one selected image,
        // and 0 otherwise; it decides which bitrate rule is used below.
        int muxerFrom = 0;

        // A null range means no clip: video drafts then use the whole file, and the sticker and
        // subtitle filters receive null.
        TimeRange timeRange = new TimeRange();
        boolean isSuccess = timeRange.fromJson(videoDraftBean.getClipInfo());
        if (!isSuccess) {
            timeRange = null;
        }

        // An empty video path marks an image draft. Without album data it keeps muxerFrom 0 and
        // sets no photo list.
        if (TextUtils.isEmpty(videoDraftBean.getVideoPath())) {// 图片草稿
            if (!TextUtils.isEmpty(videoDraftBean.getLocalAlbumData())) {
                LocalAlbumListInfo albumInfo = LocalAlbumListInfo.parse(videoDraftBean.getLocalAlbumData());
                if (albumInfo == null || ListUtils.isEmptyList(albumInfo.localAlbumList)) {
                    return null;
                }
                Gson gson = new Gson();
                MediaTrackConfig trackConfig = gson.fromJson(videoDraftBean.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                EffectInfo effectInfo = EffectInfo.parse(videoDraftBean.getLocalAlbumThemeData());
                if (effectInfo != null) {
                    //防止本地中保存有没有templateInfo的effectInfo
                    if (effectInfo.templateInfo == null) {
                        effectInfo = ThemeEffectLoader.getDefaultEffect();
                        effectInfo.isSelected = true;
                        EffectInfoCache.save(EffectInfo.toJSON(effectInfo));
                    }
                }

                if (LocalAlbumListInfo.deleteNotExistData(albumInfo.localAlbumList) && trackConfig != null) {
                    trackConfig.importType = "input";
                }
                // With a template, only the albums that AlbumFilterUtils keeps for that effect
                // become photo data; without one, every album item does.
                if (effectInfo != null && effectInfo.templateInfo != null) {
                    List<LocalAlbumInfo> albums = AlbumFilterUtils.filter(effectInfo, albumInfo.localAlbumList);
                    muxerData.setPhotoDataList(LocalAlbumListInfo.generateMultiMediaDataList(albums));
                } else {
                    muxerData.setPhotoDataList(LocalAlbumListInfo.generateMultiMediaDataList(albumInfo.localAlbumList));
                }

                // A saved track config takes priority over the effect template's own track config.
                if (trackConfig != null) {
                    muxerData.setCurrThemeEffect(trackConfig);
                } else if (effectInfo != null && effectInfo.templateInfo != null) {
                    muxerData.setCurrThemeEffect(effectInfo.templateInfo.trackConfig);
                }

                // getSelectedImageSize counts selected items; exactly one gives muxerFrom 1.
                // Example: two selected images give 0, which uses the fixed bitrate flag.
                int sizeOf = LocalAlbumListInfo.getSelectedImageSize(albumInfo.localAlbumList);
                if (sizeOf == 1) {
                    muxerFrom = 1;
                } else {
                    muxerFrom = 0;
                }
            } else {
                muxerFrom = 0;
            }
        } else {
            // 视频草稿
            MultiMediaData videoData = new MultiMediaData();
            videoData.path = videoDraftBean.getVideoPath();
            videoData.type = 1;
            MediaDataUtils.fillMediaInfo(videoData);
            videoData.start = timeRange == null ? 0 : timeRange.getStart();
            videoData.end = timeRange == null ? MediaUtils.getDuration(videoDraftBean.getVideoPath()) : timeRange.getEnd();
            List<MultiMediaData> dataList = new ArrayList<>();
            dataList.add(videoData);
            muxerData.setPhotoDataList(dataList);

            // A saved theme track config is applied only when the video file still exists; if the
            // file is gone, the method returns null.
            if (videoDraftBean.getLocalAlbumEditThemeData() != null) {
                Gson gson = new Gson();
                MediaTrackConfig trackConfig = gson.fromJson(videoDraftBean.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                if (trackConfig != null) {
                    boolean exists = FileUtils3.exists(videoDraftBean.getVideoPath());
                    if (!exists) {
                        trackConfig.importType = "input";
                        return null;
                    } else {
                        muxerData.setCurrThemeEffect(trackConfig);
                    }
                }
            }
            muxerFrom = 1;
        }

        OutputConfig outputConfig = new OutputConfig();
        outputConfig.parse(videoDraftBean.getCommonOutConfig());
        muxerData.setOutWidth(outputConfig.outWidth);
        muxerData.setOutHeight(outputConfig.outHeight);
        // HEVC is chosen only when the SDK record config asks for it and a "video/hevc" codec is
        // found.
        boolean encodeHevc = UgcSdk.getInstance().getRecordConfigEncodeHevcVideo()
                && ErrorUtils.findCodec("video/hevc") != null;
        // Only when muxerFrom is non-zero and the first photo item is a video (type 1) is the
        // bitrate computed from the output size with a fixed value: 16, or 12 with HEVC, for high
        // frame rate, and 8, or 6 with HEVC, otherwise. Example: an HFR draft without HEVC passes
        // 16 with outWidth and outHeight to calcBitRate.
        if (muxerFrom != 0) {
            if (ListUtils.getItem(muxerData.getPhotoDataList(), 0).type == 1) {
                int width = outputConfig.outWidth;
                int height = outputConfig.outHeight;
                boolean high = videoDraftBean.getIsHFR() == 1;
                int fixedBitRate;
                if (high) {
                    fixedBitRate = encodeHevc ? 12 : 16;
                } else {
                    fixedBitRate = encodeHevc ? 6 : 8;
                }
                int bitRate = BitRateUtils.calcBitRate(width, height, fixedBitRate);
                muxerData.setOutBitRate(bitRate);
            } else {
                // Non-video items use the preset bitrate looked up by flag, 6 with HEVC and 8
                // without.
                int flag = encodeHevc ? 6 : 8;
                muxerData.setOutBitRate(BitRateUtils.getBitRate(flag));
            }
        } else {
            int flag = encodeHevc ? 6 : 8;
            muxerData.setOutBitRate(BitRateUtils.getBitRate(flag));
        }

        muxerData.setComposeNecessary(false);
        muxerData.setMuxerFrom("recovery");
        if (!StringUtils.isBlank(videoDraftBean.getEffectData())) {
            VideoEffectData videoEffectData = VideoEffectData.parse(videoDraftBean.getEffectData());
            if (videoEffectData != null) {
                muxerData.setVideoEffectData(videoEffectData);
            }
        }
        if (videoDraftBean.getMusicData() != null) {
            muxerData.setMusicData(MusicData.parse(videoDraftBean.getMusicData()));
        }
        if (videoDraftBean.getFilterValue() != null) {
            muxerData.setFilterValue(FilterValue.parseToBean(videoDraftBean.getFilterValue()));
        }
        videoPostManagerData.setVideoMuxerData(muxerData);
        videoPostManagerData.setDescrible(videoDraftBean.getSubTitle());
        // A resume route of 0 gives upload type 2 and any other route gives 1, and the manager
        // data and the muxer data always get the same value.
        if (videoDraftBean.getResumeRoute() == 0) {
            videoPostManagerData.setUploadVideoType(2);
            muxerData.setVideoUploadType(2);
        } else {
            videoPostManagerData.setUploadVideoType(1);
            muxerData.setVideoUploadType(1);
        }
        videoPostManagerData.setSaveToLocal(true);
        // ReportParams is created fresh here, so the page values copied from it below are its
        // defaults, apart from tab.
        ReportParams reportParams = new ReportParams();
        reportParams.tab = "video_publish";
        muxerData.setPageTab("video_publish");
        muxerData.setPageTag(reportParams.loc);
        muxerData.setPagePreLoc(reportParams.preLoc);
        muxerData.setPagePreTab(reportParams.preTab);
        muxerData.setPageTag(reportParams.tag);
        videoPostManagerData.setPageInfo(reportParams);
        // The publish params are built with the saved location and uploaded set to false. Their
        // token and appKey are replaced further down, once the stickers and subtitles for the muxer
        // are known.
        UploadRecord uploadRecord = buildPublishParams(videoDraftBean, videoDraftBean.getLocation(), false);
        videoPostManagerData.setPublishParamsBean(uploadRecord);
        // The album is parsed again here, for every draft type, so that the upload album type is
        // logged whenever album data parses.
        LocalAlbumListInfo albumListInfo = LocalAlbumListInfo.parse(videoDraftBean.getLocalAlbumData());
        if (albumListInfo != null) {
            String logType = videoPostManagerData.getLogUploadAlbumType(albumListInfo.key, albumListInfo.localAlbumList);
            videoPostManagerData.setUploadAlbumType(logType);
        }
        EffectInfo effectInfo = EffectInfo.parse(videoDraftBean.getLocalAlbumThemeData());
        if (effectInfo != null) {
            videoPostManagerData.setPhotoEffectThemeId(effectInfo.id);
        }
        videoPostManagerData.setFakeVoiceInfo(FakeVoiceInfo.parseArray(videoDraftBean.getFakeVoiceData()));
        // The post data gets the validity flag, and the parsed quality data goes to the muxer
        // below only when it is valid.
        videoPostManagerData.setImageQuality(ImageQualityData.isValid(ImageQualityData.parseStatus(videoDraftBean.getImageQualityStatus())));


        if (!TextUtils.isEmpty(videoDraftBean.getPreviewStickerData())) {
            StickerTimeRange stickerTimeRange = StickerTimeRange.parse(videoDraftBean.getPreviewStickerData());
            if (!StickerTimeRange.isInvalid(stickerTimeRange)) {
                // The clip range is set on the sticker range before its offsets are read, so the
                // AREditSticker gets offsets with that range applied.
                stickerTimeRange.setTimeline(timeRange);
                stickerTimeRange.log("recoveryVideoPostManagerDataFromDraft");
                muxerData.setAREditSticker(new AREditSticker(stickerTimeRange.sticker.getSticker(), stickerTimeRange.getStartOffset(), stickerTimeRange.getEndOffset()));
                videoPostManagerData.setPreviewStickerInfo(stickerTimeRange);
            }
        }
        ImageQualityData imageQualityData = ImageQualityData.parseStatus(videoDraftBean.getImageQualityStatus());
        if (ImageQualityData.isValid(imageQualityData)) {
            muxerData.setImageQualityData(imageQualityData);
        }
        // High frame rate drafts compose at 60 fps with video pattern 2, but a cartoon draft
        // further down sets pattern 1 in its place.
        if (videoDraftBean.getIsHFR() == 1) {
            muxerData.setFrameRate(60);
            muxerData.setVideoPattern(2);
        }

        if (!StringUtils.isBlank(videoDraftBean.getPreProcessVideoPath())) {
            File file = new File(videoDraftBean.getPreProcessVideoPath());
            // The preprocessed video is reused as the output path only when the file exists and is
            // not empty.
            if (file.exists() && file.length() > 0) {
                muxerData.setVideoOutPath(videoDraftBean.getPreProcessVideoPath());
            }
        }

        //变速存值
        SpeedData speedData = new SpeedData();
        // The speed list is set only when the speed data parses.
        boolean speedParsed = speedData.parse(videoDraftBean.getSpeedData());
        if (speedParsed) {
            videoPostManagerData.setSpeedList(speedData.formartSpeedList());
        }

        // 字幕
        List<SubTitleUnit> subTitleUnits = null;
        // Subtitles are trimmed to the clip range; subTitleUnits stays null when the draft has
        // none, and it feeds the token built at the end.
        if (!TextUtils.isEmpty(videoDraftBean.getVideoSubtitleData())) {
            subTitleUnits = SubTitleUnit.parseArray(videoDraftBean.getVideoSubtitleData());
            subTitleUnits = SubTitleTimeFilter.filterSubTitles(timeRange, subTitleUnits);
            muxerData.setSubTitleUnits(subTitleUnits);
        }
        SubTitleConfig subTitleConfig = null;
        if (!TextUtils.isEmpty(videoDraftBean.getVideoSubtitleConfig())) {
            subTitleConfig = SubTitleConfig.parse(videoDraftBean.getVideoSubtitleConfig());
            muxerData.setSubTitleConfig(subTitleConfig);
        }

        muxerData.setPreviewHeight(videoDraftBean.getPreviewHeight());
        muxerData.setPreviewWidth(videoDraftBean.getPreviewWidth());

        //变声
        if (!TextUtils.isEmpty(videoDraftBean.getFakeVoiceData())) {
            int[] changeTypes = FakeVoiceInfo.generateAudioChangeTypes(FakeVoiceInfo.parseArray(videoDraftBean.getFakeVoiceData()));
            // Voice change types are set on the muxer only when the generated array is not empty.
            if (ArrayUtils.isNotEmpty(changeTypes)) {
                muxerData.setFakeVoiceTypes(changeTypes);
            }
        }

        //k歌
        if (!TextUtils.isEmpty(videoDraftBean.getKSong())) {
            KSongData kSongData = KSongData.parse(videoDraftBean.getKSong());
            // The repaired karaoke audio is used only when repair is on and the repaired file is
            // still on disk.
            if (kSongData != null && kSongData.mIsOpenRepair) {
                if (FileUtils3.exists(kSongData.mRepairedLocalAudioPath)) {
                    muxerData.setKSongRepairAudioPath(kSongData.mRepairedLocalAudioPath);
                }
            }
        }

        //美颜
        if (!TextUtils.isEmpty(videoDraftBean.getBeautyData())) {
            DuBeautyGroupEntity beautyConfig = new DuBeautyGroupEntity();
            beautyConfig.parse(videoDraftBean.getBeautyData());
            // Beauty data reaches the muxer only when the config is something other than "none",
            // but the parsed entity is stored on the post data in both cases.
            if (!beautyConfig.isNone()) {
                // 有美颜
                DuBeautyGroupEntity.setBeautyData(muxerData, beautyConfig);
            }
            videoPostManagerData.setDuBeautyGroupEntity(beautyConfig);
        }

        if (!TextUtils.isEmpty(videoDraftBean.getGoodsInfo())) {
            //商品id
            try {
                // A goods string that does not parse as JSON is printed and skipped, which leaves
                // the goods id unset.
                JSONObject jsonObject = new JSONObject(videoDraftBean.getGoodsInfo());
                videoPostManagerData.setGoodsId(jsonObject.optString("goods_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (!TextUtils.isEmpty(videoDraftBean.getCartoonData())) {
            CartoonDraft cartoonDraft = new CartoonDraft();
            // A cartoon draft always gets video pattern 1; the cartoon bean is null when its JSON
            // does not parse.
            boolean isCartoonDraftEnable = cartoonDraft.parseJson(videoDraftBean.getCartoonData());
            videoPostManagerData.setCartoonBean(isCartoonDraftEnable ? cartoonDraft : null);
            muxerData.setVideoPattern(1);
        }

        // The record and edit ratios are both turned into display text by the shared
        // RecordRatioConfig instance.
        float recordRatio = videoDraftBean.getRecordResolutionRatio();
        videoPostManagerData.setRecordVideoRatioText(RecordRatioConfig.getInstance().ratioToText(recordRatio));

        float editRatio = videoDraftBean.getVideoRatio();
        videoPostManagerData.setEditVideoRatioText(RecordRatioConfig.getInstance().ratioToText(editRatio));

        videoPostManagerData.setIsFamilyUpload(RecordTypeInfo.isEightRecordType(videoDraftBean));
        //贴纸
        List<MultiMediaData> stickerMultiMediaDataList = null;
        // Stickers are used only when both the sticker list and the segment list are present and
        // parse to the same size. Example: three stickers with two segments are skipped, and the
        // sticker list stays null.
        if (!TextUtils.isEmpty(videoDraftBean.getStickerMultiMediaDataListStr()) && !TextUtils.isEmpty(videoDraftBean.getStickerMediaSegmentListStr())) {
            List<MultiMediaData> parsedStickerList = MultiMediaData.parseArrayList(videoDraftBean.getStickerMultiMediaDataListStr());
            List<MediaSegment> stickerMediaSegmentList = MediaSegment.parseArrayList(videoDraftBean.getStickerMediaSegmentListStr());
            if (ListUtils.sizeOf(parsedStickerList) == ListUtils.sizeOf(stickerMediaSegmentList)) {
                //必须贴纸数据和段落数据的size相等，才能认为是正常的数据
                //贴纸裁剪逻辑
                List<Integer> removeIndexList = SegmentUtils.getOutOfRangeIndices(timeRange, stickerMediaSegmentList);
                stickerMultiMediaDataList = SegmentUtils.removeIndices(parsedStickerList, removeIndexList);
                if (!ListUtils.isEmptyList(stickerMultiMediaDataList)) {
                    muxerData.setStickerDataList(stickerMultiMediaDataList);
                    // The "sticker_id" extras of the stickers that remain are stored as a JSON
                    // list, and only when at least one exists.
                    List<String> ids = MultiMediaData.getExtList(stickerMultiMediaDataList, "sticker_id");
                    if (!ListUtils.isEmptyList(ids)) {
                        JsonBridge jsonBridge = new JsonBridge();
                        videoPostManagerData.setStickerIds(jsonBridge.toJson(ids));
                    }
                }
            }
        }
        videoPostManagerData.setStickerMultiMediaList(stickerMultiMediaDataList);
        if (uploadRecord != null) {
            // The token is rebuilt from the trimmed subtitles and stickers, and appKey takes the
            // sticker id JSON, which stays unset when there are no sticker ids.
            String token = SubtitleInfoBuilder.buildSubtitleInfo(subTitleConfig, !ListUtils.isEmptyList(subTitleUnits), stickerMultiMediaDataList);
            uploadRecord.token = token;
            uploadRecord.appKey = videoPostManagerData.getStickerIds();
        }
        return videoPostManagerData;
    }
}
