/*
 * Runs a background housekeeping pass over the capture cache: it trims stickers, reports
 * per-folder cache sizes, wipes legacy and cover cache directories, then reconciles the local file
 * database with the files on disk. checkAsync starts the pass and fixes that order on a file-task
 * thread. reportCacheSize and sendCacheReport share the reporting flag. cleanupUnreferenced
 * matches LocalFileManager records to disk entries by file name to decide which records to drop
 * and which files to register.
 */
package com.baidu.ugc.cleanup;

import android.text.TextUtils;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.bean.CheckFileInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.file.bean.LocalFileBean;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 检查并清理垃圾数据，上报缓存大小
 */
public class CheckFileManager {

    private static volatile CheckFileManager instance;
    private String logTag = "CheckFileManager";
    /**
     * Checked by canReport before a report is gathered; sendCacheReport clears it.
     */
    private volatile boolean reporting = false;
    private StickerCleanup stickerCleanup = new StickerCleanup();

    private CheckFileManager() {
    }

    private void cleanupStickers() {
        stickerCleanup.cleanup();
    }

    /**
     * Reconciles every capture subfolder except the one named draft, whose files are not listed
     * and so are never registered.
     */
    private void cleanupDrafts() {
        ArrayList<String> refs = new ArrayList<>();
        refs.add("draft");
        cleanupUnreferenced(refs);
    }

    /**
     * Brings LocalFileManager records in line with the second-level entries of the capture
     * directory. Records whose file name matches no listed entry are deleted, and listed entries
     * with no record are added with the current time. Example: disk holds a and b, records hold b
     * and c; b pairs off, record c is deleted and a is registered.
     */
    private void cleanupUnreferenced(ArrayList<String> ignoredRefs) {
        ArrayList<File> localFiles = new ArrayList<>();
        File rootFile = FileUtils3.getCaptureDirectory();
        if (rootFile != null && rootFile.exists()) {
            File[] subDirs = rootFile.listFiles();
            if (subDirs != null && subDirs.length != 0) {
                for (File file : subDirs) {
                    // Null entries and ignored folder names are skipped; only direct children of
                    // each subfolder are collected, not deeper files.
                    if (file != null && !ignoredRefs.contains(file.getName())) {
                        File[] fileLists = file.listFiles();
                        if (fileLists != null && fileLists.length > 0) {
                            for (File f : fileLists) {
                                localFiles.add(f);
                            }
                        }
                    }
                }
                ArrayList<File> unref = new ArrayList<File>();
                List<LocalFileBean> dbCache = LocalFileManager.getInstance().getAllFiles();
                for (File file : localFiles) {
                    if (file != null) {
                        Iterator<LocalFileBean> iterator = dbCache.iterator();
                        boolean matched = false;
                        while (iterator.hasNext()) {
                            LocalFileBean bean = iterator.next();
                            if (TextUtils.equals(bean.getFileName(), file.getName())) {
                                matched = true;
                                // Removing the matched record keeps it from pairing with a second
                                // file of the same name and leaves only unmatched records for the
                                // deletion loop below.
                                iterator.remove();
                                break;
                            }
                        }
                        if (!matched) {
                            unref.add(file);
                        }
                    }
                }
                for (LocalFileBean localFileBean : dbCache) {
                    LocalFileManager.getInstance().deleteFile(localFileBean.getFileName(), true);
                }
                for (File file : unref) {
                    if (file != null) {
                        // The parent folder's last path segment, e.g. sticker for a file inside a
                        // folder named sticker, is passed along with the name and absolute path.
                        String parent = file.getParent();
                        String dirName = file.getParent().substring(parent.lastIndexOf(File.separator) + 1);
                        LocalFileManager.getInstance().addLocalFile(file.getName(), dirName,
                                file.getAbsolutePath(), System.currentTimeMillis(), true);

                    }
                }
            }
        }
    }

