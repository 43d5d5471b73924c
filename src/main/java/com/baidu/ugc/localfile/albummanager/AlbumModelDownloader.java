/*
 * Keeps the on-device AI model files in step with a server list, at most once per successful day.
 * downloadAIodel checks the network and feature switches, points AlbumDataManager at the model
 * directory and collects the wanted AI types; request then posts the SDK version, and
 * parseModelList reads the reply. For each model of a wanted type, parseModelList either counts it
 * as done, when its saved MD5 matches and the file exists, or downloads it, checks the MD5 and
 * tries once more through reTryDownload. Verified names and MD5s build up in one JSON object saved
 * through SpUtils, and a per-type counter reaching zero starts the AI module with that JSON.
 */
package com.baidu.ugc.localfile.albummanager;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AlbumDataManager;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.Md5FromHaokanUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.SpUtils;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumModelDownloader {
    /**
     * Used both as the request parameter name and as the key of the response object that
     * parseModelList reads.
     */
    private static final String AI_MODEL_REQUEST = "getaimodels";
    /**
     * Names both the child directory that holds the model files and the SpUtils key of the saved
     * name-to-MD5 JSON.
     */
    public static final String AI_MODEL = "ai_model";
    /**
     * Date of the last request, set in request and compared in checkIfSameDay; the month is stored
     * 1-based.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Rebuilt on each downloadAIodel call; parseModelList ignores server entries whose type is not
     * in it.
     */
    private ArrayList<String> mAITypeList = new ArrayList<String>();

    /**
     * Set true on each failure path and reset when a new request starts.
     */
    private boolean anyFailed = false;
    /**
     * Per type, the number of models still to be confirmed; zero means every model of that type is
     * present and verified.
     */
    private ConcurrentHashMap<String, Integer> mModelTypeNumMap = new ConcurrentHashMap<>();

    public static final String KEY_REPORT_PHOTO_MOMENT = "perf_photomoment_error";
    public static final String KEY_REPORT_PHOTO_MOMENT_ERROR = "perf_photomoment_error";
    public static final String KEY_REPORT_PHOTO_MOMENT_SUCC = "perf_photomoment_succ";

    /**
     * Report codes passed to doOtherKeyReport with the error or success key.
     */
    public static final String REPORT_TYPE_DOWNLOAD_CONFIG_ERROR = "1001";
    public static final String REPORT_TYPE_MERGE_UPDATE_ERROR = "1002";
    public static final String REPORT_TYPE_DOWNLOAD_MODEL_ERROR = "1003";
    public static final String REPORT_TYPE_DOWNLOAD_MD5_ERROR = "1004";
    public static final String REPORT_TYPE_DOWNLOAD_ERROR = "1005";

    private static volatile AlbumModelDownloader mInstance;

    public static AlbumModelDownloader getInstance() {
        if (mInstance == null) {
            synchronized (AlbumModelDownloader.class) {
                mInstance = new AlbumModelDownloader();
            }
        }
        return mInstance;
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 matches how request stores it. Before any request
     * the stored fields are 0, so this returns false.
     */
    public boolean checkIfSameDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return (mYear == year) && (mMonth == month) && (mDay == day);
    }

    /**
     * True only when at least one type is tracked and no counter is above zero. Example: {a: 0, b:
     * 2} gives false. An empty map gives false, so the first run is never skipped.
     */
    public boolean checkIfAllLoaded() {
        if (mModelTypeNumMap.isEmpty()) {
            return false;
        }
        Set<String> keys = mModelTypeNumMap.keySet();
        boolean result = true;
        for (String key : keys) {
            if (mModelTypeNumMap.get(key) > 0) {
                result = false;
                break;
            }
        }

        return result;
    }

    public void downloadAIodel() {
        // The network check runs only when an app context is available; without one the code goes
        // on.
        if (AppContext.get() != null && !NetworkUtils.isNetworkConnected(AppContext.get())) {
            return;
        }
        // Nothing is fetched when the memory SDK switch is 0 and the smart cover switch is off.
        if (UgcSdk.getInstance().getStartData().albumMemoryEntity.memorySdkSwitch == 0 && !UgcSdk.getInstance().getStartData().mSmartCoverSwitch) {
            return;
        }
        // Both must hold to skip: a new day forces a fresh check even when all models loaded, and
        // on the same day any counter above zero lets the request run again.
        if (checkIfSameDay() && checkIfAllLoaded()) {
            return;
        }
        File dir = UgcFileManager.getPrivateCaptureRootChildDir(AI_MODEL);
        // The path is given with a trailing separator and set before the version is read.
        AlbumDataManager.getInstance().configAIModelPath(dir.getAbsolutePath() + File.separator, UgcSdk.getInstance().getContext());
        String version = AlbumDataManager.getInstance().getAIVersion();
        ArrayList<String> aiEntityList = UgcSdk.getInstance().getStartData().albumMemoryEntity.memorySdkConfs;
        try {
            // Each conf entry is a JSON string with a "type" field. If one fails to parse, the
            // catch ends the loop, so later entries and the smart types are not added, but the
            // types gathered so far stay.
            mAITypeList.clear();
            for (int i = 0; i < aiEntityList.size(); i++) {
                JSONObject jsonObject = new JSONObject(aiEntityList.get(i));
                mAITypeList.add(jsonObject.optString("type"));
            }
            if (UgcSdk.getInstance().getStartData().mSmartType.size() > 0) {
                mAITypeList.addAll(UgcSdk.getInstance().getStartData().mSmartType);
            }
        } catch (Exception e) {

        }
        // With no wanted types nothing is requested; the raw conf list is reported as a merge
        // error instead.
        if (mAITypeList.size() > 0) {
            request(version);
        } else {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                list.add(new AbstractMap.SimpleEntry<String, String>(
                        "message", aiEntityList.toString()));
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_ERROR, REPORT_TYPE_MERGE_UPDATE_ERROR, "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
            }
        }
    }

    private void request(String version) {
        // The date is recorded when the request is sent, not when it succeeds; a failed day still
        // repeats because checkIfAllLoaded stays false.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        anyFailed = false;
        Map<String, String> params = new HashMap<>();
        // Sends a single post parameter whose value is the SDK version.
        params.put(AI_MODEL_REQUEST, "sdk_version=" + version);
        // Stays empty when no SDK callback is set.
        String base = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            base = (UgcSdk.getInstance().getUgcSdkCallback().getApiBase());
        }
        HttpPool.getInstance().submitPost(UgcSdk.getInstance().getContext(), base, HttpPool.makePostParams(params), new HttpCallback() {

            @Override
            public void onload(JSONObject jsonObject) {
                parseModelList(jsonObject);
            }

            @Override
            public void onFailed(String message) {
                // HTTP failure: reported as a config download error together with the version that
                // was asked for.
                anyFailed = true;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                    list.add(new AbstractMap.SimpleEntry<String, String>(
                            "message", "sdk version = " + version));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_ERROR, REPORT_TYPE_DOWNLOAD_CONFIG_ERROR, "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }
        });
    }


    private void parseModelList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Previously verified name-to-MD5 pairs; an empty object when nothing has been saved
            // yet.
            String modelDataJson = SpUtils.getString(AI_MODEL);
            JSONObject savedModel = new JSONObject();
            if (!TextUtils.isEmpty(modelDataJson)) {
                savedModel = new JSONObject(modelDataJson);
            }
            JSONObject data = jsonObject.optJSONObject(AI_MODEL_REQUEST);
            if (data == null) {
                return;
            }
            // A missing status counts as -1 and is treated as failure, so nothing is downloaded.
            int statusCode = data.optInt("status", -1);
            if (statusCode != 0) {
                anyFailed = true;
                return;
            }
            // getJSONArray throws when "data" is absent; the outer catch then ends the parse with
            // nothing counted or downloaded.
            JSONArray dataArray = data.getJSONArray("data");
            HashMap<String, List<AIModelEntity>> modelListHashMap = new HashMap<>();
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject temp = dataArray.optJSONObject(i);
                    String type = temp.optString("type");
                    // Types not asked for are skipped and get no counter.
                    if (!mAITypeList.contains(type)) {
                        continue;
                    }
                    JSONArray modelArray = temp.getJSONArray("model_list");
                    // The counter starts at the full model count; each file that is already valid
                    // or verifies after its download takes one off.
                    mModelTypeNumMap.put(type, modelArray.length());

                    for (int j = 0; j < modelArray.length(); j++) {
                        AIModelEntity entity = new AIModelEntity();
                        entity.parse(modelArray.optJSONObject(j));
                        // Groups the entities by type so that each type's counter and downloads
                        // are handled together below.
                        if (modelListHashMap.containsKey(type)) {
                            modelListHashMap.get(type).add(entity);
                        } else {
                            List<AIModelEntity> entities = new ArrayList<>();
                            entities.add(entity);
                            modelListHashMap.put(type, entities);
                        }
                    }
                }

                Set<String> typeSet = modelListHashMap.keySet();
                for (String type : typeSet) {
                    List<AIModelEntity> list = modelListHashMap.get(type);
                    for (int i = 0; i < list.size(); i++) {
                        final AIModelEntity entity = list.get(i);
                        // Canonical paths make sure a model name cannot write outside the model
                        // directory.
                        if (!isInsideDir(UgcFileManager.getPrivateCaptureRootChildDir(AI_MODEL), entity.modelName)) {
                            continue;
                        }
                        String md5 = savedModel.optString(entity.modelName);
                        // A download is needed when the saved MD5 differs from the server's or the
                        // file is missing; otherwise the model counts as done straight away.
                        if (!entity.modelMd5.equals(md5)
                                || !new File(UgcFileManager.getPrivateCaptureRootChildDir(AI_MODEL) + File.separator + entity.modelName).exists()) {
                            // Every callback from this response shares this one JSONObject, so
                            // each verified model adds its pair to it and the whole map is saved
                            // again.
                            final JSONObject finalSavedModel = savedModel;
                            DownloadManager.getInstance().download(entity.modelUrl, UgcFileManager.getPrivateCaptureRootChildDir(AI_MODEL).getAbsolutePath(), entity.modelName, new DownloadCallback() {

                                @Override
                                public void onCompleted(String filePath) {
                                    super.onCompleted(filePath);
                                    // An empty path is treated as a failed download and retried
                                    // once.
                                    if (TextUtils.isEmpty(filePath)) {
                                        reTryDownload(entity, finalSavedModel, type);
                                    } else {
                                        String md5 = Md5FromHaokanUtils.getFileMD5(filePath);
                                        // The comparison ignores case. A mismatched file is
                                        // deleted before the retry, so a wrong file is not kept
                                        // under the model name.
                                        if (!TextUtils.equals(md5.toLowerCase(), entity.modelMd5.toLowerCase())) {
                                            File file = new File(filePath);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            reTryDownload(entity, finalSavedModel, type);
                                        } else {
                                            try {
                                                // Example: a type with 3 models, 1 already valid,
                                                // goes 3 to 2 in the loop, then two verified
                                                // downloads take it to 1 and 0, and only the last
                                                // one starts the module.
                                                int newNum = mModelTypeNumMap.get(type) - 1;
                                                mModelTypeNumMap.put(type, newNum);
                                                finalSavedModel.put(entity.modelName, entity.modelMd5);
                                                Log.e("AlbumModel", "entity.modelName " + entity.modelName + " entity.modelMd " + entity.modelMd5);
                                                SpUtils.putString(AI_MODEL, finalSavedModel.toString());
                                                if (newNum == 0) {
                                                    // Passes the saved JSON, or "{}" when nothing is
                                                    // stored.
                                                    AlbumDataManager.getInstance().startAIModule(TextUtils.isEmpty(SpUtils.getString(AI_MODEL)) ? "{}" : SpUtils.getString(AI_MODEL), null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(DownloadException e) {
                                    // The failed task is cancelled by URL before the same URL is
                                    // downloaded again.
                                    DownloadManager.getInstance().cancel(entity.modelUrl);
                                    reTryDownload(entity, finalSavedModel, type);
                                }

                                @Override
                                public void onStarted() {
                                    // Each first download start is reported under the success key,
                                    // with the model's name, MD5 and URL.
                                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                        List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                                        AbstractMap.SimpleEntry<String, String> entry = new AbstractMap.SimpleEntry<>(
                                                "message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", url = " + entity.modelUrl);
                                        list.add(entry);
                                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_SUCC, REPORT_TYPE_DOWNLOAD_MODEL_ERROR, "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                                    }
                                }
                            });

                        } else {
                            // Already present and matching, so the model is counted off without a
                            // download; a type whose files are all valid starts the module right
                            // here.
                            int newNum = mModelTypeNumMap.get(type) - 1;
                            mModelTypeNumMap.put(type, newNum);
                            if (newNum == 0) {
                                AlbumDataManager.getInstance().startAIModule(TextUtils.isEmpty(SpUtils.getString(AI_MODEL)) ? "{}" : SpUtils.getString(AI_MODEL), null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator added to the base means a
     * sibling such as "ai_model2" does not pass as inside "ai_model", and a name that resolves to
     * the directory itself fails too.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (dir == null || TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Second and last attempt: failures here are only reported and the counter is not lowered, so
     * checkIfAllLoaded stays false and a later downloadAIodel call on the same day asks the server
     * again.
     */
    private void reTryDownload(final AIModelEntity entity, final JSONObject finalSavedModel, final String type) {
        Log.e("AlbumModel", " reTryDownload " + entity.modelName);
        DownloadManager.getInstance().download(entity.modelUrl, UgcFileManager.getPrivateCaptureRootChildDir(AI_MODEL).getAbsolutePath(), entity.modelName, new DownloadCallback() {

            @Override
            public void onCompleted(String filePath) {
                super.onCompleted(filePath);
                // An empty path is reported as a download error with the model's name, MD5 and
                // URL.
                if (TextUtils.isEmpty(filePath)) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                        list.add(new AbstractMap.SimpleEntry<String, String>(
                                "message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", url = " + entity.modelUrl));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_ERROR, REPORT_TYPE_DOWNLOAD_ERROR, "", "",  null,UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                    }
                } else {
                    String md5 = Md5FromHaokanUtils.getFileMD5(filePath);
                    // A wrong checksum deletes the file and reports the expected and local MD5.
                    if (!TextUtils.equals(md5.toLowerCase(), entity.modelMd5.toLowerCase())) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                            list.add(new AbstractMap.SimpleEntry<String, String>(
                                    "message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", localMd5 = " + md5));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_ERROR, REPORT_TYPE_DOWNLOAD_MD5_ERROR, "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                        }
                    } else {
                        try {
                            // The same success path as the first attempt: count off, save the
                            // pair, and start the module when the type reaches zero.
                            int newNum = mModelTypeNumMap.get(type) - 1;
                            mModelTypeNumMap.put(type, newNum);
                            finalSavedModel.put(entity.modelName, entity.modelMd5);
                            Log.e("AlbumModel", "entity.modelName " + entity.modelName + " entity.modelMd " + entity.modelMd5);
                            SpUtils.putString(AI_MODEL, finalSavedModel.toString());
                            if (newNum == 0) {
                                AlbumDataManager.getInstance().startAIModule(TextUtils.isEmpty(SpUtils.getString(AI_MODEL)) ? "{}" : SpUtils.getString(AI_MODEL), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailed(DownloadException e) {
                // A download failure on the retry is only reported, and no further attempt
                // follows.
                anyFailed = true;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
                    AbstractMap.SimpleEntry<String, String> entry = new AbstractMap.SimpleEntry<>(
                            "message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5);
                    list.add(entry);
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(KEY_REPORT_PHOTO_MOMENT_ERROR, REPORT_TYPE_DOWNLOAD_MODEL_ERROR, "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }

            @Override
            public void onStarted() {

            }
        });
    }

}
