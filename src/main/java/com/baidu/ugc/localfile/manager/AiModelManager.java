/*
 * Keeps on-device AI model files current. checkAndUpdate gates on network, feature switches and a
 * once-per-day rule. It initialises the AI photo SDK and builds the wanted model types from start
 * config, then recordDate stores today's date and requestAiModels queries the server.
 * handleModelList keeps entries of wanted types and sets a per-type remaining count. It skips
 * models that exist and match the name-to-MD5 map stored in the "ai_model" preference, and
 * downloads the rest into the ai_model cache folder, checking MD5 and retrying once. Every
 * confirmed model lowers its type's count, and reaching zero hands the stored map to
 * AiPhotoManager.loadAlbums.
 */
package com.baidu.ugc.localfile.manager;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.Md5Utils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.PreferenceUtils;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiModelManager {

    private static volatile AiModelManager sInstance;
    /**
     * Model types wanted in the current run; rebuilt by checkAndUpdate, and response entries of
     * other types are ignored.
     */
    private ArrayList<String> types = new ArrayList<String>();
    /**
     * Per type, how many models are not yet confirmed; set from the server list length, lowered
     * once per cached or verified model, and written from download callbacks.
     */
    private ConcurrentHashMap<String, Integer> downloadCounts = new ConcurrentHashMap<>();

    private boolean hasError;

    /**
     * Date of the last request, month 1-based, compared by isToday.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Posts sdk_version to the "camera/getaimodels" API; a response goes to handleModelList and a
     * failure is reported with code 1001.
     */
    private void requestAiModels(final String sdkVersion) {
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("sdk_version", sdkVersion));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getaimodels";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                hasError = true;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                    list.add(new AbstractMap.SimpleEntry("message", "sdk version = " + sdkVersion));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error", "1001", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleModelList(response);
            }
        });
    }

    public static AiModelManager getInstance() {
        if (null == sInstance) {
            synchronized (AiModelManager.class) {
                sInstance = new AiModelManager();
            }
        }
        return sInstance;
    }

    /**
     * Expects
     * {"getaimodels":{"status":0,"data":[{"type":..,"model_list":[{model_name,model_url,model_md5}]}]}};
     * a missing block or non-zero status returns quietly, and any JSON exception stops the rest
     * via the outer catch.
     */
    private void handleModelList(JSONObject object) {

        if (object == null) return;

        try {

            // The preference holds a JSON object mapping model name to the MD5 of its last
            // verified download; the one modelObject is shared by every callback of this response,
            // so each success adds its entry and rewrites the whole preference.
            String aiModels = PreferenceUtils.getString("ai_model");
            JSONObject aiModelJson = new JSONObject();
            if (!TextUtils.isEmpty(aiModels)) {
                aiModelJson = new JSONObject(aiModels);
            }
            final JSONObject modelObject = aiModelJson;

            JSONObject modelListObject = object.optJSONObject("getaimodels");
            if (modelListObject == null) {
                return;
            }

            int status = modelListObject.optInt("status", -1);

            if (status != 0) {
                return;
            }
            JSONArray data = modelListObject.getJSONArray("data");

            final HashMap<String, List<AiModelInfo>> listHashMap = new HashMap<String, List<AiModelInfo>>();

            // An empty list returns before any counts are set, so allDownloaded stays false.
            if (data == null || data.length() <= 0) return;

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);

                final String type = jsonObject.optString("type");
                // Unwanted types are skipped, so downloadCounts only gains keys for wanted types
                // that appear in the response.
                if (!types.contains(type)) continue;
                JSONArray model_list = jsonObject.getJSONArray("model_list");
                // The count starts at the full list length before any checks. Example: 3 models
                // with 1 already cached leaves 2, and loadAlbums fires when the second download
                // verifies.
                downloadCounts.put(type, model_list.length());
                for (int j = 0; j < model_list.length(); j++) {
                    final AiModelInfo entity = new AiModelInfo();
                    JSONObject modelArray = model_list.optJSONObject(j);
                    entity.parse(modelArray);

                    if (listHashMap.containsKey(type)) {
                        List<AiModelInfo> modelList = listHashMap.get(type);
                        modelList.add(entity);
                    } else {
                        List<AiModelInfo> list = new ArrayList<AiModelInfo>();
                        list.add(entity);
                        listHashMap.put(type, list);
                    }
                }
            }

            Set<String> keySet = listHashMap.keySet();
            for (final String type : keySet) {
                List<AiModelInfo> list = listHashMap.get(type);
                for (int i = 0; i < list.size(); i++) {
                    final AiModelInfo entity = list.get(i);
                    String entitymd5 = modelObject.optString(entity.modelName);

                    // A name that resolves outside the cache folder (such as one containing "../")
                    // is skipped without a decrement, so that type's count stays above zero in
                    // this run.
                    if (!isInsideDir(CachePaths.getCacheSubdir("ai_model"), entity.modelName)) {
                        continue;
                    }

                    File file = new File(CachePaths.getCacheSubdir("ai_model") + File.separator + entity.modelName);
                    // A name absent from the preference yields "", so a new model never matches
                    // and is downloaded; this comparison is case-sensitive, while the
                    // post-download check lowercases both sides.
                    boolean isSame = entity.modelMd5.equals(entitymd5);
                    boolean exists = file.exists();
                    if (isSame && exists) {
                        // A cached model counts as confirmed; if it was the last outstanding one
                        // for its type, the stored map (or "{}" when empty) is loaded.
                        Integer count = downloadCounts.get(type) - 1;
                        downloadCounts.put(type, count);
                        if (count == 0) {
                            AiPhotoManager.getInstance().loadAlbums(TextUtils.isEmpty(PreferenceUtils.getString("ai_model")) ? "{}" : PreferenceUtils.getString("ai_model"));
                        }
                        continue;
                    }
                    // The file is saved under the model name in the cache folder; onStart sends a
                    // report keyed perf_photomoment_succ with code 1003.
                    DownloadManager.getInstance().start(new DownloadRequest(entity.modelUrl, CachePaths.getCacheSubdir("ai_model"),
                            entity.modelName), new DownloadTaskListener() {
                        @Override
                        public void onProgress(int curOffset, int totalSize) {
                        }

                        @Override
                        public void onStart(File localFile, int curOffset, int totalSize) {
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                                list.add(new AbstractMap.SimpleEntry("message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", url = " + entity.modelUrl));
                                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_succ", "1003", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                            }
                        }


                        @Override
                        public void onComplete(File localFile) {
                            // A missing file or an MD5 mismatch (compared case-insensitively, with
                            // the bad file deleted) leads to one more attempt through
                            // retryDownload.
                            if (localFile == null) {
                                retryDownload(entity, modelObject, type);
                                return;
                            }
                            String localMd5 = Md5Utils.fileMd5(localFile.getAbsolutePath());
                            boolean equals = TextUtils.equals(localMd5.toLowerCase(), entity.modelMd5.toLowerCase());

                            if (!equals) {
                                if (localFile.exists()) {
                                    localFile.delete();
                                }
                                retryDownload(entity, modelObject, type);
                                return;
                            }
                            try {

                                // The count drops and the preference is rewritten before the zero
                                // check, so loadAlbums reads a map that already includes this
                                // model.
                                Integer count = downloadCounts.get(type) - 1;
                                downloadCounts.put(type, count);
                                modelObject.put(entity.modelName, entity.modelMd5);
                                Log.e("model_dev", "entity.modelName " + entity.modelName + " entity.modelMd " + entity.modelMd5);
                                PreferenceUtils.putString("ai_model", modelObject.toString());
                                if (count == 0) {
                                    AiPhotoManager.getInstance().loadAlbums(TextUtils.isEmpty(PreferenceUtils.getString("ai_model")) ? "{}" : PreferenceUtils.getString("ai_model"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail(Exception e) {
                            // The task for this URL is paused before retryDownload starts it
                            // again.
                            DownloadManager.getInstance().pause(entity.modelUrl);
                            retryDownload(entity, modelObject, type);
                        }

                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links; the target must start with the folder path
     * plus a separator, so a sibling such as "ai_model2/x" or the folder itself fails. Example:
     * "a.bin" passes, "../a.bin" fails, and an IOException gives false.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (dir == null || TextUtils.isEmpty(name)) return false;
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Second and last attempt: success follows the same path as the first download, but failures
     * only report (1005 missing file, 1004 MD5 mismatch with the local MD5, 1003 download failure)
     * and leave the type's count above zero.
     */
    private void retryDownload(final AiModelInfo entity, final JSONObject modelObject, final String type) {
        Log.e("model_dev", " reTryDownload " + entity.modelName);
        DownloadManager.getInstance().start(new DownloadRequest(entity.modelUrl, CachePaths.getCacheSubdir("ai_model"),
                entity.modelName), new DownloadTaskListener() {
            @Override
            public void onProgress(int curOffset, int totalSize) {
            }

            @Override
            public void onStart(File localFile, int curOffset, int totalSize) {
            }


            @Override
            public void onComplete(File localFile) {
                if (localFile == null || !localFile.exists()) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                        list.add(new AbstractMap.SimpleEntry("message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", url = " + entity.modelUrl));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error", "1005", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                    }
                    return;
                }
                String localMd5 = Md5Utils.fileMd5(localFile.getAbsolutePath());
                boolean equals = TextUtils.equals(localMd5.toLowerCase(), entity.modelMd5.toLowerCase());

                if (!equals) {
                    if (localFile.exists()) {
                        localFile.delete();
                    }

                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                        list.add(new AbstractMap.SimpleEntry("message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5 + ", localMd5 = " + localMd5));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error", "1004", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                    }
                    return;
                }

                try {
                    Integer count = downloadCounts.get(type) - 1;
                    downloadCounts.put(type, count);
                    modelObject.put(entity.modelName, entity.modelMd5);
                    Log.e("model_dev", "entity.modelName " + entity.modelName + " entity.modelMd " + entity.modelMd5);
                    PreferenceUtils.putString("ai_model", modelObject.toString());
                    if (count == 0) {
                        AiPhotoManager.getInstance().loadAlbums(TextUtils.isEmpty(PreferenceUtils.getString("ai_model")) ? "{}" : PreferenceUtils.getString("ai_model"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Exception e) {
                hasError = true;
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                    list.add(new AbstractMap.SimpleEntry("message", "model name = " + entity.modelName + ", md5 = " + entity.modelMd5));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error", "1003", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
                }
            }
        });


    }

    /**
     * The date is stored before the request is made, so isToday is true for the rest of the day
     * even if the request fails.
     */
    private void recordDate(String sdkVersion) {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        requestAiModels(sdkVersion);
    }

    /**
     * False while no type has been counted, so the first check always proceeds; true only when
     * every type is at zero or below.
     */
    public boolean allDownloaded() {
        if (downloadCounts.isEmpty()) return false;
        Set<String> keySet = downloadCounts.keySet();
        for (String key : keySet) {
            if (downloadCounts.get(key) > 0) return false;
        }
        return true;
    }

    /**
     * The fields start at 0, so this is false until the first request records a date.
     */
    public boolean isToday() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);

        return this.year == year && this.month == month && this.day == day;
    }


    public void checkAndUpdate() {

        // The network check is skipped when no context is available.
        if (AppContext.getContext() != null && !NetworkUtils.isNetworkConnected(AppContext.getContext())) return;
        // Nothing runs when both the memory SDK switch is 0 and the smart cover switch is off.
        if (UgcSdk.getInstance().getStartData().albumMemoryEntity.memorySdkSwitch == 0 && !UgcSdk.getInstance().getStartData().mSmartCoverSwitch)
            return;
        // Once every model is confirmed, at most one refresh runs per day; while any model is
        // outstanding, each call requests again.
        if (isToday() && allDownloaded()) return;
        AiPhotoManager.getInstance().initSdk(CachePaths.getCacheSubdir("ai_model").getAbsolutePath() + File.separator, AppContext.getContext());
        String sdkVersion = AiPhotoManager.getInstance().getFeedVersion();
        ArrayList<String> datas = UgcSdk.getInstance().getStartData().albumMemoryEntity.memorySdkConfs;

        try {
            // Types come from the "type" field of each JSON string in memorySdkConfs plus
            // mSmartType; a malformed string ends the loop in the catch, keeping earlier types and
            // skipping mSmartType.
            types.clear();
            for (int i = 0; i < datas.size(); i++) {
                JSONObject jsonObject = new JSONObject(datas.get(i));
                types.add(jsonObject.optString("type"));
            }

            if (UgcSdk.getInstance().getStartData().mSmartType.size() > 0) {
                types.addAll(UgcSdk.getInstance().getStartData().mSmartType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean hasType = false;
        if (types.size() > 0) {
            hasType = true;
        }

        // With no types, no request is made and the raw config list is reported with code 1002.
        if (hasType) {
            recordDate(sdkVersion);
        } else {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                list.add(new AbstractMap.SimpleEntry("message", datas.toString()));
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error", "1002", "", "", null, UgcSdk.getInstance().getStartData().mPreTab, "", UgcSdk.getInstance().getStartData().mPreLoc, list);
            }
        }

    }
}