    /**
     * Builds one entry per capture subfolder with its name, its size divided by 1024 and rounded
     * to three decimals, and its count of direct children. Returns an empty list when the
     * directory is missing or empty.
     */
    private ArrayList<CheckFileInfo> collectCacheInfo() {
        ArrayList<CheckFileInfo> fileInfos = new ArrayList<>();
        File rootFile = FileUtils3.getCaptureDirectory();
        if (rootFile != null && rootFile.exists()) {
            File[] subDirs = rootFile.listFiles();
            if (subDirs != null && subDirs.length != 0) {
                for (File file : subDirs) {
                    if (file != null) {
                        CheckFileInfo checkFileInfo = new CheckFileInfo();
                        String fileDirName = file.getName();
                        double fileSize = 0;
                        try {
                            // Locale.US keeps the decimal separator a dot so Double.parseDouble
                            // can read the text back. Example: a folder size of 1000 gives
                            // 0.9765625 and formats to 0.977. A failure leaves the size at 0.
                            final DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                            fileSize = Double.parseDouble(df.format(FileUtils3.getFolderSize(file) / 1024.0)); // 获取文件大小
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        File[] fileLists = file.listFiles();
                        // A folder that listFiles cannot read yields null and is counted as 0
                        // entries.
                        int fileNums = fileLists != null ? fileLists.length : 0;
                        checkFileInfo.fileName = fileDirName;
                        checkFileInfo.fileSize = fileSize;
                        checkFileInfo.fileCount = fileNums;
                        fileInfos.add(checkFileInfo);
                    }
                }
            }
        }
        return fileInfos;
    }

    public static CheckFileManager getInstance() {
        if (instance == null) {
            synchronized (CheckFileManager.class) {
                if (instance == null) {
                    instance = new CheckFileManager();
                }
            }
        }
        return instance;
    }


    private boolean canReport() {
        return !reporting;
    }

    /**
     * Returns without collecting while a report is flagged as in progress.
     */
    private void reportCacheSize() {
        if (!canReport()) {
            Logger.debugWithTag(logTag, "is reportint !");
            return;
        }
        ArrayList<CheckFileInfo> checkFileInfos = collectCacheInfo();
        sendCacheReport(checkFileInfos);
    }


    private void sendCacheReport(ArrayList<CheckFileInfo> files) {
        // Clears the flag first, so the early return on an empty list still leaves reporting
        // allowed.
        reporting = false;
        if (ListUtils.isEmptyList(files)) {
            return;
        }
        IReport client = CaptureEnvironment.getInstance().getReportClient();
        // The reported value is the sum of the per-folder sizes, e.g. 1.5 and 0.977 give about
        // 2.477. The per-folder list goes along as JSON under the part key.
        double cacheSize = 0d;
        if (client != null) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> extDataList = new ArrayList<>();
            for (CheckFileInfo checkFileInfo : files) {
                cacheSize += checkFileInfo.fileSize;
            }
            String value = CheckFileInfo.toArrayJsonStr(files);
            extDataList.add(new AbstractMap.SimpleEntry<>("part", value));
            client.doOtherKeyReport("perf_cache_size", String.valueOf(cacheSize), "",
                    "", "", "", "", "", extDataList);
        }
        if (Logger.DEBUG) {
            Logger.debugWithTag(logTag, "main file size :" + cacheSize + " ; \n check files :" + CheckFileInfo.toArrayJsonStr(files));
        }
    }

    /**
     * 异步检查缓存中的废文件并删除，同时上报缓存大小
     */
    public void checkAsync() {
        // The steps run in order on one file-task thread, so the report measures sizes after
        // sticker trimming but before cache directories are cleared and records reconciled.
        ThreadPool.fileTasks().execute(new Runnable() {
            @Override
            public void run() {
                cleanupStickers();
                reportCacheSize();

                clearCaches();

                cleanupDrafts();
            }
        });

    }

    /**
     * Three legacy directories go through deleteDirectory and the current cover cache through
     * clearDirectory. When called directly, this runs on the caller's thread.
     */
    public void clearCaches() {
        //清除缓存信息
        FileUtils3.deleteDirectory(CachePaths.getLegacyVideoCoverDir());
        FileUtils3.deleteDirectory(CachePaths.getLegacyPublicTempDir());
        FileUtils3.deleteDirectory(CachePaths.getLegacyVideoUploadDir());
        FileUtils3.clearDirectory(CachePaths.getVideoCoverCacheDir());
    }
}
