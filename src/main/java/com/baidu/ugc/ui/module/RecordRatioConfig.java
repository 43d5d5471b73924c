/*
 * Keeps the capture aspect ratios a screen may offer, as one shared instance. setRatios and
 * setHdRatios turn ratio names from a JSON array into float values through the built-in tables,
 * then build parallel icon and text arrays, so index i of each lookup array belongs to ratio i.
 * Callers select a ratio by index, persist it through PreferenceUtils and turn values back into
 * labels with ratioToText. The index-based getters return 0 or an empty string when their data is
 * missing.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.imageres.ImageResIds;
import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * 拍摄尺寸配置
 */
public class RecordRatioConfig {
    /**
     * The five tables are parallel: index j of each holds the name, value, icons and text of one
     * ratio. Each value is the second number over the first, for example "9_16" gives 16/9 =
     * 1.7777778f.
     */
    private String[] ratioNames = {"6_7", "9_16", "16_9", "1_1", "3_4", "4_3","2_3","3_2"};
    /**
     * Values are later matched with ==, so the literals in ratioToText must stay identical to
     * these.
     */
    private float[] ratioValues = {1.1666666f, 1.7777778f, 0.5625f, 1f, 1.3333334f, 0.75f,1.5f,0.6666667f};

    private int[] sizeIconIds = {ImageResIds.ic_record_size67, ImageResIds.ic_record_size916, ImageResIds.ic_record_size169, ImageResIds.ic_record_size11,ImageResIds.ic_record_size34, ImageResIds.ic_record_size43,ImageResIds.ic_record_size23,ImageResIds.ic_record_size32};
    private int[] resolutionIconIds = {ImageResIds.ic_resolution_67, ImageResIds.ic_resolution_916, ImageResIds.ic_resolution_169, ImageResIds.ic_resolution_11,ImageResIds.ic_resolution_34, ImageResIds.ic_resolution_43,ImageResIds.ic_resolution_23,ImageResIds.ic_resolution_32};
    private int[] resolutionTextIds = {StringResIds.record_resolution_67, StringResIds.record_resolution_916, StringResIds.record_resolution_169, StringResIds.record_resolution_11,StringResIds.record_resolution_34, StringResIds.record_resolution_43,StringResIds.record_resolution_23,StringResIds.record_resolution_32};


    /**
     * Ratio values in the order the JSON array listed them; null until setRatios runs.
     */
    private float[] ratios;
    private int[] sizeIcons;
    /**
     * buildLookup fills this from resolutionTextIds, so it holds string resource ids.
     */
    private int[] resolutionIcons;
    private int selectedIndex;
    /**
     * Only buildLookup sets this, so isReady does not reflect the HD list.
     */
    private boolean hasLookup;

