/*
 * Bridges JSON requests from outside the plugin to DraftManager's draft store: requests to export,
 * import, delete and restore drafts, plus one to set the network host. Each draft operation parses
 * its JSON parameter, registers a one-shot DraftCallbackAdapter on the shared DraftManager, and
 * then starts the matching asynchronous operation. When the callback fires, the listener reports
 * back through PluginMessenger.sendMethodResult or opens the draft, then removes itself. Album
 * entries are checked against files on storage before a draft is opened or created, and created
 * drafts get unique timestamp names from a shared counter.
 */
package com.baidu.ugc.draft.verify;

import android.text.TextUtils;

import com.baidu.capture.PluginMessenger;
import com.baidu.capture.R;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.bean.draft.CroppedDraftBean;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.SchemeRouter;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.DraftVersionInfo;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿同步 工具类
 */
public class DraftSyncUtils {
    /**
     * Last timestamp handed out by createDefaultDraft; read and written only while holding the
     * DraftSyncUtils class lock.
     */
    private static long sLastDraftTimeStamp;
    /**
     * 校验草稿数据
     */
    private static boolean isAlbumListValid(VideoDraftBean draft) {
        if (draft==null)
            return false;

        String data = draft.getLocalAlbumData();
        // A draft with no local album data passes the check, because there is nothing to verify.
        if (TextUtils.isEmpty(data))
            return true;

        LocalAlbumListInfo albumListInfo = LocalAlbumListInfo.parse(data);
        // Album data that is present but fails to parse, or parses to an empty list, makes the
        // draft invalid.
        if (albumListInfo == null || ListUtils.isEmptyList(albumListInfo.localAlbumList))
            return false;

        int size = albumListInfo.localAlbumList.size();
        // Every entry must be non-null, have a non-empty path and exist on the SD card; the first
        // failing entry returns false.
        for (int i = 0; i < size; i++) {
            LocalAlbumInfo info = albumListInfo.localAlbumList.get(i);
            if (info==null)
                return false;
            if (TextUtils.isEmpty(info.path))
                return false;
            if (!FileUtils3.isExistingOnSdCard(info.path))
                return false;
        }

        return true;
    }

    /**
     * 校验素材
     */
    private static boolean isAlbumInfoValid(LocalAlbumInfo info) {
        boolean ret = true;

        // A missing file fails first; then the trim range must fit the clip, e.g. duration 5000,
        // start 1000, end 4000 passes, while end 6000 (beyond duration) or end equal to start
        // fails.
        if (info == null || !FileUtils3.isExistingOnSdCard(info.path))
            ret = false;
        else if (info.duration <= 0 || info.duration < info.endTime || info.endTime <= info.startTime)
            ret = false;

        return ret;
    }

    /**
     * 产生默认草稿
     */
    private static VideoDraftBean createDefaultDraft() {
        DraftVersionInfo draftVersionInfo = new DraftVersionInfo();
        // These fixed version values are serialized by toString into the version string stored
        // with every draft this class creates.
        draftVersionInfo.versionName = "3.4.0.0.2";
        draftVersionInfo.versionCode = 1246;
        String draftVersion = draftVersionInfo.toString();

        // The same millisecond timestamp serves as both the draft name and its time; it is kept
        // strictly increasing so drafts created in the same millisecond still get distinct names.
        long timeStamp  = System.currentTimeMillis();
        // Two calls within the same millisecond, both reading 1000, yield 1000 and then 1001; a
        // clock that steps backwards also gets last+1.
        synchronized (DraftSyncUtils.class) {
            if (timeStamp <= sLastDraftTimeStamp) {
                timeStamp = sLastDraftTimeStamp + 1;
            }
            sLastDraftTimeStamp = timeStamp;
        }
        String draftName = String.valueOf(timeStamp);
        // The new draft belongs to whichever user CaptureProvided currently reports.
        String userId = CaptureProvided.instance().getUserId();
        return new VideoDraftBean(draftName, userId, timeStamp, 1, draftVersion);
    }

