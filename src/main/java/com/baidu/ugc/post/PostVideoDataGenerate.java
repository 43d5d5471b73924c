/*
 * Rebuilds the objects needed to publish a video or image album from a saved draft, as an
 * alternative to building them during live editing. The recovery method fills a post container and
 * the muxer settings inside it from the draft's serialized fields: media list, theme, output size
 * and bitrate, effects, music, stickers, subtitles, beauty, voice and karaoke. It then calls
 * generatePublishParansBean, which turns the same draft fields into the flat publish parameters.
 * The private helpers parse the music, follow and sticker/filter entries. Every method is static
 * and no state is shared between calls.
 */
package com.baidu.ugc.post;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.AttachInfo;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.PreviewStickerInfo;
import com.baidu.ugc.bean.RemarksData;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.bean.TopicSelect;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.effectvideo.EffectConvertHelper;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.encoder.EncodeConfig;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.publish.bean.PublishParamsBean;
import com.baidu.ugc.ui.controller.UgcPreviewEditDataManager;
import com.baidu.ugc.ui.controller.UgcVideoPreviewThemeController;
import com.baidu.ugc.ui.manager.EffectInfoManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaCodecUtil;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布数据构造
 */
public class PostVideoDataGenerate {

    /**
     * 草稿中恢复发送videoPost对象
     */
    public static VideoPostManagerData recoveryVideoPostManagerDataFromDraft(VideoDraftBean videoDraft) {
        VideoPostManagerData videoPostData = new VideoPostManagerData();
        videoPostData.setVideoPath(videoDraft.getVideoPath());
        videoPostData.setTitle(videoDraft.getMainTitle());
        videoPostData.setSyncPublish(true);
        // The TopicSelect is attached whatever its parse makes of the stored string; the result of
        // parse is not checked.
        String localTopicData = videoDraft.getTopicData();
        TopicSelect temp = new TopicSelect();
        temp.parse(localTopicData);
        videoPostData.setTopicSelect(temp);
        // The cover source is copied only together with a cover path, so a draft without a cover
        // leaves both unset.
        if (videoDraft.getCoverPath() != null) {
            videoPostData.setVideoCover(videoDraft.getCoverPath());
            videoPostData.setCoverFrom(videoDraft.getCoverFrom());
        }

        VideoMuxerData videoMuxerData = new VideoMuxerData();
        videoMuxerData.setCompat(true);
        videoMuxerData.setDraftName(videoDraft.getDraftName());

        videoMuxerData.setVideoPath(videoDraft.getVideoPath());

        boolean isSinglePic = false;

        // An empty video path means the draft holds an album. If album data is also empty, nothing
        // is added to the photo list and isSinglePic stays false, so the default mux bitrate is
        // used further down.
        if (TextUtils.isEmpty(videoDraft.getVideoPath())) {//图集恢复
            if (!TextUtils.isEmpty(videoDraft.getLocalAlbumData())) {
                LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(videoDraft.getLocalAlbumData());
                // Returning null here, and again when a single video's file is gone, aborts
                // recovery completely, so callers must handle a null result.
                if (localAlbumListInfo == null || ListUtils.isEmpty(localAlbumListInfo.localAlbumList)) {
                    return null;
                }

                MediaTrackConfig localAlbumEditThemeData = new Gson().fromJson(videoDraft.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                EffectInfo localAlbumThemeData = EffectInfo.parse(videoDraft.getLocalAlbumThemeData());

                // A stored theme that has no template is replaced by the default effect, marked
                // selected, and that replacement's JSON is passed to
                // updateOldLocalAlbumThemeDraft.
                if (localAlbumThemeData != null && localAlbumThemeData.templateInfo == null) {
                    localAlbumThemeData = EffectInfoManager.getDefEffectInfo();
                    localAlbumThemeData.isSelected = true;
                    UgcVideoPreviewThemeController.updateOldLocalAlbumThemeDraft(EffectInfo.toJSON(localAlbumThemeData));
                }

                // This runs on the same album list that the media list is built from below, so it
                // must come before generateMultiMediaDataList.
                if (LocalAlbumListInfo.deleteNotExistData(localAlbumListInfo.localAlbumList)) {
                    // 相册资源至类型
                    if (localAlbumEditThemeData != null) {
                        localAlbumEditThemeData.importType = "input";
                    }
                }
                // With a template, the album list is first reshaped by buildStrategyAlbumList for
                // that theme; without one, the parsed list is converted as stored.
                if (localAlbumThemeData != null && localAlbumThemeData.templateInfo != null) {
                    List<LocalAlbumInfo> localAlbumList = localAlbumListInfo.localAlbumList;
                    localAlbumList = UgcPreviewEditDataManager.buildStrategyAlbumList(localAlbumThemeData, localAlbumList);
                    videoMuxerData.setPhotoDataList(LocalAlbumListInfo.generateMultiMediaDataList(localAlbumList));
                } else {
                    videoMuxerData.setPhotoDataList(LocalAlbumListInfo.generateMultiMediaDataList(localAlbumListInfo.localAlbumList));
                }
                // A stored edit-theme config takes priority over the template's trackConfig; if
                // neither exists, no theme effect is set.
                if (localAlbumEditThemeData != null) {
                    videoMuxerData.setCurrThemeEffect(localAlbumEditThemeData);
                } else if (localAlbumThemeData != null && localAlbumThemeData.templateInfo != null) {
                    videoMuxerData.setCurrThemeEffect(localAlbumThemeData.templateInfo.trackConfig);
                }
                // An album with exactly one selected image takes the single-item path below, which
                // reads the first entry of the photo list.
                if (LocalAlbumListInfo.getSelectedImageSize(localAlbumListInfo.localAlbumList) == 1) {
                    isSinglePic = true;
                }
            }

        } else {//单段视频
            // A single video becomes one media entry of type 1 spanning 0 to the file's duration.
            // initVideoByPath runs first so that the width, height, angle and rotation read
            // further down are filled in.
            MultiMediaData multiMediaData = new MultiMediaData();
            multiMediaData.path = videoDraft.getVideoPath();
            multiMediaData.type = 1;
            MultiDataSourceUtil.initVideoByPath(multiMediaData);
            multiMediaData.start = 0L;
            multiMediaData.end = MediaInfoUtil.getVideoDuration(videoDraft.getVideoPath());
            List<MultiMediaData> muxList = new ArrayList<>();
            muxList.add(multiMediaData);
            videoMuxerData.setPhotoDataList(muxList);
            // The edit theme is applied only while the video file still exists; a missing file
            // makes the whole recovery return null.
            if (videoDraft.getLocalAlbumEditThemeData() != null) {
                MediaTrackConfig editThemeData = new Gson().fromJson(videoDraft.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                if (editThemeData != null) {
                    if (FileUtils.isExists(videoDraft.getVideoPath())) {
                        videoMuxerData.setCurrThemeEffect(editThemeData);
                    } else {
                        // 相册资源至类型
                        editThemeData.importType = "input";
                        return null;
                    }
                }
            }
            isSinglePic = true;
        }

        if (isSinglePic) {//单段视频或者图片
            MultiMediaData multiMediaData = ListUtils.getItem(videoMuxerData.getPhotoDataList(), 0);
            // Only a type-1 (video) entry gets its own output size and bitrate; a single image
            // uses the default bitrate.
            if (multiMediaData.type == 1) {//单视频显示分辨率
                int width;
                int height;
                // A total rotation of 90 or 270 degrees swaps the dimensions. For example, a
                // 1920x1080 entry with angle 90 and rotation 0 gives 90, so the output is computed
                // from width 1080 and height 1920. Angle 90 plus rotation 180 gives 270 and also
                // swaps.
                if ((multiMediaData.angle + multiMediaData.rotation) % 360.0F == 90.0F
                        || (multiMediaData.angle + multiMediaData.rotation) % 360.0F == 270.0F) {
                    width = multiMediaData.height;
                    height = multiMediaData.width;
                } else {
                    width = multiMediaData.width;
                    height = multiMediaData.height;
                }
                // Output width and height come from getMuxEncodeSize, but the bitrate below is
                // computed from the unadjusted width and height.
                EncodeConfig.Size size = EncodeConfig.getMuxEncodeSize(width, height);
                videoMuxerData.setOutWidth(size.getWidth());
                videoMuxerData.setOutHeight(size.getHeight());
                // HEVC is chosen only when the SDK config asks for it and a hevc encoder is
                // actually found on the device.
                boolean switchHevc = UgcSdk.getInstance().getRecordConfigEncodeHevcVideo()
                        && MediaCodecUtil.selectCodec("video/hevc") != null;
                // The third argument is chosen as follows: a high-frame-rate draft (isHFR 1) gives
                // 12 with HEVC and 16 without, and any other draft gives 6 with HEVC and 8
                // without.
                videoMuxerData.setOutBitRate(EncodeConfig.getMuxEncodeBitRate(width, height,
                        videoDraft.getIsHFR() == 1
                                ? switchHevc ? 12 : 16
                                : switchHevc ? 6 : 8));
            } else {
                videoMuxerData.setOutBitRate(EncodeConfig.getMuxDefaultEncodeBitRate());
            }

        } else {
            videoMuxerData.setOutBitRate(EncodeConfig.getMuxDefaultEncodeBitRate());
        }

        videoMuxerData.setComposeNecessary(false);
        videoMuxerData.setMuxerFrom("recovery");
        // Effect data is attached only when the string is non-empty and parses to a non-null
        // object.
        if (!StringUtils.isEmpty(videoDraft.getEffectData())) {
            VideoEffectData effectData = VideoEffectData.parse(videoDraft.getEffectData());
            if (effectData != null) {
                videoMuxerData.setVideoEffectData(effectData);
            }
        }

        // Music is parsed whenever the field is non-null, even if the string is empty. The helper
        // getMusicBeanFromDb, by contrast, skips empty strings.
        if (videoDraft.getMusicData() != null) {
            MusicData musicData = MusicData.parse(videoDraft.getMusicData());
            videoMuxerData.setMusicData(musicData);
        }

        if (videoDraft.getFilterValue() != null) {
            videoMuxerData.setFilterValue(FilterValue.parseToBean(videoDraft.getFilterValue()));
        }
        videoPostData.setVideoMuxerData(videoMuxerData);
        videoPostData.setDescrible(videoDraft.getSubTitle());

        // 上传类型由草稿的恢复路径决定
        if (videoDraft.getResumeRoute() == 0) {

            videoPostData.setUploadVideoType(2);
            videoMuxerData.setVideoUploadType(2);


        } else {

            videoPostData.setUploadVideoType(1);
            videoMuxerData.setVideoUploadType(1);
        }
        videoPostData.setSaveToLocal(true);

        // Only pageTab is set explicitly to "video_publish"; the other page fields copied into the
        // muxer data are whatever a new PageInfo holds.
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageTab = "video_publish";
        videoMuxerData.setPageTab(pageInfo.pageTab);
        videoMuxerData.setPageTag(pageInfo.pageTag);
        videoMuxerData.setPagePreLoc(pageInfo.pagePreLoc);
        videoMuxerData.setPagePreTab(pageInfo.pagePreTab);
        videoMuxerData.setPageTag(pageInfo.pagePreTag);

        videoPostData.setPageInfo(pageInfo);

        // An empty location is passed here, so the publish parameters fall back to the location
        // stored in the draft. The post is also marked as not timed.
        PublishParamsBean publishParamsBean = generatePublishParansBean(videoDraft, "", false);

        videoPostData.setPublishParamsBean(publishParamsBean);

        String key = null;
        // Album data is parsed again here, independently of the branch above, so a video draft
        // that also carries album data still gets an upload album type derived from its key and
        // list.
        LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(videoDraft.getLocalAlbumData());
        if (localAlbumListInfo != null) {
            key = localAlbumListInfo.key;
            videoPostData.setUploadAlbumType(
                    videoPostData.getLogUploadAlbumType(key, localAlbumListInfo.localAlbumList));
        }

        EffectInfo effectInfo = EffectInfo.parse(videoDraft.getLocalAlbumThemeData());
        if (effectInfo != null) {
            videoPostData.setPhotoEffectThemeId(effectInfo.id);
        }

        videoPostData.setFakeVoiceInfo(FakeVoiceInfo.parse(videoDraft.getFakeVoiceData()));
        ImageQualityData imageQualityData = ImageQualityData.parse(videoDraft.getImageQualityStatus());
        videoPostData.setImageQuality(ImageQualityData.isValidStatus(imageQualityData));

        // Clip info is kept only if it parses successfully; otherwise null is handed to the
        // sticker info.
        ClipInfo temClipInfo = new ClipInfo();
        boolean clipInfoStatus = temClipInfo.parse(videoDraft.getClipInfo());
        if (!clipInfoStatus) {
            temClipInfo = null;
        }

        if (!TextUtils.isEmpty(videoDraft.getPreviewStickerData())) {
            PreviewStickerInfo previewStickerInfo = PreviewStickerInfo.parse(videoDraft.getPreviewStickerData());
            // The sticker is restored only when isNull rejects the parsed value. The AR edit
            // sticker reuses the sticker from fufaceItem together with the stored start and end
            // times.
            if (!PreviewStickerInfo.isNull(previewStickerInfo)) {
                previewStickerInfo.setClipInfo(temClipInfo);
                previewStickerInfo.d("recoveryVideoPostManagerDataFromDraft");

                videoMuxerData.setAREditSticker(new AREditSticker(previewStickerInfo.fufaceItem.getSticker(),
                        previewStickerInfo.getStartTime(), previewStickerInfo.getEndTime()));
                videoPostData.setPreviewStickerInfo(previewStickerInfo);
            }
        }

        ImageQualityData imageQuality = ImageQualityData.parse(videoDraft.getImageQualityStatus());
        if (ImageQualityData.isValidStatus(imageQuality)) {
            videoMuxerData.setImageQualityData(imageQuality);
        }

        // 60帧视频
        if (videoDraft.getIsHFR() == 1) {
            videoMuxerData.setFrameRate(60);
            videoMuxerData.setVideoPattern(2);
        }

        // 预处理视频
        if (!StringUtils.isEmpty(videoDraft.getPreProcessVideoPath())) {
            // The pre-processed file is used as the output path only if it exists and is
            // non-empty; otherwise the output path is left unset.
            File file = new File(videoDraft.getPreProcessVideoPath());
            if (file.exists() && file.length() > 0) {
                videoMuxerData.setVideoOutPath(videoDraft.getPreProcessVideoPath());
            }
        }

        //变速数据
        SpeedData speedData = new SpeedData();
        // The speed list is set only when parse reports success.
        if (speedData.parse(videoDraft.getSpeedData())) {
            videoPostData.setSpeedList(speedData.formartSpeedList());
        }

        //字幕数据
        if (!TextUtils.isEmpty(videoDraft.getVideoSubtitleData())) {
            videoMuxerData.setSubTitleUnits(SubTitleUnit.parseArray(videoDraft.getVideoSubtitleData()));
        }
        if (!TextUtils.isEmpty(videoDraft.getVideoSubtitleConfig())) {
            videoMuxerData.setSubTitleConfig(SubTitleConfig.parseBean(videoDraft.getVideoSubtitleConfig()));
        }

        videoMuxerData.setPreviewHeight(videoDraft.getPreviewHeight());
        videoMuxerData.setPreviewWidth(videoDraft.getPreviewWidth());

        // 变声视频
        if (!TextUtils.isEmpty(videoDraft.getFakeVoiceData())) {
            FakeVoiceInfo fakeVoiceInfo = FakeVoiceInfo.parse(videoDraft.getFakeVoiceData());
            // A voice type of 0 is not forwarded to the muxer data.
            if (fakeVoiceInfo != null && fakeVoiceInfo.type != 0) {
                videoMuxerData.setFakeVoiceType(fakeVoiceInfo.type);
            }
        }

        // K歌修音音频
        if (!TextUtils.isEmpty(videoDraft.getKSong())) {
            KSongData kSongBean = KSongData.parse(videoDraft.getKSong());
            // The repaired karaoke audio is used only when repair is switched on and the file
            // still exists on disk.
            if (kSongBean != null && kSongBean.mIsOpenRepair && FileUtils.isExists(kSongBean.mRepairedLocalAudioPath)) {
                videoMuxerData.setKSongRepairAudioPath(kSongBean.mRepairedLocalAudioPath);
            }
        }

        // 美颜数据
        if (!TextUtils.isEmpty(videoDraft.getBeautyData())) {
            DuBeautyGroupEntity temBeautyEntity = new DuBeautyGroupEntity();
            temBeautyEntity.parse(videoDraft.getBeautyData());
            // Beauty settings reach the muxer data only when they are not "none", but the parsed
            // entity is attached to the post either way.
            if (!temBeautyEntity.isNone()) {
                DuBeautyGroupEntity.setBeautyData(videoMuxerData, temBeautyEntity);
            }
            videoPostData.setDuBeautyGroupEntity(temBeautyEntity);
        }

        if (!TextUtils.isEmpty(videoDraft.getGoodsInfo())) {
            try {
                // Only "goods_id" is read from this JSON. Malformed JSON is caught and printed,
                // which leaves the goods id unset instead of failing the recovery.
                JSONObject jsonObject = new JSONObject(videoDraft.getGoodsInfo());
                videoPostData.setGoodsId(jsonObject.optString("goods_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(videoDraft.getCartoonData())) {
            CartoonBean cartoonBean = new CartoonBean();
            // A failed cartoon parse stores null, yet video pattern 1 is still set whenever the
            // cartoon string is non-empty.
            boolean status = cartoonBean.parse(videoDraft.getCartoonData());
            videoPostData.setCartoonBean(status ? cartoonBean : null);
            videoMuxerData.setVideoPattern(1);
        }

        videoPostData.setIsFamilyUpload(RemarksData.isFamilyRecord(videoDraft));

        return videoPostData;
    }

    /**
     * Builds the flat publish parameters from a draft, a location string and a timing flag. A null
     * draft is tolerated: the music and follow helpers return null, so only soundSrc "3" and the
     * default ext info get set, and every other draft read sits inside a null check.
     */
    public static PublishParamsBean generatePublishParansBean(VideoDraftBean videoDraft, String positionLatLng, boolean is_timing) {
        MusicData music = getMusicBeanFromDb(videoDraft);
        PublishParamsBean publishParamsBean = new PublishParamsBean();

        // 音乐信息
        if (music != null) {
            // The music id becomes tid, but a non-empty follow-music id found further down
            // replaces it.
            publishParamsBean.tid = music.id;

            // 过滤历史数据中存入的字符串"null"
            if (TextUtils.isEmpty(music.title) || "null".equals(music.title)) {
                publishParamsBean.musicName = "";
            } else {
                publishParamsBean.musicName = music.title;
            }
            publishParamsBean.musicAuthor = music.singer;
            publishParamsBean.authorUk = music.authorUk;

            // A stored soundSrc is kept. Otherwise it becomes "1" for followed music and "2" for
            // other music, and a draft without music gets "3".
            if (music.soundSrc != null && !"".equals(music.soundSrc)) {
                publishParamsBean.soundSrc = music.soundSrc;
            } else {
                if (music.isFollow) {
                    publishParamsBean.soundSrc = "1";
                } else {
                    publishParamsBean.soundSrc = "2";
                }
            }

            // An empty bgSound falls back to the music url.
            if (music.bgSound != null && !"".equals(music.bgSound)) {
                publishParamsBean.bgSound = music.bgSound;
            } else {
                publishParamsBean.bgSound = music.url;
            }

            publishParamsBean.isAiMusic = music.musicType;

            // isEdited is set to true here, and later when a filter id or a video effect is
            // present; no code path sets it to false.
            publishParamsBean.isEdited = true;

            publishParamsBean.isLocalMusic = music.isLocalMusic ? 1 : 0;
        } else {
            publishParamsBean.soundSrc = "3";
        }

        if (videoDraft != null) {
            String gameScore = VideoDraftTempBean.getFirstStickerScore(videoDraft.getVideoTempData());
            if (!StringUtils.isEmpty(gameScore)) {
                publishParamsBean.gameScore = gameScore;
            }
        }

        VideoFollowData followData = getVideoFollowData(videoDraft);
        if (followData != null) {
            if (!TextUtils.isEmpty(followData.getFollowMusicId())) {
                publishParamsBean.tid = followData.getFollowMusicId();
            }
        }

        // This default ext info, with flag "0", is replaced by a flag "1" version carrying the
        // follow type and vid whenever the draft's follow data parses.
        publishParamsBean.videoExtInfo = PublishParamsBean.generateVideoExtInfo("0", "", "");

        if (videoDraft != null) {
            //滤镜
            if (videoDraft.getFilterValue() != null) {
                FilterValue temp = FilterValue.parseToBean(videoDraft.getFilterValue());
                // afterFilterValue is "" when the filter fails to parse; only a non-empty id marks
                // the post as edited.
                publishParamsBean.afterFilterValue = temp != null ? temp.getId() : "";
                if (temp != null && !TextUtils.isEmpty(temp.getId())) {
                    publishParamsBean.isEdited = true;
                }
            }

            //AR 类型
            publishParamsBean.arType = VideoDraftTempBean.getArType(videoDraft.getVideoTempData());

            VideoFollowData temVideoFollowData = VideoFollowData.parse(videoDraft.getFollowData());
            if (temVideoFollowData != null) {
                String videoExtInfo = PublishParamsBean.generateVideoExtInfo("1", temVideoFollowData.getFollowType(),
                        temVideoFollowData.getFollowVid());
                publishParamsBean.videoExtInfo = videoExtInfo;
            }

            // Types 1 to 7 each read one group from the draft's temp data. Type 7 keeps only the
            // last object, and the other types keep the whole array as a JSON string.
            publishParamsBean.stickerId = getStickerFilterFromDb(1, videoDraft);
            publishParamsBean.filterMirrorId = getStickerFilterFromDb(2, videoDraft);
            publishParamsBean.facialBeautyId = getStickerFilterFromDb(3, videoDraft);
            publishParamsBean.stickerTabId = getStickerFilterFromDb(4, videoDraft);
            publishParamsBean.stickerMusics = getStickerFilterFromDb(5, videoDraft);
            publishParamsBean.facialMakeupId = getStickerFilterFromDb(6, videoDraft);
            publishParamsBean.facialMakeupValue = getStickerFilterFromDb(7, videoDraft);

            publishParamsBean.positionLatLng = positionLatLng;
            // The draft's stored location is used only when no location was passed in.
            if (StringUtils.isEmpty(positionLatLng) && !StringUtils.isEmpty(videoDraft.getLocation())) {
                publishParamsBean.positionLatLng = videoDraft.getLocation();
            }

            //特效
            VideoEffectData videoEffectData = VideoEffectData.parse(videoDraft.getEffectData());
            // Effect ids are filled only when hasEffect confirms that the parsed effect data
            // actually contains an effect.
            if (videoEffectData != null && VideoEffectData.hasEffect(videoEffectData)) {
                publishParamsBean.videoEffect = EffectConvertHelper.getVideoEffectIds(videoEffectData);
                publishParamsBean.timeEffect = EffectConvertHelper.getTimeEffectIds(videoEffectData);
                publishParamsBean.isEdited = true;
            }

            //变速状态
            SpeedData speedData = new SpeedData();
            // speedType is copied from mSpeedStatus whether or not parse succeeded, so a failed
            // parse yields the SpeedData default.
            speedData.parse(videoDraft.getSpeedData());
            publishParamsBean.speedType = speedData.mSpeedStatus;

            //变声
            FakeVoiceInfo fakeVoiceInfo = FakeVoiceInfo.parse(videoDraft.getFakeVoiceData());
            // "0" stands in for a draft without voice data.
            if (fakeVoiceInfo != null) {
                publishParamsBean.fakeVoiceId = fakeVoiceInfo.id;
            } else {
                publishParamsBean.fakeVoiceId = "0";
            }

            DuBeautyGroupEntity temBeautyEntity = new DuBeautyGroupEntity();
            temBeautyEntity.parse(videoDraft.getBeautyData());
            // afterBeauty is only ever set to "1"; a "none" beauty entity leaves the bean's own
            // default.
            if (!temBeautyEntity.isNone()) {
                publishParamsBean.afterBeauty = "1";
            }

            //人脸贴纸
            if (!TextUtils.isEmpty(videoDraft.getPreviewStickerData())
                    && !PreviewStickerInfo.isNull(PreviewStickerInfo.parse(videoDraft.getPreviewStickerData()))) {
                publishParamsBean.afterVideoFace = "1";
            }

            // Both stay "" unless a theme id or a non-empty generated media list is found, and
            // both always go into generatePhotoExtInfo.
            String albumThemeId = "";
            String imageCount = "";


            if (!TextUtils.isEmpty(videoDraft.getLocalAlbumThemeData())) {
                EffectInfo effectInfo = EffectInfo.parse(videoDraft.getLocalAlbumThemeData());
                if (effectInfo != null) {
                    albumThemeId = effectInfo.id;
                }
            }

            if (!TextUtils.isEmpty(videoDraft.getLocalAlbumData())) {
                LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(videoDraft.getLocalAlbumData());

                if (localAlbumListInfo != null && !ListUtils.isEmpty(localAlbumListInfo.localAlbumList)) {
                    ArrayList<MultiMediaData> list = LocalAlbumListInfo.generateMultiMediaDataList(
                            localAlbumListInfo.localAlbumList);
                    if (list == null || ListUtils.isEmpty(list)) {
                        imageCount = "";
                    } else {
                        // The image count is the size of the generated media list, not of the raw
                        // album list.
                        imageCount = String.valueOf(list.size());
                    }

                    // 图集类型
                    if (localAlbumListInfo.localAlbumList.size() == 1) {
                        //本地视频
                        if (localAlbumListInfo.localAlbumList.get(0) != null
                                && 1 != localAlbumListInfo.localAlbumList.get(0).mediaType) {
                            publishParamsBean.uploadPhotoType = 4;
                        }

                    } else {
                        int type = 5;
                        if (TextUtils.equals("local_images", localAlbumListInfo.key)) {
                            LocalAlbumInfo firstInfo = localAlbumListInfo.localAlbumList.get(0);
                            type = firstInfo.mediaType == 0 ? 4 : 6;
                            // 媒体类型不一致时为混合类型
                            for (LocalAlbumInfo info : localAlbumListInfo.localAlbumList) {
                                if (info.mediaType != firstInfo.mediaType) {
                                    type = 7;
                                    break;
                                }
                            }
                        }

                        publishParamsBean.uploadPhotoType = type;
                    }
                }
            }

            publishParamsBean.uploadPhotoExtInfo = PublishParamsBean.generatePhotoExtInfo(albumThemeId, imageCount);
            List<SubTitleUnit> units = SubTitleUnit.parseArray(videoDraft.getVideoSubtitleData());
            // subtitleType is set only when at least one subtitle unit parses; otherwise the bean
            // default stays.
            if (!ListUtils.isEmpty(units)) {
                publishParamsBean.subtitleType = "1";
            }
            // An empty karaoke field gives type "0". A parsed one gives its numeric type, the
            // chorus follow vid if any, and "part" or "all" depending on mIshot.
            if (TextUtils.isEmpty(videoDraft.getKSong())) {
                publishParamsBean.mKaraokeType = "0";
            } else {
                KSongData kSongBean = KSongData.parse(videoDraft.getKSong());
                if (kSongBean != null) {
                    publishParamsBean.mKaraokeType = String.valueOf(kSongBean.mKsongType);
                    if (kSongBean.mKsongChorusData != null) {
                        publishParamsBean.mKaraokeFollowVid = kSongBean.mKsongChorusData.getFollowVid();
                    }
                    publishParamsBean.mKaraokeInfo = kSongBean.mIshot ? "part" : "all";
                }
            }

            publishParamsBean.attachInfo = AttachInfo.parseDraft(videoDraft.getGoodsInfo());

            if (!TextUtils.isEmpty(videoDraft.getCartoonData())) {
                CartoonBean cartoonBean = new CartoonBean();
                // Cartoon type and origin media id are filled only on a successful parse.
                if (cartoonBean.parse(videoDraft.getCartoonData())) {
                    publishParamsBean.cartoonType = String.valueOf(cartoonBean.cartoonType);
                    publishParamsBean.cartoonOriginMediaId = cartoonBean.originVideoMediaId;
                }
            }

            publishParamsBean.is_timing = is_timing;

            ClipInfo temClipInfo = new ClipInfo();
            // As in the recovery method, clip info that fails to parse becomes null.
            boolean clipInfoStatus = temClipInfo.parse(videoDraft.getClipInfo());
            if (!clipInfoStatus) {
                temClipInfo = null;
            }
            publishParamsBean.clipInfo = temClipInfo;

            publishParamsBean.isHFR = videoDraft.getIsHFR();

            ImageQualityData imageQuality = ImageQualityData.parse(videoDraft.getImageQualityStatus());
            // This uses isUseImageQuality, a different check from the isValidStatus used when
            // building the muxer data.
            publishParamsBean.isUseImageQuality = ImageQualityData.isUseImageQuality(imageQuality);

        }

        return publishParamsBean;
    }

    /**
     * Returns null for a null draft or an empty music string, which callers treat as "no music".
     */
    private static MusicData getMusicBeanFromDb(VideoDraftBean videoDraft) {
        MusicData temMusicData = null;

        if (videoDraft != null && !TextUtils.isEmpty(videoDraft.getMusicData())) {
            temMusicData = MusicData.parse(videoDraft.getMusicData());
        }

        return temMusicData;
    }

    /**
     * Returns null for a null draft or empty follow data; a non-empty follow-music id from it
     * overrides tid.
     */
    private static VideoFollowData getVideoFollowData(VideoDraftBean videoDraft) {
        VideoFollowData temFollowData = null;

        if (videoDraft != null && !TextUtils.isEmpty(videoDraft.getFollowData())) {
            temFollowData = VideoFollowData.parse(videoDraft.getFollowData());
        }
        return temFollowData;
    }

    /**
     * 获取贴纸、滤镜、美颜 数据结构
     */

    private static String getStickerFilterFromDb(int type, VideoDraftBean videoDraft) {
        // Requires a non-null draft; the only caller invokes it inside its null check. A null or
        // empty array yields "". For type 7 with three objects, index 2 is returned as JSON, and
        // "" is returned if that last element is not an object.
        JSONArray jsonArray = VideoDraftTempBean.getStickersFilters(videoDraft.getVideoTempData(), type);
        String stickerFilter = "";
        if (jsonArray != null && jsonArray.length() != 0) {
            // 类型7只取最后一项
            if (type == 7) {
                JSONObject object = jsonArray.optJSONObject(jsonArray.length() - 1);
                if (object == null) {
                    return "";
                }
                stickerFilter = object.toString();
            } else {
                stickerFilter = jsonArray.toString();
            }
        }

        return stickerFilter;
    }
}
