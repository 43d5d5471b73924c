/*
 * Shows the filter effects as a horizontal RecyclerView list backed by EffectAdapter. The list is
 * built once during construction in a fixed order, and some entries are dropped when their key
 * appears in the set returned by FunctionControlProvided. The adapter is given the RecyclerView,
 * receives the effect callback through setListener, and is asked to hide its tip by release.
 * Because the shield set is read only at build time, later changes to it do not affect a view that
 * already exists.
 */
package com.baidu.ugc.editvideo.editvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.plugin.capture.functioncontrol.FunctionControlProvided;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.l0.d.listener.EffectCallback;
import com.baidu.ugc.sticker.adapter.EffectAdapter;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectFilterEffectView extends LinearLayout {

    protected RecyclerView recyclerView;
    protected EffectAdapter adapter;
    /**
     * Holds no entries only until initView replaces it with the built list, which is also the list
     * handed to the adapter.
     */
    private List<EffectData> effectList = new ArrayList<>();

    private List<EffectData> getEffectList() {
        // Effects whose key is in the shield set are left out of the list.
        Set<String> shieldSet = FunctionControlProvided.getInstance().shieldEffectSet();

        // Nine effects, including three-frame, are always added. The three mirror effects and the
        // four-, six- and nine-frame effects each have their own key, so the list holds between 9
        // and 15 entries. For example, a shield set of {"tb_mirror", "six_frame"} yields 13
        // entries, with the rest kept in the order below.
        List<EffectData> result = new ArrayList<>();
        result.add(new EffectData(DrawableIds.icon_record_soul, 1, getContext().getString(StringRes.soul_out), EffectType.SOUL_OUT));
        result.add(new EffectData(DrawableIds.icon_fake, 1, getContext().getString(StringRes.fake_effect), EffectType.D_FAKE));
        result.add(new EffectData(DrawableIds.icon_skin_needling, 1, getContext().getString(StringRes.skin_needling_effect), EffectType.D_SKIN_NEEDLING));
        result.add(new EffectData(DrawableIds.icon_hallucination, 1, getContext().getString(StringRes.hallucination_effect), EffectType.HALLUCINATION));
        result.add(new EffectData(DrawableIds.icon_waggle, 1, getContext().getString(StringRes.waggle_effect), EffectType.WAGGLE));
        result.add(new EffectData(DrawableIds.icon_dizziness, 1, getContext().getString(StringRes.dizziness_effect), EffectType.DIZZINESS));
        result.add(new EffectData(DrawableIds.icon_record_enlarge, 1, getContext().getString(StringRes.scale_big), EffectType.SCALE_BIG));
        result.add(new EffectData(DrawableIds.icon_record_blackwhite, 1, getContext().getString(StringRes.blac_and_wite_efect), EffectType.WHITE_BLACK));
        // An effect is kept when the shield set is empty or does not contain its key, and the same
        // test guards each optional entry below.
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("lr_mirror"))) {
            result.add(new EffectData(DrawableIds.icon_lr_mirror, 1, getContext().getString(StringRes.lr_mirror_effect), EffectType.LR_MIRROR));
        }
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("tb_mirror"))) {
            result.add(new EffectData(DrawableIds.icon_tb_mirror, 1, getContext().getString(StringRes.tb_mirror_effect), EffectType.TB_MIRROR));
        }
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("lr_tb_mirror"))) {
            result.add(new EffectData(DrawableIds.icon_lrtb_mirror, 1, getContext().getString(StringRes.lr_tb_mirror_effect), EffectType.LR_TB_MIRROR));
        }
        // Three-frame has no key check, so it always sits after whichever mirror effects survive
        // and before the optional four-frame entry.
        result.add(new EffectData(DrawableIds.icon_record_three, 1, getContext().getString(StringRes.three_frame), EffectType.THREE_FRAME));
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("four_frame"))) {
            result.add(new EffectData(DrawableIds.icon_record_four, 1, getContext().getString(StringRes.four_frame), EffectType.FOUR_FRAME));
        }
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("six_frame"))) {
            result.add(new EffectData(DrawableIds.icon_record_six, 1, getContext().getString(StringRes.six_frame), EffectType.SIX_FRAME));
        }
        if (ListUtils.isEmptySet(shieldSet) || (!ListUtils.isEmptySet(shieldSet) && !shieldSet.contains("nine_frame"))) {
            result.add(new EffectData(DrawableIds.icon_record_more, 1, getContext().getString(StringRes.nine_frame), EffectType.NINE_FRAME));
        }

        return result;
    }

    /**
     * Only hides the adapter's tip; the list, the adapter and its listener are left as they are.
     */
    public void release() {
        if (adapter != null) {
            adapter.hideTip();
        }
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from both constructors, so the adapter exists before any caller can reach setListener
     * or release. The adapter is given the RecyclerView as well as being set on it.
     */
    public void initView() {
        inflate(getContext(), LayoutIds.layout_edit_effect, this);
        recyclerView = (RecyclerView) findViewById(ResourceIds.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        effectList = getEffectList();
        adapter = new EffectAdapter(effectList, getContext());
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The view keeps no callback of its own; it is passed straight to the adapter.
     */
    public void setListener(EffectCallback listener) {
        if (adapter != null) {
            adapter.setEffectListener(listener);
        }
    }
}
