/*
 * Scans MediaStore videos newest first on a background thread and turns each existing .mp4 or .mov
 * file into a LocalAlbumInfo (mediaType 1) in the list published as the task result. Videos
 * outside the allowed duration range are still included but marked through durationType: 2 above
 * the maximum, 1 below the minimum, 0 within it. LocalImagePreviewAdapter.addItems drops entries
 * marked 1 or 2. The range defaults to 3 to 600 seconds and is replaced by the SDK's limits when
 * an SDK callback is set, and mLogInfo records the range used plus a mark for each skipped row.
 */
package com.baidu.ugc.localfile.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MediaInfo;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;
import com.baidu.ugc.utils.MediaInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载视频类
 */
public class VideoLoadTask extends BaseTask {

    /**
     * Both bounds are in milliseconds: 3000 is 3 s and 600000 is 10 min.
     */
    private static final int SHORT_VIDEO_MIN_TIME_LONG = 3000;//最小时长
    private static final int SHORT_VIDEO_MAX_TIME_LONG = 600000;//最大时长
    private Context mContext;//上下文
    private List<LocalAlbumInfo> videoList = new ArrayList<>();//存放视频信息
    private StringBuilder mLogInfo = null;
    private int mVideoAbleNum=0;

    public VideoLoadTask(Context context,OnTaskResultListener listener){
        mContext = context;
        result = videoList;
        setOnResultListener(listener);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        mLogInfo = new StringBuilder();
        mVideoAbleNum=0;
        int minVideoDuration = SHORT_VIDEO_MIN_TIME_LONG;
        int maxVideoDuration = SHORT_VIDEO_MAX_TIME_LONG;
        // The default range is always logged; the "Range" entry is added only if the SDK limits
        // parse.
        mLogInfo.append("defRange[").append(SHORT_VIDEO_MIN_TIME_LONG).append(',').append(SHORT_VIDEO_MAX_TIME_LONG).append("], ");
        try{
            if(UgcSdk.getInstance().getUgcSdkCallback()!= null) {
                // The SDK limits are whole seconds scaled to milliseconds to match MediaStore
                // durations, e.g. "60" gives 60000. If the maximum parses but the minimum does
                // not, the new maximum stays paired with the default minimum.
                maxVideoDuration = Integer.parseInt(UgcSdk.getInstance().getMaxPhotoTimeLimit())*1000;
                minVideoDuration = Integer.parseInt(UgcSdk.getInstance().getMinPhotoTimeLimit())*1000;
            }
            mLogInfo.append("Range[").append(minVideoDuration).append(',').append(maxVideoDuration).append("], ");
        } catch (NumberFormatException e) {
            if(UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }

        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try{
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);
            if(cursor == null){
                mLogInfo.append("sqlQurey:null, ");
                return false;
            }
            mLogInfo.append("sqlQureySize:").append(cursor.getCount()).append(", > ");
            try{
                int dataIndex = cursor.getColumnIndexOrThrow( MediaStore.Video.Media.DATA);
                int durationIndex = cursor.getColumnIndexOrThrow( MediaStore.Video.Media.DURATION);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                boolean suffixNameOk;
                String path;
                String suffixName;
                int dotIndex;
                long duration;
                long size;
                int width;
                int height;
                MediaInfo mediaInfo;
                // Skip marks: 'E' empty path, '.' no extension, the suffix itself for other types,
                // 'N' missing file.
                while(cursor.moveToNext()){
                    path = cursor.getString(dataIndex); //路径
                    if(TextUtils.isEmpty(path)){
                        mLogInfo.append('E');
                        continue;
                    }
                    dotIndex = path.lastIndexOf('.');
                    if(dotIndex < 0){
                        mLogInfo.append(".");
                        continue;
                    }
                    suffixName = path.substring(dotIndex).toLowerCase();
                    //目前仅支持这两种
                    suffixNameOk = false;
                    if(".mp4".equals(suffixName) || ".mov".equals(suffixName)){
                        suffixNameOk = true;
                    }
                    if(!suffixNameOk){
                        mLogInfo.append(suffixName);
                        continue;
                    }
                    // MediaStore duration in milliseconds, compared directly against the range
                    // above.
                    duration = cursor.getInt(durationIndex); //视频时长 ms
                    size = cursor.getLong(sizeIndex); //视频字节大小
                    width = cursor.getInt(widthIndex); //视频宽度
                    height = cursor.getInt(heightIndex); //视频高度

                    File file = new File(path);
                    if(file.exists()){
                        LocalAlbumInfo entity = new LocalAlbumInfo();
                        entity.mediaType = 1;
                        entity.setUri(path);
                        entity.setDuration(duration);
                        entity.setSize(size);
                        // Missing dimensions are read from the file itself; if MediaInfoUtil
                        // returns null the zeros are kept.
                        if(width == 0 || height == 0){
                            //数据库中缺少宽高时从文件读取
                            mediaInfo = MediaInfoUtil.getVideoWidthHeight(Uri.fromFile(file));
                            if(mediaInfo!=null) {
                                width = mediaInfo.getVideoWidth();
                                height = mediaInfo.getVideoHeight();
                            }
                        }
                        entity.width = width;
                        entity.height = height;
                        entity.endTime = duration;
                        // The size check uses the final dimensions, after any fallback from the
                        // file.
                        entity.setOverSupportSize(LocalAlbumInfo.checkOverSupportSize(width,height));
                        //设置视频状态
                        if(duration > maxVideoDuration){
                            entity.durationType = 2;
                        }else if(duration < minVideoDuration){
                            entity.durationType = 1;
                        }else{
                            entity.durationType = 0;
                        }
                        videoList.add(entity);
                        mVideoAbleNum++;
                    }else {
                        mLogInfo.append('N');
                    }
                }
            } catch (Exception e) {
                // The finally block still closes the cursor and appends '<' before false is
                // returned.
                mLogInfo.append(e.getMessage()).append(',');
                return false;
            } finally{
                if(cursor!=null){
                    if(!cursor.isClosed()){
                        cursor.close();
                    }
                }
                mLogInfo.append('<');
            }
        } catch (Exception e) {
            // Catches failures of the query itself, such as a SecurityException when storage
            // permission is absent.
            mLogInfo.append(e.getMessage()).append(',');
            return false;
        }
        mLogInfo.append('Y');
        return true;
    }

    /**
     * Returns null before any run and after clearLogInfo.
     */
    public String getLogInfo(){
        if(mLogInfo!=null){
            return "VideoLoad data :"+mLogInfo.toString()+" , VideoNum:"+mVideoAbleNum;
        }
        return null;
    }

    public void clearLogInfo(){
        mLogInfo = null;
        mVideoAbleNum = 0;
    }

}
