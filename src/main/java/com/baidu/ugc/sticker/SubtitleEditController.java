/*
 * Runs the subtitle and text-sticker editing panel over a video preview. Tab 1 handles text
 * stickers through a TextStickerEditor, and tab 2 handles subtitle lines laid out on the shaft.
 * The host supplies the player, a SubtitleSource and style data. onClick then startEditing backs
 * up the subtitles, the config and the sticker media; close and back hand those backups to
 * commitTextStickers and commitSubtitles, while confirm pushes the live lists through
 * applySubtitleChanges. Subtitles are cached per source key, both raw and as TimeRange-mapped
 * copies. Intelligent extraction mixes clip audio on a worker thread, then runs SubtitleExtractor
 * on the main thread.
 */
package com.baidu.ugc.sticker;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.audio.AudioSpeedProcessor;
import com.baidu.ugc.bean.DanmakuConfig;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.draft.muxer.SubTitleTimeFilter;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.data.MediaData;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayProgressListener;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.richstickervideo.view.SubtitleEditLayout;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;
import com.baidu.ugc.richstickervideo.view.shaft.MultSubRichStickerLayout;
import com.baidu.ugc.richstickervideo.view.shaft.VideoShaft;
import com.baidu.ugc.subtitle.SubtitleExtractor;
import com.baidu.ugc.subtitle.render.TextBitmapRenderer;
import com.baidu.ugc.subtitle.render.TextStickerEditor;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.timeline.TrackDurations;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls subtitle and text sticker editing on the video preview page.
 */

