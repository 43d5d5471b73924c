/*
 * Turns a plugin method name into a newly built CaptureMethod by exact, case-sensitive comparison
 * along one if-else chain; PluginInvoker calls it once per invoke and runs whatever comes back.
 * Handlers come from the draft package, the dispatch.invoke subpackages for launch, draft,
 * transfer and goods, and the plugin.impl and bridge packages. A name with no branch, null
 * included, and the one branch with an empty body yield null, which PluginInvoker treats as
 * nothing to do. The class a name selects is often worded differently from the name, so trace the
 * branch rather than guess from the name.
 */
package com.baidu.capture.dispatch;

import com.baidu.capture.plugin.impl.action.ActivityFinisher;
import com.baidu.capture.plugin.impl.action.AppDetailOpener;
import com.baidu.capture.plugin.impl.action.ConfigApplier;
import com.baidu.capture.plugin.impl.action.DuarReset;
import com.baidu.capture.plugin.impl.action.FeatureStatusQuery;
import com.baidu.capture.plugin.impl.action.LoginChangeNotifier;
import com.baidu.capture.plugin.impl.action.PassThroughResult;
import com.baidu.capture.draft.BatchInsertCompatDraftsMethod;
import com.baidu.capture.draft.ClearCacheWithoutDraftMethod;
import com.baidu.capture.draft.DeleteCroppedDraftListMethod;
import com.baidu.capture.draft.DeleteDraftByNameMethod;
import com.baidu.capture.draft.DraftIsDeletedMethod;
import com.baidu.capture.draft.GetCroppedDraftListMethod;
import com.baidu.capture.draft.GetCurrentEditDraftMethod;
import com.baidu.capture.draft.GetDetailDraftFilePathMethod;
import com.baidu.capture.draft.GetDraftFileNameMethod;
import com.baidu.capture.draft.GetLatestDraftMethod;
import com.baidu.capture.draft.InsertDbDraftBackUpMethod;
import com.baidu.capture.draft.QueryByDraftNameAndUserIdMethod;
import com.baidu.capture.draft.SetDraftFilePathMethod;
import com.baidu.capture.draft.UpdateDraftBeanAndDbMethod;
import com.baidu.capture.draft.UpdateDraftWithUserIdMethod;
import com.baidu.capture.dispatch.invoke.goods.UpdateGoodsInfo;
import com.baidu.capture.dispatch.invoke.goods.UpdateGoodsPermission;
import com.baidu.capture.dispatch.invoke.transfer.GetFilePath;
import com.baidu.capture.dispatch.invoke.transfer.ResumeTransfer;
import com.baidu.capture.dispatch.invoke.transfer.StartTransfer;
import com.baidu.capture.dispatch.invoke.transfer.StopTransfer;
import com.baidu.capture.dispatch.invoke.draft.CleanDrafts;
import com.baidu.capture.dispatch.invoke.draft.DeleteDraft;
import com.baidu.capture.dispatch.invoke.draft.PublishDraft;
import com.baidu.capture.dispatch.invoke.launch.ExecuteCommand;
import com.baidu.capture.dispatch.invoke.launch.SelectAlbumVideo;
import com.baidu.capture.dispatch.invoke.launch.StartCaptureActivity;
import com.baidu.capture.dispatch.invoke.launch.StartCartoonProduce;
import com.baidu.capture.dispatch.invoke.launch.StartCoverSelect;
import com.baidu.capture.dispatch.invoke.launch.StartDraftList;
import com.baidu.capture.dispatch.invoke.launch.StartKSongSelect;
import com.baidu.capture.dispatch.invoke.launch.StartLocalVideo;
import com.baidu.capture.dispatch.invoke.launch.StartMusicAssort;
import com.baidu.capture.dispatch.invoke.launch.StartPreview;
import com.baidu.capture.dispatch.invoke.launch.StartVideoClip;
import com.baidu.capture.plugin.impl.control.AsyncPublishSetter;
import com.baidu.capture.plugin.impl.control.CloudStatusQuery;
import com.baidu.capture.plugin.impl.control.LoginStateQuery;
import com.baidu.capture.plugin.impl.control.LoginStateQueryFallback;
import com.baidu.capture.plugin.impl.control.PublishCancel;
import com.baidu.capture.plugin.impl.control.PublishRelease;
import com.baidu.capture.plugin.impl.control.PublishRetry;
import com.baidu.capture.plugin.impl.control.PublishStart;
import com.baidu.capture.plugin.impl.control.PublishedFileQuery;
import com.baidu.capture.plugin.impl.control.PublishedFolderClear;
import com.baidu.capture.bridge.AlbumAuthorityHandler;
import com.baidu.capture.bridge.ArParamsHandler;
import com.baidu.capture.bridge.AttachInfoUpdater;
import com.baidu.capture.bridge.AuthorityUpdateHandler;
import com.baidu.capture.bridge.BackUpRevertHandler;
import com.baidu.capture.bridge.CaptureInitHandler;
import com.baidu.capture.bridge.CartoonStopHandler;
import com.baidu.capture.bridge.ConfigResetHandler;
import com.baidu.capture.bridge.ConfigSaveHandler;
import com.baidu.capture.bridge.ExtParamsQuery;
import com.baidu.capture.bridge.ExtParamsSetter;
import com.baidu.capture.bridge.IsInitializedQuery;
import com.baidu.capture.bridge.PopLimitQuery;
import com.baidu.capture.bridge.SdkTaskInvoker;
import com.baidu.capture.bridge.SelectTopicUpdater;
import com.baidu.capture.bridge.StartDataHandler;
import com.baidu.capture.bridge.UserIdHandler;

