/*
 * Tracks whether the camera screen is in photo mode and turns a capture into a saved PNG file.
 * takePhoto asks the RecordManager supplied by TakePhotoCallBack for a frame and saves it on
 * ThreadPool.io() into the draft photo folder. It then posts the path and size back through
 * SafeHandler. The mode flag is set only by the two mode methods, which also notify the callback.
 */
package com.baidu.ugc.ui.controller;

import android.graphics.Bitmap;

import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.listener.IOnTakePhotoListener;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.SafeHandler;

import common.executor.ThreadPool;

import java.io.File;

/**
 * 拍照状态控制类
 */

public class TakePhotoController {
    private TakePhotoCallBack mCallBack;
    private boolean mIsTakePhotoMode;

    public TakePhotoController(TakePhotoCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /** 切换到拍照状态 */
    public void changeToTakePhotoMode(){
        mIsTakePhotoMode = true;
        if (mCallBack != null){
            mCallBack.onChangeToTakePhotoMode();
        }
    }

    /** 退出拍照状态 */
    public void exitTakePhotoMode(){
        mIsTakePhotoMode = false;
        if (mCallBack != null){
            mCallBack.onExitTakePhotoMode();
        }
    }

    /** 拍照 */
    public void takePhoto(){
        // Nothing happens without a callback or a record manager.
        if (mCallBack != null && mCallBack.getRecordManager() != null){
            mCallBack.getRecordManager().takePhoto(new IOnTakePhotoListener() {
                @Override
                public void onTakePhoto(final Bitmap takedB) {
                    // A null or recycled frame is dropped with no callback.
                    if (takedB != null && !takedB.isRecycled()){
                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = UgcFileManager.getDraftChildFile(UgcFileManager.getTakePhoteFilePath());
                                // The draft folder must already exist; otherwise the frame is not
                                // saved, recycled or reported.
                                if (file != null && file.exists()){
                                    // The file name is the current millis followed by capture.png,
                                    // e.g. <millis>capture.png, written at quality 100.
                                    final String photoPath = FileUtils.saveBitmap(file.getAbsolutePath(), System.currentTimeMillis() + "capture.png", takedB, 100, Bitmap.CompressFormat.PNG);
                                    //返回图片尺寸
                                    final int width = takedB.getWidth();
                                    final int height = takedB.getHeight();
                                    //回收原始图片
                                    takedB.recycle();
                                    // onGetPhoto fires only when the file was written, and it runs
                                    // through SafeHandler rather than on the pool thread.
                                    if (FileUtils.isExists(photoPath)){
                                        SafeHandler.getInst().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCallBack != null) {
                                                    mCallBack.onGetPhoto(photoPath, width, height);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }else {
                        return;
                    }
                }
            });
        }
    }

    public boolean isTakePhotoMode(){
        return mIsTakePhotoMode;
    }

    public interface TakePhotoCallBack{
        void onChangeToTakePhotoMode();
        void onExitTakePhotoMode();
        void onGetPhoto(String path, int width, int height);
        RecordManager getRecordManager();
    }
}
