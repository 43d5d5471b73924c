/*
 * Lets the user pick a voice-change or reverb effect from a horizontal list, with a separate entry
 * for the original voice. Two values are kept: currentVoice is the voice being tried, and
 * selectedVoice is the committed choice that refreshState and onLeftClick return to; null in
 * either means the original voice. A tap goes through selectVoice, which updates the adapter, the
 * original-voice shadow and the effect listener, and scrolls the list. The process listener
 * receives click events carrying position, name and id. loadVoices must run before any method that
 * indexes into voiceList.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.adapter.FakeVoiceAdapter;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.ui.dialog.FakeVoiceDialog;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FakeVoiceView extends LinearLayout implements FakeVoiceAdapter.FakeVoiceClickListener, View.OnClickListener {
    private LinearLayout originVoiceLayout;
    private View originSelectShadow;
    private RecyclerView voiceRecyclerView;
    private LinearLayout belowContentLayout;
    private TextView tipsText;

    private FakeVoiceAdapter voiceAdapter;
    private List<FakeVoiceInfo> voiceList;
    /**
     * Changed by every selectVoice call and by the two setters; read by the reports,
     * getCurrentIndex and getSoundChangeInfo.
     */
    private FakeVoiceInfo currentVoice;
    /**
     * Set only by setCurrentVoice and setStashFakeVoiceInfo, never by taps, so it survives
     * previews.
     */
    private FakeVoiceInfo selectedVoice;

    private HotMusicDialog.MusicPanelListener audioProcessListener;
    private HotMusicDialog.FakeVoiceListener audioEffectListener;

    /**
     * Value 1 picks the voice-change list, defaults and tips; any other value picks the reverb
     * ones.
     */
    private int voiceType;


    private Context context;

    /**
     * The steps run in order: findViews supplies the views, initRecycler creates the adapter, and
     * bindListeners needs both.
     */
    public FakeVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutIds.layout_fake_voice_view, this);
        tipsText = (TextView) findViewById(ResourceIds.tv_tips);
        findViews();
        initRecycler();
        bindListeners();
    }

    public FakeVoiceView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    private void initRecycler() {
        LinearLayoutManager llmTips = new CustomLinearLayoutManager(context);
        llmTips.setOrientation(LinearLayoutManager.HORIZONTAL);
        voiceRecyclerView.setLayoutManager(llmTips);
        // Puts a ds12 gap before the first item and a ds48 gap before each later one, so only the
        // spacing between items is wide.
        voiceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(parent == null) {
                    return;
                }

                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.left = com.baidu.ugc.utils.ResUtils.getDimensionPixelSize(DimenIds.ds12);
                } else {
                    outRect.left = com.baidu.ugc.utils.ResUtils.getDimensionPixelSize(DimenIds.ds48);
                }
            }
        });
        if( voiceAdapter == null){
            voiceAdapter = new FakeVoiceAdapter(context);
        }

        voiceRecyclerView.setAdapter(voiceAdapter);
    }

    /**
     * This view is the click handler for the original-voice row and the lower layout, and it
     * receives item taps through onItemClick.
     */
    private void bindListeners() {
        originVoiceLayout.setOnClickListener(this);
        belowContentLayout.setOnClickListener(this);
        voiceAdapter.setOnItemClickListener(this);
    }

    private void findViews() {
        originVoiceLayout = (LinearLayout) findViewById(ResourceIds.ll_origin_voice);
        originSelectShadow = (View) findViewById(ResourceIds.iv_origin_select_shadow);
        voiceRecyclerView = (RecyclerView) findViewById(ResourceIds.fake_voice_recycler_view);
        belowContentLayout = (LinearLayout) findViewById(ResourceIds.ll_below_content);
        tipsText = (TextView) findViewById(ResourceIds.tv_tips);
    }

    /**
     * pos is the 1-based index in voiceList, e.g. the third entry reports "3"; a voice missing
     * from the list gives indexOf -1 and so reports "0". With no current voice, it reports pos "0"
     * with the default info of the current type.
     */
    private void reportConfirm() {
        if (audioProcessListener != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            if (currentVoice != null) {
                params.add(new AbstractMap.SimpleEntry<String, String>("pos", String.valueOf(voiceList.indexOf(currentVoice) + 1)));
                params.add(new AbstractMap.SimpleEntry<String, String>("name", currentVoice.name));
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", currentVoice.id));
            } else {
                FakeVoiceInfo defaultInfo;
                if(voiceType == 1) {
                    defaultInfo = FakeVoiceInfo.getDefault();
                } else {
                    defaultInfo = FakeVoiceInfo.getReverbDefault();
                }

                params.add(new AbstractMap.SimpleEntry<String, String>("pos", "0"));
                params.add(new AbstractMap.SimpleEntry<String, String>("name", defaultInfo.name));
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", defaultInfo.id));
            }
            audioProcessListener.onEvent("click", "sound_change_confirm", params);
        }
    }

    /**
     * Selects first, then reports an adjust event with the 1-based position; a null model sends
     * the event with no parameters.
     */
    @Override
    public void onItemClick(View view, int position, final FakeVoiceInfo audioModel) {

        selectVoice(audioModel, position);

        if (audioProcessListener != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            if(audioModel != null) {
                params.add(new AbstractMap.SimpleEntry<String, String>("pos", Integer.toString(position + 1)));
                params.add(new AbstractMap.SimpleEntry<String, String>("name", audioModel.name));
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", audioModel.id));
            }
            audioProcessListener.onEvent("click", "sound_change_adjust", params);
        }
    }

    /**
     * Builds a new list on every call, replacing the old one, and passes it to the adapter. In the
     * voice-change set, list order differs from the ids: the second entry has id "3" and the third
     * has id "2", so positions and ids must not be swapped for each other.
     */
    public void loadVoices(int type) {
        voiceType = type;
        voiceList = new ArrayList<>();
        if(type == 1){
            voiceList.add(new FakeVoiceInfo("1", getContext().getString(StringRes.ugc_fake_voice_loli), 1, 1, DrawableIds.icon_record_loli));
            voiceList.add(new FakeVoiceInfo("3", getContext().getString(StringRes.ugc_fake_voice_boy), 3, 1, DrawableIds.icon_record_boy));
            voiceList.add(new FakeVoiceInfo("2", getContext().getString(StringRes.ugc_fake_voice_uncle), 2, 1, DrawableIds.icon_record_uncle));
            voiceList.add(new FakeVoiceInfo("4", getContext().getString(StringRes.ugc_fake_voice_fat), 4, 1, DrawableIds.icon_record_fat));
        } else {
            voiceList.add(new FakeVoiceInfo("101", getContext().getString(StringRes.ugc_fake_voice_vocal), 101, 2, DrawableIds.icon_dongting));
            voiceList.add(new FakeVoiceInfo("102", getContext().getString(StringRes.ugc_fake_voice_ktv), 102, 2, DrawableIds.icon_record_ktv));
            voiceList.add(new FakeVoiceInfo("103", getContext().getString(StringRes.ugc_fake_voice_church), 103, 2, DrawableIds.icon_kongling));
            voiceList.add(new FakeVoiceInfo("104", getContext().getString(StringRes.ugc_fake_voice_medium_room), 104, 2, DrawableIds.icon_luyinpneg));
            voiceList.add(new FakeVoiceInfo("105", getContext().getString(StringRes.ugc_fake_voice_small_room), 105, 2, DrawableIds.icon_chunjing));
            voiceList.add(new FakeVoiceInfo("106", getContext().getString(StringRes.ugc_fake_voice_cathedral), 106, 2, DrawableIds.icon_jiaotang));
        }

        if(voiceAdapter != null) {
            voiceAdapter.setItems(voiceList);
        }
    }

    /**
     * Commits and shows a voice at once, unlike setStashFakeVoiceInfo, but the effect listener is
     * not told. The list scrolls to the voice's index, or to 0 when the voice is null or unlisted.
     */
    public void setCurrentVoice(FakeVoiceInfo stash) {
        selectedVoice = stash;
        currentVoice = stash;
        setOriginShadowVisible(stash == null);
        if (voiceAdapter != null) {
            voiceAdapter.setSelected(selectedVoice);
        }
        if(voiceRecyclerView != null && voiceList != null) {
            scrollToPosition(voiceList.indexOf(selectedVoice));
        }
    }

    public FakeVoiceInfo getCurrentFakeVoiceInfo() {
        return currentVoice;
    }

    /**
     * Gives -1 for the original voice or any voice not in the list, and needs loadVoices to have
     * run.
     */
    public int getCurrentIndex() {
        return voiceList.indexOf(currentVoice);
    }

    /**
     * A null current voice is reported with the voice-change default whatever voiceType is. An
     * exception from put is printed, and the JSON built so far is returned.
     */
    public String getSoundChangeInfo() {
        JSONObject jSonObject = new JSONObject();
        try {
            //default placeholder if currentVoice is null and it use system changing voice
            FakeVoiceInfo voice = currentVoice != null ? currentVoice : FakeVoiceInfo.getDefault();
            jSonObject.put("sound_id", voice.id);
            jSonObject.put("sound_name", voice.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSonObject.toString();
    }

    public void setOriginShadowVisible(boolean visible) {
        originSelectShadow.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * position is used only for scrolling, so callers pass it themselves; the original-voice row
     * passes 0.
     */
    public void selectVoice(FakeVoiceInfo voice, int position){
        currentVoice = voice; //null means origin voice
        setOriginShadowVisible(voice == null);
        if (voiceAdapter != null) {
            voiceAdapter.setSelected(voice);
        }
        if (audioEffectListener != null) {
            audioEffectListener.onFakeVoiceChanged(voiceType, voice);
        }
        scrollToPosition(position);
    }

    /**
     * Restores the committed voice on screen only; currentVoice and the effect listener are left
     * as they are, unlike onLeftClick. The tip is one of four strings chosen by kSongMode and
     * voiceType.
     */
    public void refreshState() {
        setOriginShadowVisible(selectedVoice == null);
        if (voiceAdapter != null) {
            voiceAdapter.setSelected(selectedVoice);
        }

        if(voiceRecyclerView != null && voiceList != null) {
            scrollToPosition(voiceList.indexOf(selectedVoice));
        }


        if(kSongMode) {
            tipsText.setText(voiceType == 1? StringRes.ugc_k_song_fake_tips:StringRes.ugc_k_song_reverb_tips);
        } else {
            tipsText.setText(voiceType == 1? StringRes.ugc_fake_voice_limit_tips:StringRes.ugc_fake_voice_reverb_tips);
        }
    }

    /**
     * Maps -1, which indexOf returns for a missing voice, to 0 so that the list scrolls to its
     * start.
     */
    public void scrollToPosition(int position){
        if(voiceRecyclerView != null) {
            voiceRecyclerView.smoothScrollToPosition(position == -1 ? 0 : position);
        }
    }


    /**
     * container_rl sends the confirm report. The original-voice row selects null and reports an
     * adjust event at pos "0" with the current type's default info.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.container_rl) {
            reportConfirm();
        }else if(id == ResourceIds.ll_origin_voice){
            selectVoice(null, 0);

            if (audioProcessListener != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                FakeVoiceInfo defaultInfo;
                if(voiceType == 1) {
                    defaultInfo = FakeVoiceInfo.getDefault();
                } else {
                    defaultInfo = FakeVoiceInfo.getReverbDefault();
                }
                params.add(new AbstractMap.SimpleEntry<String, String>("pos", "0"));
                params.add(new AbstractMap.SimpleEntry<String, String>("name", defaultInfo.name));
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", defaultInfo.id));
                audioProcessListener.onEvent("click", "sound_change_adjust", params);
            }
        }
    }


    public void setAudioEffectListener(HotMusicDialog.FakeVoiceListener audioEffectListener) {
        this.audioEffectListener = audioEffectListener;
    }


    @Deprecated
    public void setFakeVoiceListener(FakeVoiceDialog.FakeVoiceListener audioEffectListener) {

    }

    public void setAudioProcessListener(HotMusicDialog.MusicPanelListener audioProcessListener) {
        this.audioProcessListener = audioProcessListener;
    }

    /**
     * Read by refreshState to pick the tips. setKSongMode changes the text only when turning the
     * mode on, so turning it off takes effect at the next refreshState.
     */
    private boolean kSongMode;
    public void setKSongMode(boolean kSongMode) {
        this.kSongMode = kSongMode;
        if(kSongMode) {
            tipsText.setText(StringRes.ugc_k_song_fake_tips);
        }
    }

    /**
     * Stores the committed and current voice without touching the views or listeners; refreshState
     * shows it.
     */
    public void setStashFakeVoiceInfo(FakeVoiceInfo info) {
        this.selectedVoice = info;
        this.currentVoice = info;
    }

    /**
     * Fills the panel with the voice-change effects and starts it from the committed voice (null:
     * the original voice); refreshState shows it.
     */
    public void initFakeVoice(FakeVoiceInfo stash) {
        loadVoices(1);
        setStashFakeVoiceInfo(stash);
    }

    /**
     * Cancel: goes back to the committed voice and tells the effect listener.
     */
    public void onLeftClick() {
        // Math.max turns -1 into 0. For example, a null selectedVoice scrolls to 0 and tells the
        // effect listener that the original voice is back.
        selectVoice(selectedVoice, voiceList != null ? Math.max(0, voiceList.indexOf(selectedVoice)) : 0);
    }
}
