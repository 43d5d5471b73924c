/*
 * Scans MediaStore images newest first on a background thread and collects LocalAlbumInfo entries
 * (mediaType 0) for existing .png, .jpg and .jpeg files whose proportions pass a height-to-width
 * check. The list is published as the task result in the constructor and grows in place, and an
 * optional count stops the scan early. Each skipped row leaves a short mark in mLogInfo, which
 * getLogInfo wraps with the kept count until clearLogInfo drops it.
 */
package com.baidu.ugc.localfile.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载映像类
 */
public class ImageLoadTask extends BaseTask {

    private Context mContext;
    private List<LocalAlbumInfo> videoList = new ArrayList<>();
    /**
     * -1 means no limit; any other value stops the scan once the list holds that many entries.
     */
    private int mLoadCount=-1;


    /**
     * Rebuilt at the start of each run; null before the first run and after clearLogInfo.
     */
    private StringBuilder mLogInfo = null;
    private int mVideoAbleNum=0;

    public ImageLoadTask(Context context,OnTaskResultListener listener){
        mContext = context;
        result = videoList;
        setOnResultListener(listener);
    }

    public ImageLoadTask(Context context,int count,OnTaskResultListener listener){
        this(context,listener);
        this.mLoadCount = count;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        mLogInfo = new StringBuilder();
        mVideoAbleNum=0;

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try{
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);
            if(cursor == null){
                mLogInfo.append("sqlQurey:null, ");
                return false;
            }
            // The log opens with the row count and '>'; the marks for individual rows follow.
            mLogInfo.append("sqlQureySize:").append(cursor.getCount()).append(", >");
            try{
                int dataIndex = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
                int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                boolean suffixNameOk;
                String path;
                String suffixName;
                int dotIndex;
                long size;
                int width;
                int height;
                float aspectRatio;
                int orientationRadian;
                // Skip marks: 'E' empty path, '.' no extension, the suffix itself for other types,
                // "width <= 0", "3:4" and "2.5" for rejected proportions, 'N' missing file.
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
                    suffixNameOk = false;
                    if(".png".equals(suffixName) || ".jpeg".equals(suffixName) || ".jpg".equals(suffixName)){
                        suffixNameOk = true;
                    }
                    if(!suffixNameOk){
                        mLogInfo.append(suffixName);
                        continue;
                    }
                    size = cursor.getLong(sizeIndex); //文件字节大小
                    width = cursor.getInt(widthIndex); //图片宽度
                    height = cursor.getInt(heightIndex); //图片高度
                    orientationRadian = cursor.getInt(orientationIndex);
                    // When MediaStore reports 0x0, only the bounds are decoded to read the size
                    // without allocating pixels; an unreadable file reports -1 and is rejected by
                    // the width check below.
                    if (width == 0 && height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }
                    //检测照片宽高
                    if(width<=0){
                        mLogInfo.append("width <= 0");
                        continue;
                    }
                    // Width is above zero here, so the division is defined. Example: a 1000x800
                    // landscape photo gives 0.8 > 0.75 and is skipped, 4000x3000 gives exactly
                    // 0.75 and is kept, and a square falls to the portrait branch with 1.0 and is
                    // kept.
                    aspectRatio = (float)height/(float)width;
                    if(width > height){ //横屏照片高宽比不大于 3:4
                        if(aspectRatio > 0.75){
                            mLogInfo.append("3:4");
                            continue;
                        }
                    }else{ //竖屏照片高宽比不大于 5:2
                        // Portrait example: 1000 wide by 2600 high gives 2.6 > 2.5, so it is
                        // skipped.
                        if(aspectRatio > 2.5){
                            mLogInfo.append("2.5");
                            continue;
                        }
                    }
                    if(new File(path).exists()){
                        LocalAlbumInfo entity = new LocalAlbumInfo();
                        entity.mediaType = 0;
                        entity.setUri(path);
                        entity.setSize(size);
                        entity.width = width;
                        entity.height = height;
                        entity.orientation = orientationRadian;
                        videoList.add(entity);
                        mVideoAbleNum++;
                    }else {
                        mLogInfo.append('N');
                    }
                    // This check runs for every row that passes the proportion tests, even one
                    // whose file was missing and was not added.
                    if(mLoadCount!=-1){
                        if(videoList.size()>=mLoadCount){
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // The finally block below still closes the cursor and appends '<' before false is
                // returned; 'Y' is appended only on success.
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
            return "ImageLoad data :"+mLogInfo.toString()+" , AbleNum:"+mVideoAbleNum;
        }
        return null;
    }
    public void clearLogInfo(){
        mLogInfo = null;
        mVideoAbleNum = 0;
    }
}