public class SubtitleEditController implements View.OnClickListener,
        BottomOperateBar.OnOperationClickListener,
        SubtitleEditLayout.OnSubtitleEditListener,
        SubtitleEditToolView.OnTextWordsEditListener,
        SubtitleEditLayout.OnSubtitleEditCallback,
        SubtitleEditLayout.OnPlayControlListener,
        PlayProgressListener,
        MultSubRichStickerLayout.SubtitleRangeListener,SubtitleEditToolView.OnTextWordsListener,
        SubtitleEditLayout.OnDoOperateListener {

    /**
     * caches keyed by SubtitleSource.getKey():
     * merged audio path, subtitles and their time-mapped copies.
     */
    private Map<String ,String> audioPaths = new HashMap<>();
    private Map<String ,List<SubTitleUnit>> subtitlesByKey = new HashMap<>();
    /**
     * The mapped entry for a key can be null, since commitSubtitles and setTimeMapper store
     * whatever list they built, so readers such as hasSubtitles and currentSubtitleList fall back
     * to subtitlesByKey when it is missing.
     */
    private Map<String ,List<SubTitleUnit>> extractedByKey = new HashMap<>();
    private BaseActivity activity;
    private GLMediaPreviewView previewView;
    private UgcPreViewFrameLayout previewFrame;
    private RelativeLayout rootLayout;
    private LoadingDialog loadingDialog;
    private SubTitleConfig subtitleConfig;
    /**
     * Deep copy of subtitleConfig made by a JSON round trip in copySubtitlesForEdit;
     * commitSubtitles hands it back to the source and rebuilds subtitleConfig from it, so a closed
     * session does not keep style changes made while editing.
     */
    private SubTitleConfig tempSubtitleConfig;
    private SubtitleEditLayout editLayout;
    private CommonDialog confirmDialog;

    private TextView previewTextView;
    private MultimediaSource player;
    private final ViewStub layoutStub;
    /**
     * Segments and sticker data captured by refreshMediaSnapshot at edit start; hasMediaChanged
     * compares against initialDataList, and commitTextStickers passes both lists to
     * player.restoreStickerData.
     */
    private List<MediaSegment> initialSegments;
    private List<MultiMediaData> initialDataList;
    private TextStickerEditor textEditor;
    /**
     * Media the style, font and colour tools act on; on the subtitle tab it is a synthetic
     * MultiMediaData built in onSliderSelectionChanged rather than a real player sticker.
     */
    private MultiMediaData selectedData;
    //backup edit's original subtitles
    private List<SubTitleUnit> cachedSubtitles;
    /**
     * Created lazily on the first hasMediaChanged call and reused to serialise both the snapshot
     * and the current sticker list.
     */
    private JsonBridge dataComparator;
    /**
     * whether in editing state.
     */
    private boolean editing;
    /***
     * modified and has not been saved
     */
    private boolean dirty;
    /**
     * When set, the host is shown the clipped and shifted copies held in extractedByKey instead of
     * the raw lists in subtitlesByKey.
     */
    private TimeRange timeMapper;
    private MediaExtData styleConfig;
    private SubtitleSource subtitleSource;
    /**
     * Fraction of the preview height by which onLayoutChanged moved the preview up;
     * resetPreviewOffset and onRestoreScroll pass it back to translatePreview to return to 0.
     */
    private float scrollOffset;
    private View subtitleButton;

    private String reportValue = "";
    private String reportFrom = "";
    private String reportExtra = "";
    private String reportTag = "";
    private String reportPageName = "video_subtitle_edit";
    private SubtitleExtractor extractor;

    /**
     * Set when an extraction starts; the result and error callbacks subtract it from the current
     * time to report how long the request took.
     */
    private long extractStartTime;
    /**
     * Reported as the "type" of extraction requests; startSubtitleExtract switches it to "manual",
     * and only when a report callback exists.
     */
    private String extractMode = "auto";
    /**
     * Result of isSameMediaRange for the last non-playback selectMedia call; the edit tool opens
     * only when it is true.
     */
    private boolean sameRange = false;

    /**
     * Host side of the controller: getKey indexes all three caches, showSubtitles feeds the
     * preview, saveSubtitles persists, and the synced flag of onSubtitleConfigChanged carries the
     * update argument of applySubtitleChanges.
     */
    public interface SubtitleSource {
        String getKey();
        List<MultiMediaData> getMediaDataList();
        void showSubtitles(List<SubTitleUnit> subtitles);
        void saveSubtitles(List<SubTitleUnit> subtitles);

        void onSubtitleConfigChanged(SubTitleConfig config, boolean synced);

        void setEditing(boolean editing);
        void setPlayButtonVisible(boolean visible);
    }

    /**
     * Looks the views up through the activity cast to MAActivity, so the activity passed in must
     * be one. setSubtitleButtonVisible may turn the VISIBLE request into GONE, depending on the
     * start configuration.
     */
    public SubtitleEditController(BaseActivity activitys,
                                  UgcPreViewFrameLayout previewFrame,
                                  GLMediaPreviewView previewView) {
        activity = activitys;
        this.previewView = previewView;
        layoutStub = (ViewStub) ((MAActivity)activity).findViewById(
                ResourceIds.ugc_preview_stub_subtitle_layout);
        subtitleButton = ((MAActivity) activity).findViewById(
                ResourceIds.ugc_capture_subtitle);
        previewTextView = (TextView) ((MAActivity)activity).findViewById(ResourceIds.ugc_preview_text);
        MyImageView iv = (MyImageView)((MAActivity)activity).findViewById(
                ResourceIds.ugc_capture_iv);

        setSubtitleButtonVisible(View.VISIBLE);
        this.previewFrame = previewFrame;

        subtitleButton.setOnClickListener(this);
    }

    /**
     * Reads the keyboard state before hiding it, because hideKeyboard changes that state; the
     * preview is moved from scrollOffset back to 0 only when the keyboard had been up.
     */
    private void resetPreviewOffset(){
        if(editLayout == null){
            return;
        }
        boolean visible = editLayout.isKeyboardShowing();
        editLayout.hideKeyboard();
        if(previewFrame != null && visible){
            previewFrame.translatePreview(scrollOffset, 0, previewView.getHeight());
        }
    }

    private void dismissLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * A ViewStub can be inflated once, so editLayout doubles as the guard. setCoverEntity runs
     * before initViews, so styleConfig must be set first. initTextEditor returns early without a
     * player, so setPlayer must come before startEditing.
     */
    private void initEditLayout(){
        if(layoutStub == null) return;
        if(editLayout == null){
            editLayout = (SubtitleEditLayout) layoutStub.inflate();
            editLayout.setVisibility(View.INVISIBLE);
            editLayout.setOnOperationLayoutClickListener(this);
            editLayout.setOnSubtitleEditListener(this);
            editLayout.setOnTextWordsEditListener(this);
            editLayout.setOnSubtitleEditCallback(this);
            editLayout.setOnPlayContorlListener(this);
            editLayout.setOnDoOperateListener(this);
            editLayout.setOnTextWordsListener(this);

            editLayout.setCoverEntity(styleConfig);
            editLayout.initViews();
            initTextEditor();
            setPreviewActivity((UgcVideoPreviewActivity) activity);
            previewTextView.setText(editLayout.getCurrentTab() == 1 ?
                    ResUtils.getString(StringRes.ugc_capture_text) : ResUtils.getString(
                            StringRes.ugc_capture_subtitle));
            if(editLayout.getVideoShaft()!=null){
                editLayout.getVideoShaft().setSubtitleRangeChangeListener(this);

            }
            if(editLayout.getVideoShaft()!=null){
                // Maps a shaft fraction onto the player's timeline; for example, 0.25 on a 40000
                // ms video pauses playback and seeks to 10000 ms.
                editLayout.getVideoShaft().setOnProgressChangeListener(new VideoShaft.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(float fraction) {
                        pausePlayer();
                        long progress = (long) (player.getDuration() * fraction);
                        seekPlayer(progress);
                    }
                });
            }
        }
    }

    /**
     * refresh the text stickers on the shaft when the text tab is shown
     */
    private void refreshTextStickers(){
        if(textEditor == null || editLayout == null) return;
        if(1 != editLayout.getCurrentTab()) return;
        textEditor.loadSubtitles();
        List<SubTitleUnit> segments = textEditor.getSubtitles();
        getSubtitleShaft().setStickerList(segments, "text");
    }

    /**
     * Needs both activity and player, otherwise textEditor stays null and the text-tab paths that
     * check it do nothing. The canvas takes the preview's current size, and the first font and
     * first style in styleConfig become the defaults.
     */
    private void initTextEditor() {
        if(activity == null || player == null) return;
        textEditor = new TextStickerEditor(activity,player);
        textEditor.setText("text");
        if(previewView!=null){
            textEditor.setCanvasSize(previewView.getWidth(), previewView.getHeight());
        }
        if(styleConfig!=null){
            if(!ListUtils.isEmptyList(styleConfig.fonts)){
                textEditor.setFont(styleConfig.fonts.get(0));
            }
            if(!ListUtils.isEmptyList(styleConfig.styles)){
                textEditor.setTextStyle(styleConfig.styles.get(0));
            }
        }
    }

    /**
     * compare the last selected text media with cur media for updating ui.
     * @param data
     * @return
     */
    private boolean isSameMediaRange(MultiMediaData data){
        if(data == null || originData == null){
            return false;
        }
        if(StringUtils.isBlank(data.uuid)){
            return false;
        }
        if(StringUtils.isBlank(originData.uuid)){
            return false;
        }
        if(!originData.uuid.equals(data.uuid)){
            return false;
        }
        if(originData.start != data.start || originData.end != data.end){
            return false;
        }
        return true;
    }

    /**
     * Dereferences editLayout without a check, so callers must run after initEditLayout.
     */
    private boolean isEditLayoutVisible(){
        return editLayout.getVisibility() == View.VISIBLE;
    }

    private void pausePlayer() {
        if(player!=null && player.isPlaying()){
            player.pause();
        }
    }

    /**
     * Drops the current selection, the item used for the same-range check and the unit under edit;
     * setEditIndex(-1) clears the editor's index as well.
     */
    private void clearSelection(){
        this.selectedData = null;
        this.originData = null;
        editingUnit = null;
        if(textEditor !=null){
            textEditor.setEditIndex(-1);
        }
    }

    @Override
    public void onPlayToggle() {
        if(player!=null){
            if(player.isPlaying()){
                player.pause();
                if(subtitleSource != null){
                    subtitleSource.setPlayButtonVisible(true);
                }
            }else{
                player.play();
                if(player != null){
                    player.clearStickerSelection();
                }
                if(editLayout != null){
                    editLayout.getVideoShaft().clearSelection();
                }
                if(subtitleSource != null){
                    subtitleSource.setPlayButtonVisible(false);
                }
            }
        }
    }

    public void setReportTag(String tag) {
        reportTag = tag;
    }

    /**
     * Writes the backup taken in copySubtitlesForEdit back to the source and caches, which is how
     * close and back discard a session. An empty backup removes both cache entries and sends null
     * to the host; otherwise each unit is cloned, and a mapped copy is collected when a timeMapper
     * is set.
     */
    private void commitSubtitles(){
        if(this.subtitleSource == null) return;
        if(ListUtils.isEmptyList(cachedSubtitles)){
            subtitlesByKey.remove(subtitleSource.getKey());
            extractedByKey.remove(subtitleSource.getKey());
            subtitleSource.showSubtitles(null);
            subtitleSource.saveSubtitles(null);
            if(editLayout!=null && editLayout.getCurrentTab() == 2){
                editLayout.setIntelligentSubtitleVisibility(true);
            }
        }else{
            List<SubTitleUnit> subtitles = new ArrayList<>();
            List<SubTitleUnit> filteredSubtitles = (timeMapper!=null) ? new ArrayList<SubTitleUnit>() : null;
            int len = ListUtils.sizeOf(cachedSubtitles);
            for(int i=0;i<len;i++){
                SubTitleUnit s = ListUtils.getItemAt(cachedSubtitles, i);
                if(s == null) continue;
                // Cleared on the backup unit before cloning, so the clones that are cached and
                // saved also carry false.
                s.mIsNeedCache = false;
                try {
                    subtitles.add(s.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // Builds the mapped list in the same pass; filteredSubtitles is null when there is
                // no mapper.
                SubTitleTimeFilter.addIfInRange(timeMapper, filteredSubtitles, s);

            }
            if(timeMapper!=null){
                subtitleSource.showSubtitles(filteredSubtitles);
            }else{
                subtitleSource.showSubtitles(subtitles);
            }
            subtitlesByKey.put(subtitleSource.getKey(),subtitles);
            extractedByKey.put(subtitleSource.getKey(), filteredSubtitles);
            subtitleSource.saveSubtitles(subtitles);
        }

        // The config copy is pushed as synced, and subtitleConfig becomes a fresh copy of it, so
        // later edits to subtitleConfig do not alter tempSubtitleConfig.
        if(tempSubtitleConfig != null){
            subtitleSource.onSubtitleConfigChanged(tempSubtitleConfig,true);
            subtitleConfig =  SubTitleConfig.fromJson(SubTitleConfig.toJson(tempSubtitleConfig));
        }

    }

    /**
     * With no snapshot, no current text stickers or no editor, it only restores the snapshot.
     * Otherwise it deletes through textEditor every text sticker whose text is just a hint, plus
     * non-hint stickers whose uuid and path both match a snapshot entry, then restores the
     * snapshot data and segments.
     */
    private void commitTextStickers(){
        if(player ==null) return;
        List<MultiMediaData> texts = player.getStickerDataList(false);

        if(ListUtils.isEmptyList(initialDataList) || ListUtils.isEmptyList(texts) || textEditor == null){
            //   reset original selected state of medias
            player.restoreStickerData(initialDataList, initialSegments);
            return;
        }
        for(int i=0;i<texts.size();i++){
            MultiMediaData text = texts.get(i);
            if (text == null) {
                continue;
            }
            // Stickers without a "text" value are left alone and are not deleted.
            String ext = text.getExt("text");
            if (TextUtils.isEmpty(ext)) {
                continue;
            }
            if(!TextUtils.equals(ResUtils.getString(StringRes.ugc_capture_text_words_hint),ext) &&
                    !TextUtils.equals(ResUtils.getString(StringRes.subtitle_input_chinese_hint),ext)){
                for(int j=0;j<initialDataList.size();j++){
                    MultiMediaData originData = initialDataList.get(j);
                    if(originData== null){
                        continue;
                    }
                    if(!text.uuid.equals(originData.uuid)){
                        continue;
                    }

                    if(!TextUtils.equals(text.path, originData.path)){
                        continue;
                    }
                    textEditor.deleteMedia(text);
                }
            }else{//empty or just hint words
                textEditor.deleteMedia(text);
            }
        }
        //   reset original selected state of medias
        player.restoreStickerData(initialDataList, initialSegments);

    }

    private void seekPlayer(long time) {
        if(player!=null){
            player.seekTo(time);
        }
    }

    /**
     * Pauses, then seeks to the earliest raw subtitle and scrolls the shaft to it; with no
     * subtitles it seeks to 0.
     */
    private void seekToFirstSubtitle() {
        SubTitleUnit first = findEarliestSubtitle();
        if(player != null){
            player.pause();
            if(first!=null){
                seekPlayer(first.startTime);
                if(getSubtitleShaft() != null){
                    getSubtitleShaft().locateSticker(first);
                }
            }else{
                seekPlayer(0);
            }
        }
    }

    //for continually editing
    private void copySubtitlesForEdit(){
        if(this.subtitleSource == null) return;
        // The JSON round trip gives an independent config copy.
        tempSubtitleConfig = SubTitleConfig.fromJson(SubTitleConfig.toJson(subtitleConfig));

        // subtitle and its config both of copies.
        List<SubTitleUnit> subtitles = subtitlesByKey.get(subtitleSource.getKey());
        if(cachedSubtitles == null){
            cachedSubtitles = new ArrayList<>();
        }
        cachedSubtitles.clear();
        if(ListUtils.isEmptyList(subtitles)) return;
        int len = ListUtils.sizeOf(subtitles);
        for(int i=0;i<len;i++){
            SubTitleUnit s = ListUtils.getItemAt(subtitles, i);
            if(s == null) continue;
            try {

                cachedSubtitles.add(s.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * save multiMediaData.selected & its segments,in case of user cancels editing.
     */
    private void refreshMediaSnapshot(){
        if(player == null) return;
        initialDataList = player.getStickerDataList(true);
        initialSegments = player.getStickerSegments(true);
        List<MultiMediaData> all = player.getStickerDataList(false);
        if(!ListUtils.isEmptyList(all)){
            for(int i=0;i<all.size();i++){
                MultiMediaData media = all.get(i);
                if(media == null) continue;
                String path = media.path;
                if(StringUtils.isBlank(path)) continue;
                media.setExt("temp_path", path);
            }
        }
    }

    /**
     * Prefers the mapped list when a mapper is set and falls back to the raw list; it needs
     * subtitleSource to be set.
     */
    public boolean hasSubtitles(){
        List<SubTitleUnit> subtitles = null;
        if(timeMapper!=null){
            subtitles = extractedByKey.get(subtitleSource.getKey());
        }
        if(subtitles==null){
            subtitles = subtitlesByKey.get(subtitleSource.getKey());
        }
        return !ListUtils.isEmptyList(subtitles);
    }

    public View getSubtitleButton() {
        return subtitleButton;
    }

    public MultSubRichStickerLayout getSubtitleShaft() {
        if(editLayout!=null && editLayout.getVideoShaft()!=null){
            return editLayout.getVideoShaft().getSubtitleShaft();
        }
        return null;
    }

    /***
     * enable the clear button only when there are subtitles.
     */
    private void updateClearButtonState() {
        boolean hasSubtitles = subtitleSource != null && !ListUtils.isEmptyList(subtitlesByKey.get(subtitleSource.getKey()));
        if (editLayout != null) {
            editLayout.getClearSubtitleLayout().setEnabled(hasSubtitles);
            editLayout.getClearSubtitleLayout().setAlpha(hasSubtitles ? 1 : 0.3f);
        }
    }

    /**
     * Checks the raw cache only, so subtitles clipped away by the mapper still count.
     */
    public boolean hasExtractedSubtitles(){
        return this.subtitleSource!=null&&!ListUtils.isEmptyList(subtitlesByKey.get(subtitleSource.getKey()));
    }

    /**
     * Must run before commitTextStickers and commitSubtitles on the close paths;
     * setEditStickerType("") and exitStickerEdit take the player out of sticker editing, and the
     * selection is dropped last.
     */
    public void exitEditMode(View view) {
        editing = false;
        this.dirty = false;
        if(this.subtitleSource!=null){
            subtitleSource.setEditing(false);
            subtitleSource.setPlayButtonVisible(false);
        }

        if (previewFrame != null) {
            previewFrame.hideToolsView(view);
            previewFrame.setCanDrag(true);
        }

        editLayout.hideLayout();
        if (player != null) {
            player.setEditStickerType("");
            player.exitStickerEdit();
        }

        this.clearSelection();
    }

    /**
     * Compares the JSON of the snapshot with the JSON of the current sticker list; any textual
     * difference, including a changed order, counts as a change.
     */
    private boolean hasMediaChanged(){
        if(player ==null)return false;
        if(dataComparator == null){
            dataComparator = new JsonBridge();
        }
        String origins = dataComparator.toJson(initialDataList);
        List<MultiMediaData> nows = player.getStickerDataList(false);
        String currents = dataComparator.toJson(nows);
        if(!TextUtils.equals(origins, currents)){
            return true;
        }
        return false;
    }


    public boolean isEditing(){

        // Counts as editing when the flag is set or the layout is still visible, which covers the
        // time between exitEditMode clearing the flag and the layout finishing hiding.
        return editLayout!=null && (editing || editLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns true when the back press is consumed. A dirty session or changed stickers asks
     * first, and confirming discards the edits; otherwise a visible layout is closed and restored
     * at once.
     */
    public boolean handleBackPressed(){
        if(editLayout == null){
            return false;
        }
        if(!isEditing()){
            return false;
        }
        //for key and outer click listener
        if(editLayout.handleBackPressed()){
            return true;
        }
        if(dirty || hasMediaChanged()){//show confirm Dialog
            // One dialog is shared by the back, clear, close and re-extract flows; each flow
            // resets title, message and both buttons before show, so the listeners of the last
            // flow are the ones that apply.
            if(confirmDialog==null)
            confirmDialog = new CommonDialog(((SuperBaseActivity)activity).getActivity());
            confirmDialog.setTitleText(StringRes.extract_subtitle_back_title);
            confirmDialog.setFirstMessage(StringRes.extract_subtitle_back_tip);
            confirmDialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setConfirmButton(StringRes.ugc_draft_confirm
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            if(isEditLayoutVisible()){
                                exitEditMode(editLayout);
                                commitTextStickers();
                                commitSubtitles();
                            }
                        }
                    });
            confirmDialog.show();
            return true;
        }

        if(isEditLayoutVisible()){
            exitEditMode(editLayout);
            commitTextStickers();
            commitSubtitles();
            return true;
        }
        return false;
    }

    /**
     * Clears selection on the player, in the controller and on the shaft; it needs editLayout to
     * exist.
     */
    public void stopPlayback(){
        if(player!=null){
            player.clearStickerSelection();
        }
        clearSelection();
        editLayout.getVideoShaft().clearSelection();
    }

    /**
     * Nulling extractor makes the next startExtractTask build a new one with fresh listeners.
     */
    public void release(){
        if(extractor!=null){
            extractor.release();
            extractor = null;
        }
        if(editLayout!=null && editLayout.getVideoShaft()!= null){
            editLayout.getVideoShaft().release();
        }
    }

    /**
     * Cancelling lets the extractor's onCancelled dismiss the loading dialog; the preview is then
     * moved back if the keyboard had moved it.
     */
    public void pauseEditing(){
        if(extractor!=null){
            extractor.cancel();
        }
        resetPreviewOffset();
    }


    /**
     * Rebuilds the mapped copy for the current key from the raw cache and stores it even when
     * null; the host is updated only when a list comes back.
     */
    public void setTimeMapper(TimeRange timeMapper) {
        this.timeMapper = timeMapper;

        if(subtitleSource!=null){
            List<SubTitleUnit> mapped = subtitlesByKey.get(subtitleSource.getKey());
            List<SubTitleUnit> filtered = mapSubtitlesToTimeline(this.timeMapper, mapped);
            extractedByKey.put(subtitleSource.getKey(),filtered);
            if(filtered!=null && subtitleSource!=null){
                subtitleSource.showSubtitles(filtered);
            }
        }
    }

    public static List<SubTitleUnit> mapSubtitlesToTimeline(TimeRange mapper,
                                                            List<SubTitleUnit> subtitles) {
        return SubTitleTimeFilter.filterSubTitles(mapper, subtitles);
    }

    /**
     * The clone keeps a link to its source in mOriginalUnit, so edits on the mapped copy can be
     * copied back later, as applySubtitleChanges and onSubtitleRangeChanged do. Start and end go
     * through TimeRange.offsetFromStart and clampOffset, and null is returned if cloning fails.
     */
    private static SubTitleUnit cloneMappedSubtitle(TimeRange mapper, SubTitleUnit unit) {
        try {
            SubTitleUnit clone = unit.clone();
            clone.mOriginalUnit = unit;
            clone.startTime = TimeRange.offsetFromStart(mapper, clone.startTime);
            clone.endTime = TimeRange.clampOffset(mapper, clone.endTime);
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards to the host's report callback, filling in this controller's page name and report
     * fields; it does nothing when no callback is registered.
     */
    public void reportOtherKey(String action,String page,List<AbstractMap.SimpleEntry<String,String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    action, page, reportPageName, null, null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    public String getReportTag() {
        return reportTag;
    }

    /**
     * Returns the index in styleConfig.colors matching the current colour, or -1. On the text tab
     * the colour is parsed from the selected item's "text_color" JSON; on the subtitle tab it is
     * subtitleConfig.colorOption. A missing colour returns -1 at the first non-null entry.
     */
    private int findSelectedColorIndex(){
        if(this.styleConfig==null){
            return -1;
        }
        List<MediaExtData.TextColor> colors = styleConfig.colors;
        if(ListUtils.isEmptyList(colors)){
            return -1;
        }

        if(editLayout.getCurrentTab() == 1){

            if(this.selectedData == null) return -1;
            for(int i=0;i<colors.size();i++){
                MediaExtData.TextColor m = colors.get(i);
                if(m == null) continue;
                int color = m.color;
                MediaExtData.TextColor textColor = null;
                try {
                    JSONObject s = new JSONObject(selectedData.getExt("text_color"));
                    textColor = MediaExtData.TextColor.parse(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(textColor == null) {
                    return -1;
                }
                if(color == textColor.color){
                    return i;
                }
            }
        }else{
            if(this.subtitleConfig == null) return -1;
            for(int i=0;i<colors.size();i++){
                MediaExtData.TextColor m = colors.get(i);
                if(m == null) continue;
                int color = m.color;
                if(subtitleConfig.colorOption==null) {
                    return -1;
                }
                if(color ==subtitleConfig.colorOption.color){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Font counterpart of findSelectedColorIndex, but it falls back to 0, the first font, instead
     * of -1. The subtitle tab matches subtitleConfig.typefaceInfo.name, the text tab matches the
     * name in the selected item's "text_font" JSON, and a JSON error also ends with 0.
     */
    private int findSelectedFontIndex(){
        if(styleConfig == null){
            return 0;
        }
        List<MediaExtData.TextFont> fonts = styleConfig.fonts;
        if(ListUtils.isEmptyList(fonts)){
            return 0;
        }

        if(editLayout.getCurrentTab() != 1){

            if(subtitleConfig == null){
                return 0;
            }

            SubTitleConfig.TypefaceInfo typefaceInfo = subtitleConfig.typefaceInfo;
            if(typefaceInfo == null){
                return 0;
            }
            String name = typefaceInfo.name;

            if(StringUtils.isBlank(name)){
                return 0;
            }

            for(int i=0;i<fonts.size();i++){
                MediaExtData.TextFont m = fonts.get(i);
                if(m == null) continue;
                String n = m.name;
                if(StringUtils.isBlank(n)) continue;

                if(n.equals(name)){

                    return i;

                }
            }

        }else{

            if(selectedData == null){
                return 0;
            }

            try {
                for(int i=0;i<fonts.size();i++){

                    MediaExtData.TextFont m = fonts.get(i);
                    if(m == null) continue;
                    String n = m.name;
                    if(StringUtils.isBlank(n)) continue;

                    if(n.equals(MediaExtData.TextFont.parse(new JSONObject(
                            selectedData.getExt("text_font"))).name)){
                        return i;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }


        }

        return 0;
    }

    /**
     * Returns the cached list itself, not a copy, so the in-place sorts in onTabSelected and
     * onClick reorder the cache too. The text tab reads textEditor's units instead.
     */
    private List<SubTitleUnit> currentSubtitleList(){
        List<SubTitleUnit> subtitles = null;
        if(editLayout!=null && editLayout.getCurrentTab() == 1){

            if(textEditor!=null){
                return textEditor.getSubtitles();
            }

        }
        if(timeMapper!=null){
            subtitles = extractedByKey.get(subtitleSource.getKey());
        }
        if(subtitles==null){
            subtitles = subtitlesByKey.get(subtitleSource.getKey());
        }
        return subtitles;
    }

    @Override
    public void onTextStyleChanged(MediaExtData.TextStyle style,boolean isFromSticker) {
        if(textEditor == null) return;
        if(editLayout == null) return;
        pausePlayer();
        if(1 != editLayout.getCurrentTab()){//for subtitle

            if(selectedData == null || editingUnit==null) return;
            if(subtitleConfig != null){
                subtitleConfig.styleOption = style;
            }
            applySubtitleChanges(false, false);

        }else{

            if(selectedData == null && !isFromSticker){
                selectedData = new MultiMediaData();
                selectedData.uuid = UUID.randomUUID().toString();
                selectedData.setExt("text",
                        ResUtils.getString(StringRes.ugc_capture_text_words_hint));
            }
            if(selectedData != null){
                textEditor.addText(116, null, selectedData, style, null);
            }

        }
        if (style != null && style.background!= null) {
            LocalFileManager.getInstance().upsertFile(new File(style.background).getName(), "text_backgroud", new File(style.background).getAbsolutePath(),System.currentTimeMillis());
        }
    }

    @Override
    public void onEditTextChanged(String text) {
        if(StringUtils.isBlank(text)){
            commitEditingText(false);
            onEditReset();
        }
    }

    public void setEditCallback(StickerEditData callback) {

    }

    /**
     * Divides the configured text size by the scale; for example, textSize 48 and scaleDelta 0.75
     * set the renderer to 64. A delta of 0 is skipped so no division by zero occurs.
     */
    public void adjustFontScale(float scaleDelta) {
        if(subtitleConfig!= null && scaleDelta != 0){
            TextBitmapRenderer.getInstance().setFontSize((int) (subtitleConfig.textSize*1.0f/scaleDelta));
        }
    }

    @Override
    public void onFontChanged(int oper,MediaExtData.TextFont font) {
        if(editLayout == null) return;
        if(1 != editLayout.getCurrentTab()){
            SubTitleConfig.TypefaceInfo typeface = new SubTitleConfig.TypefaceInfo();
            font.setFontDir(CachePaths.getFontDir());
            typeface.type = 2;
            typeface.path = font.getFontFile().getPath();
            typeface.name = font.name;
            if(subtitleConfig!=null){
                subtitleConfig.typefaceInfo = typeface;
                subtitleConfig.typeface = SubTitleConfig.TypefaceInfo.createTypeface(typeface);
            }
            applySubtitleChanges(false, false);

        }else{
            if(textEditor != null){
                textEditor.addText(124,null,selectedData,null,font);
            }
        }
        if(font!=null && font.localFile!=null){
            LocalFileManager.getInstance().upsertFile(new File(font.localFile).getName(), "font", new File(font.localFile).getAbsolutePath(),System.currentTimeMillis());
        }
    }

    /**
     * The shaft unit currently under edit; onPlayProgress commits and drops it once playback
     * leaves its time range.
     */
    private SubTitleUnit editingUnit;

    /**
     * Removes the selected item if its text is blank or only a hint, and otherwise does nothing.
     * The sticker kind is the current tab's when curIsText is false and the other tab's when true,
     * as passed by onTabSelected. Subtitle removal clears the text and pushes the lists; text
     * removal deletes it from the player and editor and refreshes the shaft.
     */
    public void commitEditingText(boolean curIsText){
        if(player == null) return;
        if(selectedData==null || editingUnit == null) return;
        if(editLayout == null) return;
        String line = null;
        String overflowOrientation = "";
        if(1 == editLayout.getCurrentTab()){

            line = selectedData.getExt("text");
            if(!curIsText){
                overflowOrientation = "text";
            }else{
                if(TextUtils.isEmpty(line)){
                    // When the item has no "text" extra, the line is taken from the unit under
                    // edit. onSubtitleLineChanged relies on this by clearing the extra whenever
                    // the unit holds real text.
                    line = editingUnit.line;
                }
                overflowOrientation = "subtitle";
            }
        }else{

            line = selectedData.getExt("text");
            if(!curIsText){
                overflowOrientation = "subtitle";
                if(TextUtils.isEmpty(line)){
                    line = editingUnit.line;
                }
            }else{
                overflowOrientation = "text";
            }

        }
        if(StringUtils.isBlank(line)
                || ResUtils.getString(StringRes.subtitle_input_chinese_hint).equals(line)
                || ResUtils.getString(StringRes.ugc_capture_text_words_hint).equals(line)){
            if(TextUtils.equals(overflowOrientation,"subtitle")){
                //delete for wrong text(input empty or hint text)
                selectedData.setExt("text", "");
                removeStickerForMedia( selectedData);
                applySubtitleChanges(true,true);
            }else{

                player.removeSticker(selectedData, overflowOrientation);
                if(textEditor!=null){
                    textEditor.loadSubtitles();
                    textEditor.deleteMedia(selectedData);
                    List<SubTitleUnit> segments = textEditor.getSubtitles();
                    getSubtitleShaft().setStickerList(segments,"text");
                }

                this.clearSelection();
            }


        }

    }

    /**
     * Must be set before startEditing, since initEditLayout, initTextEditor and initSubtitleConfig
     * read its fonts and styles.
     */
    public void setStyleConfig(MediaExtData styleConfig) {
        this.styleConfig = styleConfig;
    }

    @Override
    public void onColorChanged(MediaExtData.TextColor color) {
        if(editLayout.getCurrentTab()==2){
            if(subtitleConfig!=null){
                subtitleConfig.colorOption = color;

            }
            applySubtitleChanges(false, false);
        }else{

            textEditor.addTextSticker(124, null, selectedData, null, null, color);

        }

    }

    public SubTitleConfig getSubtitleConfig() {
        return subtitleConfig;
    }

    public void setPreviewActivity(UgcVideoPreviewActivity activity) {
        if(editLayout != null){
            editLayout.setUgcVideoPreviewActivity(activity);
        }

    }

    /**
     * The item from the previous non-playback selection, kept so that isSameMediaRange can spot a
     * repeated tap.
     */
    private MultiMediaData originData;

    @Override
    public void onLayoutChanged() {
        if(previewFrame == null) return;
        int height = editLayout.getToolsViewHeight();
        // A zero height means the panel has not been measured yet, so half of the root layout's
        // height is used instead.
        if(height ==0 && rootLayout!=null){
            height = rootLayout.getHeight()/2;
        }
        int[] location = new int[2];
        int py = 0;
        if(previewView!=null){
            previewView.getLocationOnScreen(location);
            py = location[1];
        }

        float y = (selectedData!=null)?(py+selectedData.y+selectedData.height*selectedData.scaleY):0;

        // scroll the preview up when the selected text is covered by the tools view
        if(y > height){
            scrollOffset = (y - height + ResUtils.getDimensionPixelSize(DimenIds.ds20)) / previewView.getHeight();
            previewFrame.translatePreview(0, scrollOffset, previewView.getHeight());
        }else{
            scrollOffset = 0;
        }

    }

    @Override
    public void onRestoreScroll() {
        if(previewFrame != null){
            previewFrame.translatePreview(scrollOffset, 0, previewView.getHeight());
        }
    }

    /**
     * show or hide the subtitle entry button under the preview
     */
    public void setSubtitleButtonVisible(int visible){
        if(!UgcSdk.getInstance().getStartData().mPreviewConfigEntity.isSubtitleOn() ||
                UgcSdk.getInstance().getStartData().mIsInMultiWindowMode){
            visible = View.GONE;
        }
        subtitleButton.setVisibility(visible);
    }

    /**
     * Stores value, preloc (as reportFrom) and extra; reportTag is set separately through
     * setReportTag.
     */
    public void setReportInfo(String from,String value,String preloc,String extra,String tag){
        this.reportValue = value;
        this.reportFrom = preloc;
        this.reportExtra = extra;
    }

    @Override
    public void onRightClick(View view) {
        onConfirmClick(view);
    }

    @Override
    public void onConfirmClick(View view) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            // The report is built from the current subtitle config and whether any subtitles
            // exist.
            String writingInfo = SubtitleReport.buildSubtitleReport(this.subtitleConfig, hasSubtitles());
            if (!TextUtils.isEmpty(writingInfo)) {
                params.add(new AbstractMap.SimpleEntry<String, String>(
                        "writing_name", writingInfo));
            }
            if (this.player != null) {
                String subtitleInfo = SubtitleReport.buildTextReport(this.player.getStickerDataList(false));
                if (!TextUtils.isEmpty(subtitleInfo)) {
                    params.add(new AbstractMap.SimpleEntry<String, String>(
                            "subtitle_name", subtitleInfo));
                }
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_confirm",
                    reportPageName,null,reportTag,reportFrom,reportExtra, UgcSdk.getInstance().getStartData().mPreLoc,params);
        }
        if(!isEditLayoutVisible()){
            return;
        }
        commitEditingText(false);
        exitEditMode(editLayout);
        seekPlayer(0);
        applySubtitleChanges(true, true);
        if (player != null) {
            player.setEditStickerType("");
        }
    }

    @Override
    public SubTitleUnit getCurrentUnit() {
        return editingUnit;
    }

    /**
     * Works only on the subtitle tab once a centre point exists. The centre moves to the middle of
     * the selected rectangle and every non-empty raw unit is centred on it; for example, x 100 and
     * width 200 give centre x 200, so a unit 160 wide gets x 120.
     */
    public void updateSubtitlePosition(MultiMediaData selectData) {
        if(getSubtitleConfig() != null
                && getSubtitleConfig().centerPoint != null
                && subtitleSource != null
                && editLayout != null &&
                editLayout.getCurrentTab() == 2){
            getSubtitleConfig().centerPoint = new PointF(selectData.x+selectData.width/2.0f,selectData.y+selectData.height/2.0f);
            List<SubTitleUnit> l = subtitlesByKey.get(subtitleSource.getKey());
            if((l != null  && !ListUtils.isEmptyList(l)) ){
                for(SubTitleUnit unit : l){
                    if(TextUtils.isEmpty(unit.line)){
                        continue;
                    }
                    unit.x = (int) (getSubtitleConfig().centerPoint.x-unit.width/2.0f);
                    unit.y = (int) (getSubtitleConfig().centerPoint.y-unit.height/2.0f);
                }
            }
        }
    }

    /**
     * With showBackPlay the item is only recorded. Otherwise sameRange is computed before
     * originData is replaced, so it compares against the previous selection. The edit tool opens
     * when the same range is tapped again while a unit is under edit.
     */
    public void selectMedia(MultiMediaData data,boolean showBackPlay) {
        if(editLayout == null) return;

        if(showBackPlay){
            selectedData = data;
        }else{
            pausePlayer();
            sameRange = isSameMediaRange(data);
            if(1 != editLayout.getCurrentTab() ){
                if(editLayout.getVideoShaft()!=null && !sameRange){
                    originData = data;
                    selectedData = data;

                    // Finds the shaft sticker whose times equal the selection's and scrolls the
                    // shaft to it; matching uses times only, so the first of two stickers with
                    // equal times wins.
                    List list = editLayout.getVideoShaft().getRichStickerList();

                    SubTitleUnit select = null;
                    if(list != null &&  data!=null){
                        for(int i=0;i<list.size();i++){
                            MediaData s = (MediaData) list.get(i);
                            if(data.start == s.startTime && data.end == s.endTime){
                                select = (SubTitleUnit) s;
                                break;
                            }
                        }
                    }

                    if(select != null  && getSubtitleShaft() != null){
                        getSubtitleShaft().locateSticker(select);
                    }

                }

            }else{

                originData = data;
                selectedData = data;
                // With nothing under edit, "swap" loads the editor's units and takes the last one
                // as the unit under edit, and its line is then copied from the selected item's
                // text.
                if(editingUnit == null){
                    notifyDataChanged("swap", data);
                }
                if(editingUnit != null){
                    editingUnit.line = data.getExt("text");
                }

            }

            if(editingUnit != null && sameRange){
                showEditTool();
            }

        }

    }

    /**
     * Hint text is emptied so the input opens blank. The font and colour indexes are set before
     * showEditToolView so the panel opens on the current choices. The report listener adds this
     * controller's report fields.
     */
    private void showEditTool() {
        if(editLayout == null) return;
        editLayout.isKeyboardShowing();
        if(editingUnit != null && !StringUtils.isBlank(editingUnit.line)
                && (ResUtils.getString(StringRes.ugc_capture_text_words_hint).equals(editingUnit.line)
                || ResUtils.getString(StringRes.subtitle_input_chinese_hint).equals(editingUnit.line))){
            // hint words are not real content, start with an empty input
            editingUnit.line = "";
        }
        editLayout.setCurrentFont(findSelectedFontIndex());
        editLayout.setCurrentColor(findSelectedColorIndex());
        editLayout.showEditToolView();
        editLayout.setReportListener(new SubtitleEditToolView.ReportListener() {
            @Override
            public void onReport(String action, String page, List<AbstractMap.SimpleEntry<String, String>> params) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(action, page,
                            reportPageName, null, reportTag, reportFrom, reportExtra,
                            UgcSdk.getInstance().getStartData().mPreLoc, params);
                }
            }
        });
    }

    /**
     * The text tab reloads the editor's units: "swap" and "add" select the last one, assumed to be
     * the newest; "init" and "delete" refresh the shaft and drop the selection; "update" only
     * logs, and an empty list clears the shaft. On the subtitle tab only "delete" acts, pushing
     * the lists.
     */
    public void notifyDataChanged(String action, MultiMediaData data) {
        if(editLayout == null) return;
        if(editLayout.getCurrentTab() == 1){
            if(textEditor == null) return;
            if(TextUtils.equals(action, "swap") && selectedData == null){
                selectedData = data;
            }
            textEditor.loadSubtitles();
            List<SubTitleUnit> units = textEditor.getSubtitles();
            if(!ListUtils.isEmptyList(units)){
                if(getSubtitleShaft() != null){
                    if(TextUtils.equals(action, "swap") || TextUtils.equals(action, "add")){
                        textEditor.setEditIndex(units.size() - 1);
                        editingUnit = ListUtils.getLastItem(units);
                        getSubtitleShaft().setStickerList(units, "text");
                        getSubtitleShaft().selectSticker(editingUnit, false);
                    }else if(TextUtils.equals(action, "init") || TextUtils.equals(action, "delete")){
                        getSubtitleShaft().setStickerList(units, "text");
                        clearSelection();
                    }else if(TextUtils.equals(action, "update")){
                        Logger.debug("updata");
                    }
                }
            }else if(getSubtitleShaft() != null){
                clearSelection();
                getSubtitleShaft().setStickerList(null, "text");
            }
        }else{
            Logger.debug("subtitle notifyStickerDataChange");
            if(TextUtils.equals(action, "delete")){
                applySubtitleChanges(true, true);
            }
        }
    }

    public void setEditLayoutFlag(boolean aBoolean) {
        if(editLayout!=null){
            editLayout.setEditFlag(aBoolean);
        }
    }

    /**
     * Removes the first shaft sticker whose start and end equal the item's from the live shaft
     * list. If no subtitles remain, both caches are dropped, the intelligent-subtitle entry
     * reappears, and subtitleConfig is nulled so the next initSubtitleConfig builds fresh
     * defaults. It needs editLayout to exist.
     */
    private void removeStickerForMedia(MultiMediaData data) {
        // remove the sticker that related to removed video
        if (editLayout.getVideoShaft() != null) {
            List list = editLayout.getVideoShaft().getRichStickerList();
            if (list != null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    MediaData sticker = (MediaData) iterator.next();
                    if (data.start == sticker.startTime && data.end ==
                            sticker.endTime) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if(getSubtitleShaft() != null){
                getSubtitleShaft().setStickerList(list,"subtitle");
            }
            if (ListUtils.isEmptyList(list)) {

                if(subtitleSource!=null){
                    subtitlesByKey.remove(subtitleSource.getKey());
                    extractedByKey.remove(subtitleSource.getKey());
                }

                if(this.editLayout!=null){
                    editLayout.setIntelligentSubtitleVisibility(true);
                }
                subtitleConfig = null;
                updateClearButtonState();

            }

        }
        this.clearSelection();
        if (previewView != null) {
            previewView.requestRender();
        }
    }

    @Override
    public void onEditReset() {
        player.clearStickerSelection();
        clearSelection();
        resetPreviewOffset();
        editLayout.getVideoShaft().clearSelection();
    }

    @Override
    public void onTabSelected(int index) {
        this.commitEditingText(true);
        this.onEditReset();
        if(player != null){
            player.setEditStickerType(index == 1 ? "text":"subtitle");
        }
        if (textEditor != null && 1 == index) {
            textEditor.loadSubtitles();

        }
        if(editLayout != null &&
                getSubtitleShaft() != null){
            List<SubTitleUnit> units = currentSubtitleList();
            if(index ==  2){
                sortSubtitlesByStart(units);
                editLayout.setIntelligentSubtitleVisibility(ListUtils.isEmptyList(units));
            }
            getSubtitleShaft().setStickerList(units,index!=1?"subtitle":"text");

        }

        if(editLayout!=null && index ==  2){
            editLayout.setIntelligentSubtitleVisibility(!hasExtractedSubtitles());
        }

        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null){
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                    (index == 1)?"writing_tab":"subtitle_tab",
                    reportPageName,
                    reportValue,null,
                    reportFrom,
                    reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }

    }

    public void setToolsLayout(RelativeLayout parent) {
        rootLayout = parent;
    }

    @Override
    public void onProgress(long playPosition, long totalDuration) {
        onPlayProgress(playPosition, totalDuration);
    }

    /**
     * Moves the shaft cursor to position divided by total. A unit under edit is committed and
     * dropped once playback leaves its range by more than 50 ms; for a unit spanning 2000–4000,
     * position 1940 drops it while 1960 keeps it.
     */
    public void onPlayProgress(long playPosition, long totalDuration) {
        if(editLayout != null && editLayout.getVideoShaft()!=null){
            editLayout.getVideoShaft().setCurrentRelativelyPosition((float) playPosition / totalDuration);
        }
        if(editingUnit!=null){
            if(playPosition < editingUnit.startTime - 50 ||
                    playPosition > editingUnit.endTime +50){
                //冗余一下
                this.commitEditingText(false);
                this.onEditReset();
            }
        }

    }

    public void resetEditLayout() {
        if(editLayout!=null){
            editLayout.resetLayout();
        }
    }

    /**
     * Must be called before startEditing: initTextEditor, startEditing and the extraction paths
     * dereference the player.
     */
    public void setPlayer(MultimediaSource ugcMultimediaPreviewSurfaceRender) {
        player = ugcMultimediaPreviewSurfaceRender;
    }

    public void setSubtitleSource(SubtitleSource subtitleSource) {
        this.subtitleSource = subtitleSource;
    }

    /**
     * Keeps the raw list and its mapped copy in step for the given key, using the current mapper.
     */
    public void setSubtitles(String key, List<SubTitleUnit> subtitles) {
        if(subtitlesByKey != null){
            subtitlesByKey.put(key, subtitles);
            extractedByKey.put(key, mapSubtitlesToTimeline(timeMapper, subtitles));
        }
    }

    /**
     * The shaft limits are static, so they apply to every VideoShaft. The backups
     * (copySubtitlesForEdit, refreshMediaSnapshot) are taken before any default style is added or
     * any tab logic runs. onTabSelected at the end brings the shaft and buttons in line with the
     * current tab.
     */
    public void startEditing() {

        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        if (startData != null && startData.mPreviewConfigEntity.subtitleConfig != null) {
            VideoShaft.sMinDuration = startData.mPreviewConfigEntity.subtitleConfig.shaftMinDuration;
            VideoShaft.sMaxDuration = startData.mPreviewConfigEntity.subtitleConfig.shaftMaxDuration;
        }

        this.initSubtitleConfig();
        // The renderer's font size is the config text size divided by its scale, the same formula
        // adjustFontScale uses.
        TextBitmapRenderer.getInstance().setFontSize((int) (subtitleConfig.textSize*1.0f/subtitleConfig.scale));

        initEditLayout();

        player.setEditStickerType(editLayout.getCurrentTab() == 1?"text":"subtitle");
        player.clearStickerSelection();

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {

            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("access","",
                    reportPageName, null,
                    reportTag,
                    reportFrom,
                    reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);

        }
        editing = true;
        dirty = false;
        if (previewFrame != null) {
            previewFrame.showToolsView(editLayout);
            previewFrame.setCanDrag(false);
        }
        this.copySubtitlesForEdit();
        this.refreshMediaSnapshot();
        this.resetEditLayout();
        this.refreshTextStickers();

        // Only when the text tab opens with no cached subtitles and no text stickers does it pass
        // the first style with isFromSticker true; a text is then added only if an item is already
        // selected, and text sticker 0 is selected on the player.
        if(styleConfig!=null && !ListUtils.isEmptyList(styleConfig.styles)
                && editLayout != null
                && editLayout.getCurrentTab() == 1
                && ListUtils.isEmptyList(this.cachedSubtitles)
                && textEditor != null && ListUtils.isEmptyList(textEditor.getSubtitles())){//add default style for text
            onTextStyleChanged(styleConfig.styles.get(0), true);
            player.selectSticker(0, "text");
        }

        if(editLayout != null){
            onTabSelected(editLayout.getCurrentTab());
            editLayout.onEditStart();
        }

    }

    @Override
    public void onClick(View view) {
        if(view != subtitleButton) return;
        pausePlayer();
        seekPlayer(0);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            if(hasExtractedSubtitles()){
                params.add(new AbstractMap.SimpleEntry<String, String>("type", "ready"));
            }else{
                params.add(new AbstractMap.SimpleEntry<String, String>("type", "blank"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_subtitle", "video_preview",
                    activity.getPageTag(), reportTag, reportFrom, reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
        if(subtitleSource != null){
            subtitleSource.setEditing(true);
        }
        startEditing();
        if(editLayout != null && getSubtitleShaft() != null){
            List<SubTitleUnit> units = currentSubtitleList();
            sortSubtitlesByStart(units);
            String type = editLayout.getCurrentTab() == 2 ? "subtitle" : "text";
            getSubtitleShaft().setStickerList(units, type);
        }
        if(subtitleSource != null){
            subtitleSource.setPlayButtonVisible(true);
        }
        updateClearButtonState();
    }

    @Override
    public void onClearSubtitleClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_clean",
                    reportPageName,null,
                    null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if(confirmDialog==null)
            confirmDialog = new CommonDialog(((SuperBaseActivity)activity).getActivity());
        confirmDialog.setTitleText(StringRes.clear_subtitle_title);
        confirmDialog.setFirstMessage(StringRes.clear_subtitle_tip);
        confirmDialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_clean_cancel",
                            "video_preview",null,
                            null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton(StringRes.ugc_draft_confirm
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_clean_confirm",
                                    "video_preview",null,
                                    null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                        dirty = true;
                        clearSelection();
                        if(subtitleSource!=null){
                            subtitlesByKey.remove(subtitleSource.getKey());
                            extractedByKey.remove(subtitleSource.getKey());
                        }
                        if(editLayout!=null){
                            editLayout.setIntelligentSubtitleVisibility(true);
                        }
                        if(getSubtitleShaft() != null){
                            getSubtitleShaft().clearStickers();
                        }
                        updateClearButtonState();
                        applySubtitleChanges(true, true);
                        subtitleConfig = null;
                        if (previewView != null) {
                            previewView.requestRender();
                        }
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    @Override
    public void onLeftClick(View view) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_close",
                    reportPageName,null,
                    null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if(!dirty && !hasMediaChanged()){
            seekPlayer(0);
            if(isEditLayoutVisible()){
                exitEditMode(editLayout);
                commitTextStickers();
                commitSubtitles();
            }
            return;
        }
        if(confirmDialog==null)
            confirmDialog = new CommonDialog(((SuperBaseActivity)activity).getActivity());
        confirmDialog.setTitleText(StringRes.extract_subtitle_back_title);
        confirmDialog.setFirstMessage(StringRes.extract_subtitle_back_tip);
        confirmDialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_close_cancel",
                            "video_preview",null,
                            null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_close_confirm",
                            "video_preview",null,
                            null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                confirmDialog.dismiss();
                seekPlayer(0);
                if(isEditLayoutVisible()){
                    exitEditMode(editLayout);
                    commitTextStickers();
                    commitSubtitles();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onIntelligentSubtitleClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("subtitle_smart",
                    reportPageName,
                    null,
                    null,
                    reportFrom,
                    reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
        pausePlayer();
        if(!hasExtractedSubtitles()){
            startSubtitleExtract();
        }else{
            if(confirmDialog==null)
                confirmDialog = new CommonDialog(((SuperBaseActivity)activity).getActivity());
            confirmDialog.setTitleText(StringRes.re_extract_subtitle_title);
            confirmDialog.setFirstMessage(StringRes.re_extract_subtitle_tip);
            confirmDialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setConfirmButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    startSubtitleExtract();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * dirty is set before the request, so close and back ask for confirmation even if extraction
     * is cancelled.
     */
    private void startSubtitleExtract(){
        dirty = true;
        if(UgcSdk.getInstance().getUgcSdkReportCallback()!= null){
            extractMode = "manual";
            List<AbstractMap.SimpleEntry<String
                    ,String>> list = new ArrayList<>();
            list.add(new AbstractMap.SimpleEntry<String, String>
                    ("type", extractMode));
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("notice", "subtitle_request",
                            "video_preview",null,null,
                            reportFrom,reportExtra, UgcSdk.getInstance().
                                    getStartData().mPreLoc,list);
        }
        showExtractLoading();
        prepareExtractAudio();
    }

    @Override
    public void onTextWordsChanged(String text) {

        if(editLayout!=null && textEditor!=null && editLayout.getCurrentTab() == 1){
            String inputStr = text;
            if(StringUtils.isBlank(inputStr)  && editLayout.isKeyboardShowing()){
                inputStr = ResUtils.getString(StringRes.subtitle_input_chinese_hint);
            }

            textEditor.addText(108,inputStr,selectedData,null,null);

        }

    }

    @Override
    public void onSubtitleLineChanged(String line) {
        if(editingUnit == null) return;
        dirty = !TextUtils.equals(line, editingUnit.line);
        if(!dirty) return;
        if(StringUtils.isBlank(line)){
            line = ResUtils.getString(StringRes.subtitle_input_chinese_hint);
            if(selectedData != null){
                selectedData.setExt("text", line);
            }
        }else{
            if(selectedData != null){
                selectedData.setExt("text", "");
            }
        }
        editingUnit.line = line;
        applySubtitleChanges(true, true);
        if(player != null){
            player.selectSticker(0, "subtitle");
        }
    }

    /**
     * The subtitle tab removes the shaft sticker matching the given item's times; other tabs
     * delete the currently selected text item from the editor.
     */
    public void onMediaSelected(MultiMediaData mediaData){
        if(editLayout== null) return;
        this.resetPreviewOffset();
        if(editLayout.getCurrentTab()==2){
            this.removeStickerForMedia(mediaData);
        }else if(textEditor != null){
            textEditor.deleteMedia(selectedData);
        }
    }

    /**
     * Iterates the mapped list when a mapper is set, else the shaft's list, else the raw cache.
     * Units get x/y from percentages, which the config centre point overrides. Raw iteration
     * builds mapped copies; mapped iteration writes edits back to the originals. update false
     * forwards only the config.
     */
    private void applySubtitleChanges(boolean update,boolean saveToCritical){
        if(this.subtitleSource == null) return;
        List dataList = null;
        if(editLayout!=null && editLayout.getVideoShaft() != null){
            dataList = editLayout.getVideoShaft().getRichStickerList();
        }
        List<SubTitleUnit> filtered = null;
        if(timeMapper!=null){
            filtered = extractedByKey.get(subtitleSource.getKey());
            dataList = filtered;
            if(filtered==null){
                filtered = new ArrayList<>();
            }
        }
        List<SubTitleUnit> subtitleUnits = subtitlesByKey.get(subtitleSource.getKey());
        if(ListUtils.isEmptyList(dataList)){
            dataList = subtitleUnits;
        }

        if(!ListUtils.isEmptyList(dataList)){
            for (int i = 0; i < dataList.size(); i++) {
                Object item = dataList.get(i);
                if(!(item instanceof SubTitleUnit)){
                    continue;
                }
                SubTitleUnit unit = (SubTitleUnit) item;
                unit.mIsNeedCache = saveToCritical;
                if (unit.leftPercent != -1.0f) {
                    // For example, leftPercent 0.1 with padding 0.02 on a 1080 px wide preview
                    // gives x = (int) 129.6 = 129; -1.0 marks a coordinate with no percentage.
                    unit.x = (int) ((unit.leftPercent + unit.leftPaddingPercent) * previewView.getMeasuredWidth());
                }
                if (unit.topPercent != -1.0f) {
                    unit.y = (int) ((unit.topPercent + unit.topPaddingPercent) * previewView.getMeasuredHeight());
                }
                if(subtitleConfig != null && subtitleConfig.centerPoint != null){
                    unit.x = (int) (subtitleConfig.centerPoint.x-unit.width/2.0f);
                    unit.y = (int) (subtitleConfig.centerPoint.y-unit.height/2.0f);
                }
                // Identity checks pick the direction of the sync; when the list is the shaft's
                // own, only its units' positions change.
                if(dataList == subtitleUnits){
                    addClippedSubtitle(timeMapper, filtered, unit);
                }else if(dataList == filtered){
                    if(unit.mOriginalUnit!=null){
                        unit.mOriginalUnit.x = unit.x;
                        unit.mOriginalUnit.y = unit.y;
                        unit.mOriginalUnit.line = unit.line;
                        unit.mOriginalUnit.topPercent = unit.topPercent;
                        unit.mOriginalUnit.topPaddingPercent = unit.topPaddingPercent;
                        unit.mOriginalUnit.leftPaddingPercent = unit.leftPaddingPercent;
                        unit.mOriginalUnit.leftPercent = unit.leftPercent;
                    }
                }

            }
        }

        if(update){
            if(timeMapper!=null){
                extractedByKey.put(subtitleSource.getKey(),filtered);
                subtitleSource.showSubtitles(filtered);
            }else{
                subtitleSource.showSubtitles(subtitleUnits);
            }
            subtitleSource.saveSubtitles(subtitleUnits);
        }
        subtitleSource.onSubtitleConfigChanged(this.subtitleConfig, update);

    }

    @Override
    public void onShaftDragged(boolean isDrag, float progress) {
        if (editLayout != null && editLayout.getVideoShaft() != null) {
            editLayout.getVideoShaft().updateDragProgress(isDrag, progress);
        }
    }

    /**
     * Keeps a unit only if it overlaps the mapped range by at least 1000 ms at both ends. For a
     * range of 5000–15000, a unit at 3000–6500 is kept because 3000 ≤ 14000 and 6500 ≥ 6000, while
     * a unit at 14500–16000 is dropped because 14500 > 14000.
     */
    private static void addClippedSubtitle(TimeRange mapper, List<SubTitleUnit> filteredSubtitles, SubTitleUnit unit) {
        if(filteredSubtitles == null) return;
        if(mapper == null) return;
        if (unit.startTime <= mapper.getEnd() - 1000 &&
                unit.endTime >= mapper.getStart() + 1000) {
            SubTitleUnit mapped = cloneMappedSubtitle(mapper, unit);
            if(mapped!=null){filteredSubtitles.add(mapped);}
        }
    }

    /**
     * Scans the raw list, not the mapped one; the strict comparison makes the first unit win when
     * several share the earliest start.
     */
    private SubTitleUnit findEarliestSubtitle() {
        if(subtitleSource==null) return null;
        List<SubTitleUnit> list = subtitlesByKey.get(subtitleSource.getKey());
        if(list == null || ListUtils.isEmptyList(list)) return null;
        SubTitleUnit temp = list.get(0);
        long startT = temp.startTime;
        int index = 0;
        for(int i=0;i<list.size();i++){
            SubTitleUnit unit = list.get(i);
            if(unit.startTime<startT){
                startT = unit.startTime;
                index = i;
            }
        }
        return list.get(index);
    }

    /**
     * sort the subtitles ascending by startTime
     * @param subtitleUnits
     */
    private void sortSubtitlesByStart(List<SubTitleUnit> subtitleUnits) {
        if(ListUtils.isEmptyList(subtitleUnits)) return;
        Collections.sort(subtitleUnits,new Comparator<SubTitleUnit>() {
            @Override
            public int compare(SubTitleUnit o1, SubTitleUnit o2) {
                if(o1 == null || o2 == null) return 0;
                if(o1.startTime == o2.startTime) return 0;
                // Compares explicitly instead of subtracting, since the long difference of two
                // times could overflow when cast to an int.
                return (o1.startTime > o2.startTime) ? 1:-1;
            }
        });
    }

    public void setDragEnabled(boolean enable) {

    }

    @Override
    public void onSubtitleRangeChanged(int oper,MediaData sticker, int isStart) {

        if (sticker instanceof SubTitleUnit) {
            SubTitleUnit unit = (SubTitleUnit) sticker;
            pausePlayer();
            if(player!=null){
                if(editLayout.getCurrentTab() == 1){
                    player.updateStickerRange(oper, "text", unit.startTime, unit.endTime);
                }else
                    player.updateStickerRange(0, "subtitle", unit.startTime, unit.endTime);
            }
            VideoShaft videoShaft=editLayout.getVideoShaft();
            if (videoShaft==null) {
                return;
            }


            if (unit!=null) {
                if (isStart==1) {
                    float progress = unit.startTime;
                    videoShaft.scrollToProgress(progress / player.getDuration());
                    seekPlayer((long) progress);

                } else if (isStart==2) {
                    long endTime = unit.endTime;
                    float progress = endTime;
                    if(unit.mOriginalUnit!=null){
                        unit.mOriginalUnit.endTime = endTime;
                    }
                    videoShaft.scrollToProgress(progress / player.getDuration());
                    seekPlayer((long) progress);
                }
                if(unit.mOriginalUnit!=null){
                    unit.mOriginalUnit.startTime = TimeRange.offsetToAbsolute(timeMapper,unit.startTime);
                    unit.mOriginalUnit.endTime = TimeRange.offsetToAbsolute(timeMapper,unit.endTime);
                }
            }

        }

    }

    @Override
    public void onSliderSelectionChanged(int pos, boolean enableDrag, MediaData sticker,boolean fromL) {

        if(player == null) return;
        if(editLayout == null) return;
        if(textEditor!=null){
            textEditor.setEditIndex(pos);
        }
        if (pos>=0) {
            if(editingUnit!=null && editingUnit != sticker){
                this.commitEditingText(false);
            }

            if(1 == editLayout.getCurrentTab()){
                if(editingUnit!=null && editingUnit == sticker && selectedData!=null){
                    editingUnit.line = selectedData.getExt("text");
                }

                player.selectSticker(pos, "text");
            }else{
                if(sticker instanceof SubTitleUnit){
                    editingUnit = (SubTitleUnit) sticker;//for operation
                    // The line picked on the shaft is selected as its layer on the preview would
                    // be, so the style, font and colour picked next act on it.
                    MultiMediaData line = new MultiMediaData();
                    // The uuid is derived from the shaft position, so tapping the same line twice
                    // gives equal uuids and times, which is what isSameMediaRange needs to open
                    // the edit tool.
                    line.uuid = "subtitle-" + pos;
                    line.start = sticker.startTime;
                    line.end = sticker.endTime;
                    selectMedia(line, false);

                }
                player.selectSticker(0, "subtitle");
            }
            if(fromL){
                pausePlayer();
            }
            VideoShaft videoShaft=editLayout.getVideoShaft();
            if (videoShaft!=null && sticker!=null) {
                videoShaft.scrollToProgress((float) sticker.startTime / player.getDuration());
                getSubtitleShaft().selectSticker(editingUnit,false);
                long start = sticker.startTime;
                // Seeks 50 ms past the unit's start, so a start of 2000 seeks to 2050; a start of
                // 0 seeks to 0.
                seekPlayer(start > 0 ? 50 + start : 0);
            }

        }else{

            this.commitEditingText(false);
        }

    }


    /**
     * extract intelligent subtitles
     */

    private void startExtractTask(String audiopath){
        // The extractor is built once and reused; its listener writes straight into this
        // controller's caches. Before each start, the current config is pushed to the host and the
        // layout, and sentence length and line count come from the start configuration when
        // present.
        if(!FileUtils.exists(audiopath)){
            return;
        }
        extractStartTime = System.currentTimeMillis();
        if(extractor==null){
            extractor = new SubtitleExtractor(new SubtitleExtractor.ExtractListener(){
                @Override
                public void onResult(List<SubTitleUnit> list, String block) {
                    dirty = true;
                    filterShortSubtitles(list);
                    Logger.errorWithTag("SubtitleExtractManager","onSuccess:");
                    if(UgcSdk.getInstance().getUgcSdkReportCallback()!= null){
                        List<AbstractMap.SimpleEntry<String
                                ,String>> entyList = new ArrayList<>();
                        entyList.add(new AbstractMap.SimpleEntry<String, String>
                                ("type", extractMode));
                        UgcSdk.getInstance().getUgcSdkReportCallback()
                                .doOtherKeyReport("notice",
                                        "subtitle_request_succ",
                                        "video_preview",null,null,
                                        reportFrom,
                                        reportExtra, UgcSdk.getInstance().
                                                getStartData().mPreLoc,entyList);
                    }
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                        params.add(new AbstractMap.SimpleEntry<String, String>
                                ("type", "success"));
                        params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(System.currentTimeMillis() - extractStartTime)));
                        if (player != null) {
                            params.add(new AbstractMap.SimpleEntry<String, String>(
                                    "vtime", String.valueOf(player.getDuration())));
                        }
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                "notice",
                                "subtitle_request_duration",
                                "video_preview",null,null,
                                reportFrom,reportExtra,
                                UgcSdk.getInstance().
                                        getStartData().mPreLoc,
                                params);
                    }
                    dismissLoadingDialog();

                    if(ListUtils.isEmptyList(list)){
                        ToastUtils.showToast(StringRes.extract_subtitle_fail);
                        if(editLayout!=null){
                            editLayout.setIntelligentSubtitleVisibility(true);
                        }
                        return;
                    }
                    subtitleConfig = null;
                    SubtitleEditController.this.initSubtitleConfig();
                    if(subtitleSource!=null){
                        subtitlesByKey.put(subtitleSource.getKey(),list);
                        list = mapSubtitlesToTimeline(timeMapper, list);

                        extractedByKey.put(subtitleSource.getKey(),list);
                        // Resyncs the shaft cursor to the player and drops a unit under edit whose
                        // range no longer covers the current position.
                        SubtitleEditController.this.onPlayProgress(player.getCurrentPosition(),player.getDuration());
                    }
                    if(editLayout!=null){
                        editLayout.setIntelligentSubtitleVisibility(false);
                        SubtitleEditController.this.sortSubtitlesByStart(list);
                        if(getSubtitleShaft() != null){
                            getSubtitleShaft().setStickerList(list,"subtitle");
                        }
                    }
                    applySubtitleChanges(true, false);
                    SubtitleEditController.this.seekToFirstSubtitle();
                    SubtitleEditController.this.updateClearButtonState();
                }
                @Override
                public void onError(String fail, String block) {

                    Logger.errorWithTag("SubtitleExtractManager","onFail:"+fail);
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                        params.add(new AbstractMap.SimpleEntry<String, String>
                                ("type", "fail"));
                        params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(System.currentTimeMillis() - extractStartTime)));
                        if (player != null) {
                            params.add(new AbstractMap.SimpleEntry<String, String>("vtime", String.valueOf(player.getDuration())));
                        }
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", "subtitle_request_duration", "video_preview", null, null, reportFrom, reportExtra, UgcSdk.getInstance().getStartData().mPreLoc, params);
                    }
                    dismissLoadingDialog();
                    if(editLayout!=null){
                        editLayout.setIntelligentSubtitleVisibility(true);
                    }
                    ToastUtils.showToast(StringRes.extract_subtitle_fail);
                }
                @Override
                public void onCancelled() {
                    Logger.errorWithTag("SubtitleExtractManager","onCancel");
                    dismissLoadingDialog();
                    if(editLayout!=null){
                        editLayout.setIntelligentSubtitleVisibility(true);
                    }
                }
            }, activity);
        }
        if(subtitleSource!=null){
            subtitleSource.onSubtitleConfigChanged(subtitleConfig, true);
        }
        if(editLayout!=null){
            editLayout.setSubtitleConfig(subtitleConfig);
        }
        DanmakuConfig ds = UgcSdk.getInstance().getStartData().mPreviewConfigEntity.subtitleConfig;
        if(ds != null){
            extractor.setMaxSentenceLen(ds.extractWordCount);
            extractor.setLineCount(ds.extractLineCount);
        }
        extractor.setRequestTimeout(20);

        extractor.setFilterPunctuation(true);
        extractor.start(audiopath);
    }

    /**
     * The dialog is built once; its cancel button cancels a running extractor, shows the failure
     * toast and restores the entry button. The animation is restarted on every show.
     */
    private void showExtractLoading() {
        if(UgcSdk.getInstance().getUgcSdkReportCallback()!= null){
            UgcSdk.getInstance()
                    .getUgcSdkReportCallback().doOtherKeyReport("display",
                    "subtitle_load_popup",
                    "video_preview",null,null,
                    reportFrom,
                    reportExtra, UgcSdk.getInstance().
                            getStartData().mPreLoc,null);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UgcSdk.getInstance().getUgcSdkReportCallback()!= null){
                        UgcSdk.getInstance()
                                .getUgcSdkReportCallback().doClickReport("subtitle_load_cancel",
                                "video_preview",null,
                                null,
                                reportFrom,
                                reportExtra, UgcSdk.getInstance().
                                        getStartData().mPreLoc,null);
                    }
                    dismissLoadingDialog();
                    if (extractor != null) {
                        extractor.cancel();
                        ToastUtils.showToast(StringRes.extract_subtitle_fail);
                    }
                    if(editLayout != null){
                        editLayout.setIntelligentSubtitleVisibility(true);
                    }

                }
            });
            loadingDialog.setTipText(StringRes.extract_subtitle_tip);
            loadingDialog.setAnimationSize(ResUtils.getDimensionPixelOffset(DimenIds.ds120), ResUtils.getDimensionPixelOffset(DimenIds.ds120));
            loadingDialog.setAnimationMargin(ResUtils.getDimensionPixelOffset(DimenIds.ds32), 0, 0, 0);
            loadingDialog.setTipMargin(ResUtils.getDimensionPixelOffset(DimenIds.ds16), 0, 0, 0);
            loadingDialog.setContentPadding(ResUtils.getDimensionPixelOffset(DimenIds.ds24), 0, 0,  ResUtils.getDimensionPixelOffset(DimenIds.ds32));
        }
        loadingDialog.playAnimation("extract_subtitle_loading.json");
        loadingDialog.show();
    }

    /**
     * Posts to the main thread because prepareExtractAudio calls it from the worker thread as
     * well.
     */
    private void showExtractFailed() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                ToastUtils.showToast(StringRes.extract_subtitle_fail);
            }
        });
    }


    /**
     * prepare audio file before extract task
     */
    private void prepareExtractAudio(){
        if(subtitleSource==null ||
                ListUtils.isEmptyList(subtitleSource.getMediaDataList())){
            return;
        }
        if(audioPaths == null ||
                TextUtils.isEmpty(
                        audioPaths.get(subtitleSource.getKey()))){
            boolean hasVideo = false;
            List<MultiMediaData> list = subtitleSource.getMediaDataList();
            for(MultiMediaData m : list){
                // Type 1 items are the ones whose audio is extracted below; with none, there is
                // nothing to transcribe and the request fails at once.
                if(m.type == 1){
                    hasVideo = true;
                    break;
                }
            }
            if(!hasVideo){
                showExtractFailed();
                Logger.errorWithTag("SubtitleExtractManager",
                        "全是图片，不需要提取");
                return;
            }
            // Create information of audio
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<MultiMediaData> list = subtitleSource.getMediaDataList();
                    final List<AudioPlayData> audios = new ArrayList<>();
                    String audioDir = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
                    List<MediaTrack> tracks = player.getMediaTracks();
                    MediaTrack track = ListUtils.getItemAt(tracks,0);
                    boolean generateSuccess = true;
                    for (int index = 0; index < list.size(); index++){
                        MultiMediaData data = list.get(index);
                        // Type 0 items contribute an entry with an empty path covering start to
                        // start plus the segment length; a segment length of 0 aborts the whole
                        // mix.
                        if (data.type == 0){
                            if (TrackDurations.getSegmentDuration(track, index) == 0) {
                                generateSuccess = false;
                                break;
                            }
                            final int end = (int) (data.start + TrackDurations.getSegmentDuration(track, index));
                            audios.add(new AudioPlayData("", (int) data.start, end, 1.0f));
                        } else if (data.type == 1) {
                            // The per-clip AAC name is derived from a hash of the clip path, so an
                            // existing file from an earlier run is reused instead of extracted
                            // again.
                            final File audioFile = new File(audioDir, HashUtils.hash(data.path)+ "_multi_audio.aac");
                            String audioPath =
                                    !audioFile.exists() ? MediaFileUtils.extractAudio(data.path, audioFile.getPath())
                                            : audioFile.getPath();
                            if (data.mSpeed != 1.0f){
                                // The span is scaled by the speed; for example, a start of 0 with
                                // a 4000 ms segment at speed 2.0 ends at 8000.
                                final int end = (int) (data.start + TrackDurations.getSegmentDuration(track, index) * data.mSpeed);
                                List<AudioPlayData> audioList = new ArrayList<>();
                                // The array gives the callbacks a mutable flag. The worker waits
                                // on the controller's monitor, and the loop re-checks the flag
                                // under the lock, so a callback that finishes before wait is
                                // called is not missed.
                                final boolean[] speedDone = {false};
                                audioList.add(new AudioPlayData(audioPath, (int) data.start, end, 1.0f, data.mSpeed));
                                AudioSpeedProcessor audioSpeedTask = new AudioSpeedProcessor();
                                audioSpeedTask.setAudioList(audioList);
                                audioSpeedTask.setCallback(new AudioSpeedProcessor.Callback() {
                                    @Override
                                    public void onSuccess(List<AudioPlayData> audioPlayDataList) {
                                        audios.addAll(audioPlayDataList);
                                        synchronized (SubtitleEditController.this){
                                            speedDone[0] = true;
                                            SubtitleEditController.this.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onFail(String mUuid) {
                                        // On failure, a sentinel entry with a null path and every
                                        // number -1 is added; the scan after the loop turns it
                                        // into an aborted mix.
                                        audios.add(new AudioPlayData(null, -1, -1, -1.0f, -1.0f));
                                        synchronized (SubtitleEditController.this){
                                            speedDone[0] = true;
                                            SubtitleEditController.this.notifyAll();
                                        }
                                    }
                                });
                                audioSpeedTask.start();
                                synchronized(SubtitleEditController.this){
                                    try {
                                        while (!speedDone[0]) {
                                            SubtitleEditController.this.wait();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (TrackDurations.getSegmentDuration(track, index) == 0) {
                                    generateSuccess = false;
                                    break;
                                }
                                final int end = (int) (data.start + TrackDurations.getSegmentDuration(track, index));
                                audios.add(new AudioPlayData(audioPath, (int)data.start, end, 1.0f));
                            }
                        }
                    }
                    //  check for anyone failed
                    for (AudioPlayData audio : audios){
                        if (audio.audioPath == null && audio.mSpeed == -1.0f && audio.start == -1
                                && audio.end == -1 && audio.volume == -1.0f){
                            generateSuccess = false;
                        }
                    }
                    if (!generateSuccess){
                        showExtractFailed();
                        Logger.errorWithTag("SubtitleExtractManager",
                                "提取各段音频时出错");
                        return;
                    }
                    // The timestamp in the name gives each mix its own file; only a successful mix
                    // is cached under the source key.
                    final String finalAudioPath =
                            audioDir + File.separator + "final_multi_audio_" + System.currentTimeMillis() +
                                    ".aac";
                    boolean success = VLogMultiAudioMixer.mixtureAACFileList(audios, finalAudioPath, audioDir,
                            new VLogMultiAudioMixer.MultiAudioMixerListener() {
                                @Override
                                public void mixerProgress(int progress) {
                                }
                            }, new ErrorLogInfo());
                    if (success) {
                        // put into cache
                        if(audioPaths!=null){
                            audioPaths.put(subtitleSource.getKey(),finalAudioPath);
                        }
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                startExtractTask(finalAudioPath);
                            }
                        });
                    } else {
                        showExtractFailed();
                        Logger.errorWithTag("SubtitleExtractManager",
                                "合成多段音频时失败");
                    }
                }

            });
        }else{
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    startExtractTask(
                            audioPaths.get(subtitleSource.getKey())
                    );
                }
            });
        }
    }

    /**
     * Does nothing while a config exists, so nulling subtitleConfig elsewhere is how defaults are
     * restored. The preview counts as horizontal when wider than tall, which selects the text
     * sizes and line spacing. The scale changes only when the preview frame's scale is below 1:
     * horizontal previews use 1, others use the frame scale.
     */
    private void initSubtitleConfig() {

        if(subtitleConfig!=null){
            return;
        }
        subtitleConfig = new SubTitleConfig();
        subtitleConfig.previewWidth = previewView.getMeasuredWidth();
        subtitleConfig.previewHeight = previewView.getMeasuredHeight();
        subtitleConfig.textColor = ResUtils.getColor(ColorIds.white);
        subtitleConfig.strokeColor = ResUtils.getColor(ColorIds.white);
        DanmakuConfig ds = UgcSdk.getInstance().getStartData().mPreviewConfigEntity.subtitleConfig;
        if(ds != null){
            subtitleConfig.maxLineWidth = subtitleConfig.defaultMaxLineWidth = ds.subtitleMaxWidth;
        }
        subtitleConfig.backgroundColor = ResUtils.getColor(ColorIds.black_40);
        subtitleConfig.showBackground = false;
        subtitleConfig.isHorizontal = subtitleConfig.previewWidth>subtitleConfig.previewHeight;
        if(subtitleConfig.isHorizontal){
            subtitleConfig.textSize = ResUtils.getDimensionPixelOffset(DimenIds.fontsize28);
            subtitleConfig.smallTextSize = ResUtils.getDimensionPixelOffset(DimenIds.fontsize20);
            subtitleConfig.lineSpacing = ResUtils.getDimensionPixelOffset(DimenIds.ds2);
        }else{
            subtitleConfig.bottomMargin = (int) (previewView.getHeight() * 0.45F);
            subtitleConfig.textSize = ResUtils.getDimensionPixelOffset(DimenIds.fontsize32);
            subtitleConfig.smallTextSize = ResUtils.getDimensionPixelOffset(DimenIds.fontsize26);
            subtitleConfig.lineSpacing = ResUtils.getDimensionPixelOffset(DimenIds.ds8);
        }
        subtitleConfig.bottomMargin = ResUtils.getDimensionPixelOffset(DimenIds.ds40);
        // Subtitles are limited to a single line, within the side margins set below.
        subtitleConfig.maxLines = 1;
        subtitleConfig.leftMargin = ResUtils.getDimensionPixelOffset(DimenIds.ds40);
        subtitleConfig.rightMargin = ResUtils.getDimensionPixelOffset(DimenIds.ds40);
        if (previewFrame.getScale() < 1 && previewFrame != null){
            if(subtitleConfig.isHorizontal){
                subtitleConfig.scale = 1;
            }else{
                subtitleConfig.scale = previewFrame.getScale();
            }
        }

        if(styleConfig!=null && !ListUtils.isEmptyList(styleConfig.styles)){
            subtitleConfig.styleOption = styleConfig.styles.get(0);
        }

    }

    /***
     * stretch subtitles shorter than 300ms into the free time beside them,
     * drop the ones that can not be stretched.
     */
    private void filterShortSubtitles(List<SubTitleUnit> subtitleUnits) {
        if(ListUtils.isEmptyList(subtitleUnits)) return;
        List<SubTitleUnit> clipUnits = new ArrayList<>();
        for(int i=0;i<subtitleUnits.size();i++){
            SubTitleUnit cur = subtitleUnits.get(i);
            if((cur.endTime-cur.startTime)>=300) continue;
            SubTitleUnit left = ListUtils.getItemAt(subtitleUnits, i-1);
            SubTitleUnit right = ListUtils.getItemAt(subtitleUnits, i+1);
            if(left!=null && (cur.endTime - 300 > left.endTime)){
                cur.startTime = cur.endTime - 300;
            }else if(right!=null && (cur.startTime + 300 < right.startTime)){
                cur.endTime = cur.startTime + 300;
            }else{
                clipUnits.add(cur);
            }
        }
        if(ListUtils.isEmptyList(clipUnits)) return;
        subtitleUnits.removeAll(clipUnits);
    }
}
