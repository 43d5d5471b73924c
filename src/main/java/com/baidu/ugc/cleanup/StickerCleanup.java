/*
 * Keeps the locally recorded stickers, the LocalFileManager records of type duSticker, within the
 * SDK's configured maximum. cleanup fetches the list only when it is over the limit.
 * trimExtraStickers then drops from that list every sticker a saved draft still uses. It deletes
 * the folder and record of whatever sits past the limit in the remaining list order.
 */
package com.baidu.ugc.cleanup;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.file.bean.LocalFileBean;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表情包限制数量：超出上限时，
 * 删除未被草稿引用且排在上限之后的表情包。
 */
public class StickerCleanup {

    /**
     * Read once when the instance is built; later changes to the SDK setting are not seen by this
     * instance.
     */
    private int maxStickerNum = UgcSdk.getInstance().getMaxStickerNum();

    /**
     * 获取草稿数据中的表情包信息
     */
    private ArrayList<File> getStickerFiles() {
        // For each loaded draft with preview sticker data that parses, collects the sticker's file
        // path; drafts whose data is empty or unparseable add nothing.
        ArrayList<VideoDraftBean> drafts = DraftManager.getInstance().loadDrafts(true);
        ArrayList<File> stickerFiles = new ArrayList<>();
        if (drafts != null) {
            for (int i = 0; i < drafts.size(); i++) {
                VideoDraftBean bean = drafts.get(i);
                if (!TextUtils.isEmpty(bean.getPreviewStickerData())) {
                    StickerTimeRange stickerTimeRange = StickerTimeRange.parse(bean.getPreviewStickerData());
                    if (stickerTimeRange != null) {
                        File stickerFile = new File(stickerTimeRange.sticker.getFilePath());
                        stickerFiles.add(stickerFile);
                    }
                }
            }
        }
        return stickerFiles;
    }

    /**
     * 整理表情数量占用
     */
    private void trimExtraStickers(List<LocalFileBean> files) {
        // A draft-used sticker is removed from the list only if its file still exists, so such
        // stickers are never among those deleted below.
        if (files.size() >= maxStickerNum) {
            ArrayList<File> stickerFiles = getStickerFiles();
            if (!ListUtils.isEmptyList(stickerFiles)) {
                for (int i = 0; i < stickerFiles.size(); i++) {
                    File file = stickerFiles.get(i);
                    if (file != null && file.exists()) {
                        Iterator<LocalFileBean> iterator = files.iterator();
                        while (iterator.hasNext()) {
                            LocalFileBean localFileBean = iterator.next();
                            if (TextUtils.equals(file.getName(), localFileBean.getFileName())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // Everything from index maxStickerNum on is deleted. Example: with a limit of 10 and
            // 15 records, 3 of them used by drafts, 12 remain and the entries at index 10 and 11
            // lose their directory and record.
            if (files.size() > maxStickerNum) {
                for (int i = maxStickerNum; i < files.size(); i++) {
                    LocalFileBean bean = files.get(i);
                    FileUtils3.deleteDirectory(new File(bean.getFilePath()));
                    LocalFileManager.getInstance().deleteFile(bean.getFileName(), true);
                }
            }
        }
    }

    /**
     * 清理方法入口
     */
    public void cleanup() {
        List<LocalFileBean> files = getOverLimitStickers();
        if (files == null) return;
        trimExtraStickers(files);
    }

    /**
     * 获取本地表情列表，数量未超过上限时返回null
     */
    public List<LocalFileBean> getOverLimitStickers() {
        // Returns the list only when it holds strictly more than the limit; with exactly the
        // limit, or none found, it returns null.
        List<LocalFileBean> files = LocalFileManager.getInstance().getFilesByType("duSticker");
        if (files != null && files.size() > maxStickerNum) {
            return files;
        }
        return null;
    }

}