    private float[] hdRatios;
    private int[] hdSizeIcons;
    private int[] hdResolutionIcons;

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static RecordRatioConfig instance = new RecordRatioConfig();
    }

    public static RecordRatioConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置拍摄尺寸
     *
     * @param ratioNames 尺寸列表
     */
    public void setRatios(JSONArray ratioNames) {
        // A null array keeps the previous ratios and lookup arrays.
        if (ratioNames == null) {
            return;
        }
        float[] tmp = new float[ratioNames.length()];
        int count = 0;
        // Unknown names are skipped and duplicates are kept; for example ["9_16","x","1_1"] yields
        // {1.7777778f, 1f}. An empty array gives an empty list, which hasRatios reports as unset.
        for (int i = 0; i < ratioNames.length(); i++) {
            String name = ratioNames.optString(i);
            for (int j = 0; j < this.ratioNames.length; j++) {
                if (this.ratioNames[j].equals(name)) {
                    tmp[count++] = this.ratioValues[j];
                }
            }
        }
        // Trims the buffer down to the matches found.
        ratios = Arrays.copyOfRange(tmp, 0, count);
        buildLookup();
    }

    /**
     * Same parsing as setRatios, but it writes the HD list and its lookups instead.
     */
    public void setHdRatios(JSONArray ratioNames){
        if (ratioNames == null) {
            return;
        }
        float[] tmp = new float[ratioNames.length()];
        int count = 0;
        for (int i = 0; i < ratioNames.length(); i++) {
            String name = ratioNames.optString(i);
            for (int j = 0; j < this.ratioNames.length; j++) {
                if (this.ratioNames[j].equals(name)) {
                    tmp[count++] = this.ratioValues[j];
                }
            }
        }
        hdRatios = Arrays.copyOfRange(tmp, 0, count);
        buildHdLookup();
    }
    /**
     * 检查是否设置过拍摄尺寸
     */
    public boolean hasRatios() {
        return !(ratios == null || ratios.length == 0);
    }

    /**
     * 保存拍摄前录制尺寸
     */
    public void saveLastRecordRatio() {
        // selectRatio also clamps the stored index; when no ratios are set, -1 is written.
        PreferenceUtils.putFloat("last_record_resolution_ratio", selectRatio(selectedIndex));
    }

    /**
     * 获取上次录制尺寸
     */
    public float getLastRecordRatio() {
        // -1 means nothing has been saved yet.
        return PreferenceUtils.getFloat("last_record_resolution_ratio", -1);
    }

    /**
     * 获取尺寸比例
     */
    public float[] getRatios() {
        return ratios;
    }
    public float[] getHdRatios() {
        return hdRatios;
    }

    /**
     * 查询尺寸在列表中的索引
     */
    public int indexOfRatio(float ratio) {
        // Returns 0 for the first ratio and also when the value is absent or the list is unset, so
        // callers cannot tell these cases apart.
        if (ratios == null) {
            return 0;
        }
        for (int i = 0; i < ratios.length; i++) {
            // Exact float equality works here because every stored value is one of the ratioValues
            // literals.
            if (ratios[i] == ratio) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 查询尺寸比例icon
     */
    public int getSizeIcon(int idx) {
        // An index at or past the end gives 0 instead of an exception.
        if (sizeIcons == null || sizeIcons.length <= idx) {
            return 0;
        }
        return sizeIcons[idx];
    }
    public int getHdSizeIcon(int idx) {
        if (hdSizeIcons == null || hdSizeIcons.length <= idx) {
            return 0;
        }
        return hdSizeIcons[idx];
    }



    /**
     * 查询分辨率icon
     */
    public int getResolutionIcon(int idx){
        if (resolutionIcons == null || resolutionIcons.length <= idx) {
            return 0;
        }
        return resolutionIcons[idx];
    }

    /**
     * 查询尺寸文案
     */
    public String getRatioText(int idx) {
        if (ratios == null || ratios.length <= idx) {
            return "";
        }
        return ratioToText(ratios[idx]);
    }
    /**
     * HD lookups take the icon from resolutionIconIds and the text id from resolutionTextIds,
     * whereas buildLookup takes its icons from sizeIconIds.
     */
    private void buildHdLookup(){
        if (hdRatios == null) {
            return;
        }
        hdSizeIcons = new int[hdRatios.length];
        hdResolutionIcons = new int[hdRatios.length];
        for (int i = 0; i < hdRatios.length; i++) {
            for (int j = 0; j < ratioValues.length; j++) {
                if (hdRatios[i] == ratioValues[j]) {
                    hdSizeIcons[i] = resolutionIconIds[j];
                    hdResolutionIcons[i] = resolutionTextIds[j];
                    break;
                }
            }
        }
    }
    private void buildLookup() {
        if (ratios == null) {
            return;
        }
        sizeIcons = new int[ratios.length];
        resolutionIcons = new int[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            for (int j = 0; j < ratioValues.length; j++) {
                // Each ratio came from ratioValues, so a match is always found, and break stops at
                // the first one.
                if (ratios[i] == ratioValues[j]) {
                    sizeIcons[i] = sizeIconIds[j];
                    resolutionIcons[i] = resolutionTextIds[j];
                    break;
                }
            }
        }
        hasLookup = true;
    }

    public boolean isReady() {
        return hasLookup;
    }

    private RecordRatioConfig() {
    }

    public String ratioToText(float ratio) {

        // Exact comparisons against the same literals as ratioValues; any other value gives an
        // empty string.
        if (ratio == 1.1666666f) {
            return ResUtils.getString(StringResIds.record_resolution_67);
        }
        if (ratio == 1.7777778f) {
            return ResUtils.getString(StringResIds.record_resolution_916);
        }
        if (ratio == 0.5625f) {
            return ResUtils.getString(StringResIds.record_resolution_169);
        }
        if (ratio == 1f) {
            return ResUtils.getString(StringResIds.record_resolution_11);
        }
        if (ratio == 1.3333334f) {
            return ResUtils.getString(StringResIds.record_resolution_34);
        }
        if (ratio == 0.75f) {
            return ResUtils.getString(StringResIds.record_resolution_43);
        }
        if(ratio == 1.5f){
            return ResUtils.getString(StringResIds.record_resolution_23);
        }
        if(ratio == 0.6666667f) {
            return ResUtils.getString(StringResIds.record_resolution_32);
        }

        return "";
    }

    /**
     * 选择尺寸比例
     */
    public float selectRatio(int idx) {
        // Returns -1 without touching selectedIndex when no ratios are set. An index at or past
        // the end falls back to 0; for example, idx 5 with three ratios selects ratios[0].
        if (ratios == null || ratios.length == 0) {
            return -1;
        }
        this.selectedIndex = idx;
        if (ratios.length <= idx) {
            this.selectedIndex = 0;
        }
        return ratios[selectedIndex];
    }

    /** The screen closes: the next one starts from the first ratio again. */
    public void reset() {
        selectedIndex = 0;
    }
}
