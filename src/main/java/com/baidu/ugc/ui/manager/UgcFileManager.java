/*
 * Builds and creates the folders and file paths used for capture and editing. Most folders sit
 * under the SDK cache directory, draft folders sit under draft/<current draft name>, and one
 * folder lives in the app's external storage. The current draft name is static state shared by
 * every draft helper. It is generated lazily from the clock or replaced through setDraftFilePath,
 * so a draft switch must happen before any of its paths are requested. Folder getters create
 * missing directories with mkdirs. Most path getters that build a file name create only its
 * parent.
 */
package com.baidu.ugc.ui.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * 本地文件管理类
 */
public class UgcFileManager {

    public final static String TEMP_MUSIC = "temp_music";
    public final static String COVER_FONT_NAME = "font";

    public static final String DRAFT_FILE_NAME = "draft";
    //拍照保存文件路径
    private final static String DIR_TAKE_PHOTO = "photo";

    public final static String CARTOON_FILE_NAME = "cartoon";
    private final static String DIR_UGC_DEFAULT = "ugccapture";
    private final static String MEDIA_CACHE_DIR = "meidaCache";
    public static final String PUBLISH_VIDEO_COPY = "p_video_c_player";

    //断点保存目录
    private final static String DIR_VIDEO_BREAK_POINT = "breakpoint";
    public final static String TEMP_VIDEO = "temp_video";
    private final static String DIR_COVER = "video_cover";
    private final static String DIR_FAMILY = "family";
    //合辑片段压缩存放路径
    public final static String COMPRESS_DIR = "compress";

    //静音音频存放目录
    public final static String FIXEDLY_MUTE_AUDIO_DIR = "mute_audio";
    //静音音频名字
    public final static String MUTE_AUDIO_NAME = "mute_audio.aac";



    /**
     * 效果目录
     */
    public  static final String DIR_STICKER  = "sticker"; //贴纸
    public  static final String DIR_TRANSITION = "transition"; //转场
    public  static final String DIR_FILTER_EFFECT = "filter_effect"; //滤镜
    public  static final String DIR_AEFFECT = "aeffect"; //气氛
    public  static final String DIR_DUAR = "duar";

    /**
     * 网络
     */
    public static final String DIR_NETWORK = "network";


    //当前草稿箱命名
    private static String CURRENT_DRAFT_FILE_NAME=null;


    /**
     * 根据文件名称获取缓存根目录下对应文件夹
     */
    public static File getPrivateCaptureRootChildDir(String fileName){
        // fileName is resolved against the SDK cache directory; it may contain separators, in
        // which case mkdirs creates every missing level.
        File picDir = new File(UgcSdk.getInstance().getCacheDir(), fileName);
        if (!picDir.exists()) {
            // If the folder cannot be created, the context cache directory itself is returned, so
            // the caller gets an existing directory but not one with the requested name.
            return picDir.mkdirs() ? picDir : UgcSdk.getInstance().getContext().getCacheDir();
        }
        return picDir;
    }

    /**
     * 获取内部存储缓存根目录
     */
    public static String getRootCacheDirPath(){
        // The SDK cache directory is treated as a path string here; if creating it fails, the
        // context cache directory path is returned instead.
        File dirFile = new File(UgcSdk.getInstance().getCacheDir());
        if (!dirFile.exists()) {
            return dirFile.mkdirs() ? UgcSdk.getInstance().getCacheDir()
                    : UgcSdk.getInstance().getContext().getCacheDir().getAbsolutePath();
        }
        return UgcSdk.getInstance().getCacheDir();
    }

    public static File getDraftChildFile(String fileName){
        // The full draft/<fileName> path is made a directory, so passing a draft name plus a
        // sub-folder yields nested folders.
        return getPrivateCaptureRootChildDir(DRAFT_FILE_NAME + File.separator+fileName);
    }

    public static File getCoverFontDir() {
        return getPrivateCaptureRootChildDir(COVER_FONT_NAME);
    }

    public static File getTempMusicDir() {
        return getPrivateCaptureRootChildDir(TEMP_MUSIC);
    }