/**
 * The factory has no fields, so a fresh factory per invoke, as PluginInvoker creates it, behaves
 * the same as a shared one.
 */
public class MethodFactory {

    /**
     * Each literal sits on the left of equals, so a null methodName matches no branch and ends at
     * the final else instead of throwing. Every literal appears once, so branch order never
     * changes the result.
     */
    public CaptureMethod createMethod(String methodName) {
        if ("startCaptureActivity".equals(methodName)) {
            // Each returning branch builds a new handler and keeps no reference to it, so no
            // handler instance is shared between invokes.
            return new StartCaptureActivity();
        } else if ("initStartData".equals(methodName)) {
            return new StartDataHandler();
        } else if ("setAsyncPublish".equals(methodName)) {
            return new AsyncPublishSetter();
        } else if ("startDrafListActivity".equals(methodName)) {
            return new StartDraftList();
        } else if ("getLatestDraft".equals(methodName)) {
            // GetLatestDraftMethod passes the whole request string to Capture.getLatestDraft and
            // answers through the callback with the draft as JSON text.
            return new GetLatestDraftMethod();
        } else if ("onMuxerStatus".equals(methodName)) {
            // This builds DeleteDraft from dispatch.invoke.draft, not a class from the draft
            // package such as DeleteDraftByNameMethod.
            return new DeleteDraft();
        } else if ("draftIsDeleted".equals(methodName)) {
            return new DraftIsDeletedMethod();
        } else if ("setData".equals(methodName)) {
            return new ArParamsHandler();
        } else if ("setAuthorityAlbumResult".equals(methodName)) {
            return new AlbumAuthorityHandler();
        } else if ("openAppDetailPage".equals(methodName)) {
            return new AppDetailOpener();
        } else if ("finishAllActivity".equals(methodName)) {
            return new ActivityFinisher();
        } else if ("getPublishedFile".equals(methodName)) {
            return new PublishedFileQuery();
        } else if ("getDraftChildFile".equals(methodName)) {
            // 无对应实现，返回 null
        } else if ("getTempMusicPath".equals(methodName)) {
            // getTempMusicPath is served by GetFilePath from the transfer package, alongside the
            // music names further down.
            return new GetFilePath();
        } else if ("setDraftFilePath".equals(methodName)) {
            return new SetDraftFilePathMethod();
        } else if ("getPopLimit".equals(methodName)) {
            return new PopLimitQuery();
        } else if ("onLiginChanged".equals(methodName)) {
            return new LoginChangeNotifier();
        } else if ("clearPublishedFolder".equals(methodName)) {
            return new PublishedFolderClear();
        } else if ("updateDraftwithUserId".equals(methodName)) {
            // Matching is exact, so "updateDraftWithUserId" with a capital W would fall through to
            // null; only this spelling reaches UpdateDraftWithUserIdMethod.
            return new UpdateDraftWithUserIdMethod();
        } else if ("updateTopic".equals(methodName)) {
            return new SelectTopicUpdater();
        } else if ("startPreviewActivity".equals(methodName)) {
            return new StartPreview();
        } else if ("startClipActivity".equals(methodName)) {
            return new StartVideoClip();
        } else if ("insertDbDraftBackUp".equals(methodName)) {
            // insertDbDraftBackUp and updateDraftBeanAndDB both expect request JSON with
            // "videoDraftBeanJsonString" and "isSync" keys.
            return new InsertDbDraftBackUpMethod();
        }  else if ("updateDraftBeanAndDB".equals(methodName)) {
            return new UpdateDraftBeanAndDbMethod();
        }  else if ("deleteDraftByDraftName".equals(methodName)) {
            // DeleteDraftByNameMethod uses the raw request as the draft name, not JSON, unlike its
            // neighbours.
            return new DeleteDraftByNameMethod();
        } else if ("getCurrentEditDraft".equals(methodName)) {
            return new GetCurrentEditDraftMethod();
        } else if ("queryByDraftNameAndUserId".equals(methodName)) {
            return new QueryByDraftNameAndUserIdMethod();
        } else if ("isInitialized".equals(methodName)) {
            return new IsInitializedQuery();
        } else if ("getDetailDraftFilePath".equals(methodName)) {
            // getDetailDraftFilePath and getDraftFileName both rest on CachePaths.getSessionId();
            // the first joins a "fileName" from the request onto that session's draft directory.
            return new GetDetailDraftFilePathMethod();
        } else if ("getDraftFileName".equals(methodName)) {
            return new GetDraftFileNameMethod();

        } else if ("init".equals(methodName)) {
            // PluginInvoker has already run Application.init and Capture.init before this factory
            // is reached, so for "init" this handler also runs after both.
            return new CaptureInitHandler();
        } else if ("initPostManager".equals(methodName)) {
            // initPostManager selects UserIdHandler from the bridge package, while the names from
            // releaseOfPostManager through checkVideo pick classes from the control package.
            return new UserIdHandler();
        } else if ("releaseOfPostManager".equals(methodName)) {
            return new PublishRelease();
        } else if ("getPublishProgressEntity".equals(methodName)) {
            return new CloudStatusQuery();
        } else if ("setFollowSyncIconCloseTimes".equals(methodName)) {
            return new PublishStart();
        } else if ("retryOfPostManager".equals(methodName)) {
            return new PublishRetry();
        } else if ("isPublishVideo".equals(methodName)) {
            // isPublishVideo builds LoginStateQueryFallback, while checkVideo below builds
            // LoginStateQuery; the two are separate classes.
            return new LoginStateQueryFallback();
        } else if ("setIndexSyncIconCloseTimes".equals(methodName)) {
            return new PublishCancel();
        } else if ("checkVideo".equals(methodName)) {
            return new LoginStateQuery();
        } else if ("stopMusic".equals(methodName)) {
            // The three music names map to transfer classes: stopMusic to StopTransfer,
            // releaseMusic to ResumeTransfer and playNoLoop to StartTransfer.
            return new StopTransfer();
        } else if ("releaseMusic".equals(methodName)) {
            return new ResumeTransfer();
        } else if ("playNoLoop".equals(methodName)) {
            return new StartTransfer();
        } else if ("resetFirstlyShootGuideHttpStatus".equals(methodName)) {
            // The two first-shoot guide names select bridge config handlers: the reset name builds
            // ConfigSaveHandler and the login name builds ConfigResetHandler.
            return new ConfigSaveHandler();
        } else if ("loginForFirstlyShootGuide".equals(methodName)) {
            return new ConfigResetHandler();
        } else if ("startLocalVideoActivity".equals(methodName)) {
            return new StartLocalVideo();
        } else if ("downloadAIodel".equals(methodName)) {
            return new SdkTaskInvoker();
        } else if ("startMusicAssortActivity".equals(methodName)) {
            return new StartMusicAssort();
        } else if ("startUgcVideoKSongSelectActivity".equals(methodName)) {
            return new StartKSongSelect();
        } else if ("updateGoodsInfo".equals(methodName)) {
            // updateGoodsInfo and updateGoodsPermission use the goods classes, while
            // updateAttachInfo between them uses AttachInfoUpdater from the bridge package.
            return new UpdateGoodsInfo();
        } else if ("updateAttachInfo".equals(methodName)) {
            return new AttachInfoUpdater();
        } else if ("updateGoodsPermission".equals(methodName)) {
            return new UpdateGoodsPermission();
        } else if ("startCartoonVideoProduceActivity".equals(methodName)) {
            return new StartCartoonProduce();
        } else if ("stopCartoonProduce".equals(methodName)) {
            return new CartoonStopHandler();
        } else if ("onNetAvailable".equals(methodName)) {
            return new DuarReset();
        } else if ("getCroppedDraftList".equals(methodName)) {
            // The cropped-draft names reach DraftSyncUtils through the draft package:
            // getCroppedDraftList calls exportDraftList and deleteCroppedDraftList calls
            // importCroppedDrafts. doCroppedDraftClick builds ExecuteCommand from the launch
            // package.
            return new GetCroppedDraftListMethod();
        } else if ("doCroppedDraftClick".equals(methodName)) {
            return new ExecuteCommand();
        } else if ("deleteCroppedDraftList".equals(methodName)) {
            return new DeleteCroppedDraftListMethod();
        } else if ("batchInsertCompatDrafts".equals(methodName)) {
            return new BatchInsertCompatDraftsMethod();
        } else if ("getCachedSize".equals(methodName)) {
            // getCachedSize builds FeatureStatusQuery from the action package;
            // clearCacheWithoutDraft builds the draft-package handler that cancels the
            // CaptureServices countdown.
            return new FeatureStatusQuery();
        } else if ("clearCacheWithoutDraft".equals(methodName)) {
            return new ClearCacheWithoutDraftMethod();
        } else if ("switchHost".equals(methodName)) {
            return new ConfigApplier();
        } else if ("GetUpdateConfig".equals(methodName)) {
            // This literal starts with a capital G, so "getUpdateConfig" would not match and would
            // return null.
            return new PassThroughResult();
        } else if ("start_host_muxer".equals(methodName)) {
            // The two underscore names pick invoke.draft classes: start_host_muxer builds
            // PublishDraft and abort_host_muxer builds CleanDrafts.
            return new PublishDraft();
        } else if ("abort_host_muxer".equals(methodName)) {
            return new CleanDrafts();
        } else if ("startCoverSelectActivity".equals(methodName)) {
            return new StartCoverSelect();
        } else if ("setExtParams".equals(methodName)) {
            return new ExtParamsSetter();
        } else if ("getExtParams".equals(methodName)) {
            return new ExtParamsQuery();
        } else if ("onSelectVideoFromAlbum".equals(methodName)) {
            return new SelectAlbumVideo();
        } else if ("authorityUpdateConfig".equals(methodName)) {
            return new AuthorityUpdateHandler();
        } else if ("revertBackUp".equals(methodName)) {
            return new BackUpRevertHandler();
        } else {
            // Any other name, or null, lands here; PluginInvoker then runs nothing and sends no
            // callback result, so the caller gets no error code.
            return null;
        }

        // Reached only from the empty getDraftChildFile branch, since every other branch returns
        // first.
        return null;
    }
}