    /**
     * 删除草稿，完成后通知壳工程
     */
    public static void importCroppedDrafts(String param) {
        // Empty input, or JSON without a "list" array, returns without sending any result.
        if (TextUtils.isEmpty(param))
            return;

        // Malformed JSON is swallowed here, so the caller gets no result message at all.
        try {
            JSONObject json = new JSONObject(param);
            JSONArray croppedDraftArray = json.optJSONArray("list");
            if (croppedDraftArray == null)
                return;

            final List<CroppedDraftBean> croppedDraftList = CroppedDraftBean.getCroppedDraftListFromArrayStr(croppedDraftArray);
            // The listener is registered before the delete starts, so a callback fired during the
            // call is not missed; after the first deletion callback it reports an empty result and
            // unregisters itself.
            DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                @Override
                public void onDraftDeleted() {
                    PluginMessenger.sendMethodResult(114, "");
                    DraftManager.getInstance().removeListener(this);
                }
            });
            DraftManager.getInstance().deleteCroppedDrafts(croppedDraftList);

        } catch (JSONException e) {
        }
    }

    /**
     * 同步到会话记录/草稿箱：恢复草稿
     */
    public static void restoreDraft(final String source, String param) {
        String draftId = null;
        try {
            // This early return sits inside the try, so an empty param ends the call before any
            // parsing.
            if (TextUtils.isEmpty(param))
                return;

            JSONObject json = new JSONObject(param);
            // optString gives an empty string for a missing key; a parse error leaves draftId
            // null, and the check below stops on both cases.
            draftId = json.optString("beanStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(draftId))
            return;

        //查询会话记录/草稿箱选中的草稿信息
        CroppedDraftBean dbbean = new CroppedDraftBean();
        // The "beanStr" value is parsed as a CroppedDraftBean, and only its draftName is used for
        // the lookup.
        dbbean.parse(draftId);
        if (TextUtils.isEmpty(dbbean.draftName))
            return;

        DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
            @Override
            public void onDraftJsonLoaded(String param) {
                // The listener unregisters itself even when no draft JSON comes back, so a failed
                // lookup leaves no listener behind.
                if (!TextUtils.isEmpty(param)) {
                    VideoDraftBean bean = new VideoDraftBean();
                    bean.parse(param);

                    // The draft opens only if every album file still exists; otherwise the user
                    // sees a file-check error toast.
                    if (isAlbumListValid(bean)) {
                        DraftLauncher.openDraft(SchemeRouter.getInstance().getContext(), bean, source, "draft_box");
                    }
                    else {
                        ToastUtils.showToast(ResUtils.getString(R.string.host_draft_album_file_check_error));
                    }
                }
                DraftManager.getInstance().removeListener(this);
            }
        });
        // Triggers the load that ends in onDraftJsonLoaded above.
        DraftManager.getInstance().selectDraftByName(dbbean.draftName);
    }

    /**
     * 草稿转为CroppedDraftBean
     */
    private static CroppedDraftBean toCroppedDraftBean(VideoDraftBean draft) {
        // The cover path is chosen by draft kind. For a plain draft with resumePage 1, the order
        // is cover path, then video path, then the first album entry. For example, an empty cover
        // and video path "/a.mp4" yields "/a.mp4". Other resumePage values leave coverVideoPath
        // unset.
        if (draft == null) {
            return null;
        }

        CroppedDraftBean bean = new CroppedDraftBean();
        bean.draftName = draft.getDraftName();
        bean.userId = draft.getUserID();

        if (!TextUtils.isEmpty(draft.getSubTitle())) {
            bean.title = draft.getSubTitle();    //标题
        }

        // The numeric timestamp is carried as a string.
        bean.timeStamp = "" + draft.getTimeStamp();

        //bean.coverVideoPath:
        if (TextUtils.isEmpty(draft.getCartoonData())) {
            if (draft.getResumePage()==0) {
                // For resumePage 0, the cover is the first clip parsed from the video temp data,
                // if there is one.
                List<DraftClip> draftClipList = DraftClip.parseList(draft.getVideoTempData());
                if (draftClipList!=null && draftClipList.size()>0 && draftClipList.get(0)!=null) {
                    bean.coverVideoPath = draftClipList.get(0).path;
                }
            }
            else if (draft.getResumePage()==1) {
                if (!TextUtils.isEmpty(draft.getCoverPath())) {
                    bean.coverVideoPath = draft.getCoverPath();
                }
                else if (!TextUtils.isEmpty(draft.getVideoPath())) {
                    bean.coverVideoPath = draft.getVideoPath();
                }
                else {
                    if (!TextUtils.isEmpty(draft.getLocalAlbumData())) {
                        LocalAlbumListInfo albumListInfo = LocalAlbumListInfo.parse(draft.getLocalAlbumData());
                        if (albumListInfo==null || ListUtils.isEmptyList(albumListInfo.localAlbumList)) {
                            //ignore
                        }
                        else {
                            LocalAlbumInfo info = albumListInfo.localAlbumList.get(0);
                            if (info!=null && !TextUtils.isEmpty(info.path)) {
                                bean.coverVideoPath = info.path;
                            }
                        }
                    }
                }
            }
        }
        else {
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.parseJson(draft.getCartoonData());
            // For cartoon drafts, produceStatus 2 selects the compare path when cartoonType is 1
            // and the normal video path otherwise; any other status falls back to the original
            // video.
            if (2==cartoonDraft.produceStatus) {
                if (1==cartoonDraft.cartoonType) {
                    bean.coverVideoPath = cartoonDraft.cartoonComparePath;
                }
                else {
                    bean.coverVideoPath = cartoonDraft.cartoonNormalVideoPath;
                }
            }
            else {
                bean.coverVideoPath = cartoonDraft.originVideoPath;
            }
        }

        return bean;
    }

    /**
     * 导出草稿列表
     */
    public static void exportDraftList(String param) {
        String userId = null;
        try {
            JSONObject json = new JSONObject(param);
            // A missing "userId" becomes an empty string, which is still passed to
            // loadDraftsByUser.
            userId = json.optString("userId");

            DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                @Override
                public void onDraftsLoaded(ArrayList<VideoDraftBean> draftList) {
                    List<CroppedDraftBean> croppedDraftList = new ArrayList<CroppedDraftBean>();

                    // Drafts that convert to null are skipped, and a null or empty load still
                    // sends the serialized empty list.
                    if (draftList!=null && draftList.size()>0) {
                        for (int i=0; i<draftList.size(); i++) {
                            CroppedDraftBean croppedDraftBean = toCroppedDraftBean(draftList.get(i));
                            if (croppedDraftBean!=null) {
                                croppedDraftList.add(croppedDraftBean);
                            }
                        }
                    }

                    String ret = CroppedDraftBean.toJSonArrayStr(croppedDraftList);
                    PluginMessenger.sendMethodResult(112, ret);
                    DraftManager.getInstance().removeListener(this);
                }
            });
            DraftManager.getInstance().loadDraftsByUser(userId, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导入草稿列表
     */
    public static void importDraftList(String param) {
        try {
            // The input is a top-level JSON array of drafts, each with a "resources" array of
            // media entries.
            JSONArray json = new JSONArray(param);
            if (json.length() > 0) {
                List<VideoDraftBean> draftList = new ArrayList<VideoDraftBean>();

                for (int i = 0; i < json.length(); i++) {
                    // A fresh album list for each draft; entries that fail isAlbumInfoValid are
                    // dropped silently.
                    List<LocalAlbumInfo> draftAlbumList = new ArrayList<LocalAlbumInfo>();

                    // getJSONObject throws when an element is not an object, and the catch below
                    // then abandons the whole import without sending a result.
                    JSONObject obj = json.getJSONObject(i);
                    if (obj != null) {
                        JSONArray array = obj.optJSONArray("resources");
                        if (array != null && array.length() > 0) {
                            for (int k=0; k<array.length(); k++) {
                                JSONObject fileObj = array.getJSONObject(k);
                                if (fileObj != null) {
                                    LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                                    albumInfo.mediaType = fileObj.optInt("mediaType");
                                    albumInfo.path = fileObj.optString("path");
                                    albumInfo.duration = fileObj.optLong("duration");
                                    albumInfo.startTime = fileObj.optLong("startTime");
                                    albumInfo.endTime = fileObj.optLong("endTime");
                                    albumInfo.width = fileObj.optInt("width");
                                    albumInfo.height = fileObj.optInt("height");
                                    // Imported entries are marked selected.
                                    albumInfo.isSelected = true;
                                    if (isAlbumInfoValid(albumInfo)) {
                                        draftAlbumList.add(albumInfo);
                                    }
                                }
                            }
                        }
                    }

                    // A draft is created only if at least one of its resources passed validation,
                    // so some drafts may vanish from the import.
                    if (draftAlbumList.size()>0) {
                        VideoDraftBean draft = createDefaultDraft();
                        // Using resumePage 1 means toCroppedDraftBean later derives the cover from
                        // the cover path, the video path or the album list.
                        draft.setResumePage(1);
                        draft.setVisibility(1);
                        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("local_images", draftAlbumList));
                        draftList.add(draft);
                    }
                }

                // Registered before the save, it reports the insert result as a string, or an
                // empty string if none comes back, and then unregisters itself.
                DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                    @Override
                    public void onInsertResult(JSONObject obj) {
                        String ret = (obj!=null?obj.toString():"");
                        PluginMessenger.sendMethodResult(115, ret);
                        DraftManager.getInstance().removeListener(this);
                    }
                });
                DraftManager.getInstance().saveCompatDrafts(draftList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 外部设置域名
     */
    public static void setHostFromJson(String param) {
        // The stored host is cleared first, so empty input, bad JSON or a host equal to webBaseUrl
        // all leave it cleared; only a different host is saved.
        CaptureSpHelper.setCaptureNetHost("");
        if (TextUtils.isEmpty(param))
            return;

        try {
            JSONObject json = new JSONObject(param);
            String host = json.optString("host");
            if (MVideoNetworkConfig.webBaseUrl.equals(host))
                return;

            CaptureSpHelper.setCaptureNetHost(host);
        } catch (JSONException e) {
        }
    }
}