    public static File getTempMusicPath(String fileName) {
        // The whole temp_music/<fileName> path is created as a directory rather than left as a
        // plain file path.
        return getPrivateCaptureRootChildDir(TEMP_MUSIC + File.separator + fileName);
    }

    /**
     * 草稿箱文件缓存路径初始化
     */
    public static String getDetailDraftFilePath(String filePath){
        // Only the current draft folder is created; the filePath child is just appended, e.g.
        // draft/12345/abc is returned with draft/12345 existing.
        return new File(getDraftChildFile(getDraftFileName()), filePath).getAbsolutePath();
    }

    /**
     * 声音婊变目录
     */
    public static File getCartoonRootFile() {
        // Same create-or-fall-back rule as getPrivateCaptureRootChildDir, applied to the cartoon
        // folder.
        File kdubDir = new File(UgcSdk.getInstance().getCacheDir(), CARTOON_FILE_NAME);
        if (!kdubDir.exists()) {
            return kdubDir.mkdirs() ? kdubDir : UgcSdk.getInstance().getContext().getCacheDir();
        }
        return kdubDir;
    }

    public static File getDraftRootFile() {
        // Same create-or-fall-back rule, applied to the draft root that holds one folder per
        // draft.
        File kdubDir = new File(UgcSdk.getInstance().getCacheDir(), DRAFT_FILE_NAME);
        if (!kdubDir.exists()) {
            return kdubDir.mkdirs() ? kdubDir : UgcSdk.getInstance().getContext().getCacheDir();
        }
        return kdubDir;
    }

    public static ArrayList<String> getAllDraftFile() {
        // listFiles returns null when the folder cannot be read, which yields an empty list;
        // sub-folders and plain files are both listed by name only.
        File[] files = getDraftRootFile().listFiles();

        ArrayList<String> filesArray = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                filesArray.add(files[i].getName());
            }
        }
        return filesArray;
    }

    /**
     * 获取当前草稿箱命名
     */
    public static String getDraftFileName() {
        // A null or empty name is replaced by the current time in milliseconds and kept until
        // setDraftFilePath changes it, so repeated calls within one draft return the same name.
        if(TextUtils.isEmpty(CURRENT_DRAFT_FILE_NAME)){
            CURRENT_DRAFT_FILE_NAME = String.valueOf(System.currentTimeMillis());
        }
        return CURRENT_DRAFT_FILE_NAME;
    }

    public static void setDraftFilePath(String path){
        // The value is used as a folder name under draft/, so later draft paths resolve inside it;
        // null or empty makes the next getDraftFileName start a new timestamped draft.
        CURRENT_DRAFT_FILE_NAME = path;
    }

    /**
     * 获取断点草稿箱保持路径
     */
    public static String getDraftBreakPointFilePath(){
        // The result is relative, e.g. 12345/breakpoint, and nothing is created here.
        return getDraftFileName()+File.separator+DIR_VIDEO_BREAK_POINT;
    }

    public static String getTakePhoteFilePath(){
        return getDraftFileName()+File.separator+DIR_TAKE_PHOTO;
    }

    public static File getCurrentDraftChildDir(String fileName) {
        // getDraftChildFile has already created the folder or returned an existing fallback, so
        // this check only creates it again if it has gone missing.
        File kdubDir = getDraftChildFile(getDraftFileName() + File.separator + fileName);
        if (kdubDir!=null && !kdubDir.exists()){
            kdubDir.mkdirs();
        }
        return kdubDir;
    }

    /**
     * 获取当前草稿箱文件夹录制视频
     */
    public static String getDraftRecordMergeAbsolutePath(){
        File parentFile = getDraftChildFile(getDraftFileName());
        if (parentFile!=null && !parentFile.exists()){
            parentFile.mkdirs();
        }
        // The leading slash in the child name still resolves inside parentFile, giving
        // draft/<name>/merge_<millis>.mp4; the timestamp separates merges made at different times.
        return new File(parentFile,"/merge_"+System.currentTimeMillis()+".mp4").getAbsolutePath();
    }

    /**
     * 获取音视频合成缓存地址
     *
     * @return 文件路径
     */
    public static String getMixVideoAudioAbsolutePath() {
        // Returns draft/<name>/mix; the mix entry itself is not created.
        return new File(getDraftChildFile(getDraftFileName()), "/mix").getAbsolutePath();
    }

    public static String getKSongAudioRecordModeAbsolutePath(String path) {
        // Creates the ksong_audio_mode folder inside the current draft and appends path without
        // creating it.
        return new File(getCurrentDraftChildDir("ksong_audio_mode"), path).getAbsolutePath();
    }

    /**
     * 获取视频、音乐缓存目录
     * @return 文件夹
     */
    public static File getMediaCacheDir(){
        return getPrivateCaptureRootChildDir(MEDIA_CACHE_DIR);
    }

    /**
     * 获取关联目录下的aac编码文件
     */
    public static File generateAudioTranstFile() {
        // Only the File object is built; the .aac file does not exist until a caller writes it.
        return new File(getDraftChildFile(getDraftFileName()), "transt_" + System.currentTimeMillis() + ".aac");
    }

    /**
     * 音视频处理时获取空间大小
     */
    public static long getAvailableSize() {
        try {
            // Free space is measured on the volume that holds the external ugccapture folder.
            File file = getBaiDuUgcCacheFile();
            if (file == null) {
                return 0;
            }
            StatFs stat = new StatFs(file.toString());
            long blockSize;
            long availableBlocks;
            // The long variants exist from API 18; older levels use the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // Free bytes are free blocks times block size, e.g. 1000 blocks of 4096 bytes gives
            // 4096000; any exception from StatFs gives 0.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFileSize(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return 0;
            }
            File file = new File(filePath);
            // File.length reports 0 for a missing file, so both an empty path and an absent file
            // yield 0.
            return file.length();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getMusicWaveTempPath(){
        // The name is unique per millisecond and resolved inside the current draft without being
        // created.
        String dir = "music_wave_temp_" + System.currentTimeMillis();
        return getDetailDraftFilePath(dir);
    }

    /**
     * 草稿箱封面文件地址
     */
    public  static File getDraftCoverDir(){
        // Creates draft/<name>/video_cover for the current draft.
        return getDraftChildFile(getDraftFileName() + File.separator + DIR_COVER);
    }

    /**
     * 自定义SD卡根目录
     */
    public static File getBaiDuUgcCacheFile(){
        File dirCacheFile = null;
        if (isSDMounted()) {
            // If storage is not mounted or getExternalFilesDir returns null, the parent stays null
            // and the result is the relative path ugccapture.
            dirCacheFile = UgcSdk.getInstance().getContext().getExternalFilesDir(null);
        }
        File picDir = new File (dirCacheFile, DIR_UGC_DEFAULT);
        if (!picDir.exists()){
            picDir.mkdirs();
        }
        return picDir;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDMounted() {
        // True only for the MEDIA_MOUNTED state, so a read-only mount counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 向量片段压缩存放路径
     * @param extensionNameType 扩展名 如.mp4
     * @return 压缩文件地址
     */
    public static String getVideoCompressPath(String extensionNameType){
        // The name is millis, an underscore, a random 0 to 9999 and the extension, e.g.
        // 12345_42.mp4, which separates compressions started in the same millisecond.
        String dir = System.currentTimeMillis()+"_"+new Random().nextInt(10000)+extensionNameType;
        return new File(getCurrentDraftChildDir(COMPRESS_DIR),dir).getAbsolutePath();
    }

    /**
     * 获取静音音频存放地址
     */
    public static String getMuteAudioPath(){
        // The name is fixed and the folder sits outside any draft, so every draft resolves to the
        // same mute audio file.
        return new File(getMuteAudioParentDir(),MUTE_AUDIO_NAME).getAbsolutePath();
    }

    /**
     * 获取静音音频存放目录
     */
    public static File getMuteAudioParentDir(){
        return getPrivateCaptureRootChildDir(FIXEDLY_MUTE_AUDIO_DIR);
    }

    /**
     * 获取第三方播放器视频拷贝存放目录
     */
    public static File getVideoCopyForPaluerDir(){

        return getPrivateCaptureRootChildDir(PUBLISH_VIDEO_COPY);
    }

    public static File getFamilyDir() {
        // Creates draft/<name>/family for the current draft.
        return getDraftChildFile(getDraftFileName() + File.separator + DIR_FAMILY);
    }
}
