/*
 * Keeps the makeup lists for male and female faces and publishes whichever matches the gender flag
 * as its data. load fills both lists from the saved preference cache, reads the makeup resource
 * folder only when neither cached list has configs, then selects the current list and notifies.
 * Server answers replace both lists through updateMakeupConfig, which also caches them, while
 * setMale switches lists without reloading.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.preference.BooleanPreference;

import org.json.JSONException;
import org.json.JSONObject;

public final class EffectManager extends DataResult<EffectData> {

    private static class Holder {
        private static EffectManager sInstance = new EffectManager();
    }

    public static EffectManager getInstance() {
        return EffectManager.Holder.sInstance;
    }

    // EffectManager 相关标志
    private boolean male = true;
    private boolean faceMakeupEnabled = true;
    /**
     * Defaults to false, so makeup reads as not shown until a config with a non-zero show_tab is
     * parsed.
     */
    private BooleanPreference showPreference = new BooleanPreference("facial_makeup_show_key", Boolean.FALSE);
    private boolean remoteEnabled;

    private EffectData maleData;
    private EffectData femaleData;

    /**
     * Points at maleData or femaleData, whichever updateCurrent last chose; it stays null until
     * load or an update sets one.
     */
    private EffectData current;

    private EffectManager() {

    }

    /**
     * Empty when no list is selected or the selected list has no configs; the other gender's list
     * is not checked.
     */
    @Override
    protected boolean isEmpty() {
        EffectData data = this.current;
        return data == null || !data.hasConfigs();
    }

    @Override
    protected void load() {
        long t1 = System.currentTimeMillis();

        // Cache first; the makeup folder is read only when both cached lists are empty, so a
        // cached list wins over the files.
        loadFromCache();

        if (needsLocalLoad()) {
            loadFromMakeupDir();
        }

        updateCurrent();

        long t2 = System.currentTimeMillis();
    }

    /**
     * True when neither list holds configs, e.g. both null, or one null and the other with an
     * empty list.
     */
    private boolean needsLocalLoad() {
        boolean empty = true;
        if (maleData != null && maleData.hasConfigs()) {
            empty = false;
        }

        if (femaleData != null && femaleData.hasConfigs()) {
            empty = false;
        }

        return empty;
    }

    public boolean isMale() {
        return male;
    }

    /**
     * Needs both the enable flag and the saved show preference; either being false turns makeup
     * off.
     */
    public boolean isFacialMakeupEnabled() {
        return faceMakeupEnabled && isMakeupShown();
    }

    public boolean isMakeupShown() {
        return showPreference.get();
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    @Override
    public EffectData getData() {
        return current;
    }

    private void loadFromCache() {
        String cache = null;
        // The version defaults to 0 when never saved, so a first run clears the key and loads
        // nothing.
        int verSaved = CaptureSpHelper.getSavedIntOrDefault("facial_makeup_list_ver", 0);
        // only a cache saved with version 4 is read, any other one is cleared
        if (verSaved == 4) {
            cache = CaptureSpHelper.getSavedString("facial_makeup_list_key");
        } else {
            CaptureSpHelper.saveString("facial_makeup_list_key", null);
        }

        if (TextUtils.isEmpty(cache)) return;

        try {
            JSONObject json = new JSONObject(cache);

            JSONObject maleJson = json.optJSONObject("male");
            maleData = new EffectData();
            maleData.parseFrom(maleJson);
            // Both lists carry the saved version, which is 4 whenever this point is reached.
            maleData.verCode = verSaved;


            JSONObject femaleJson = json.optJSONObject("female");
            femaleData = new EffectData();
            femaleData.parseFrom(femaleJson);
            femaleData.verCode = verSaved;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadFromMakeupDir() {
        MakeupList ml = MakeupManager.getMakeupList();
        if (ml == null) return;

        // Both lists share the file's version and start at position 1, after the none entry
        // MakeupList puts first in a non-empty list.
        maleData = new EffectData();
        maleData.configs = ml.maleList;
        maleData.verCode = ml.getVerCode();
        maleData.position = 1; // 第一个开始

        femaleData = new EffectData();
        femaleData.configs = ml.femaleList;
        femaleData.verCode = ml.getVerCode();
        femaleData.position = 1;
    }

    /**
     * Does nothing while maleData is null; the stored version is maleData's, and since
     * loadFromCache reads only version 4, lists saved with any other version are cleared on the
     * next load.
     */
    public void saveToCache() {
        if (maleData == null) return;

        JSONObject result = new JSONObject();
        try {

            JSONObject maleJson = null;
            if (maleData != null) {
                maleJson = maleData.toJson();
            }

            JSONObject femaleJson = null;
            if (femaleData != null) {
                femaleJson = femaleData.toJson();
            }

            result.put("verCode", maleData.verCode);
            result.put("male", maleJson);
            result.put("female", femaleJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CaptureSpHelper.saveString("facial_makeup_list_key", result.toString());
        CaptureSpHelper.saveInt("facial_makeup_list_ver", maleData != null ? maleData.verCode : 4);
    }

    public void setMale(boolean male) {
        this.male = male;
        updateCurrent();
    }

    public void parseShowTabConfig(JSONObject config) {
        if (config == null) return;

        boolean show = config.optInt("show_tab") != 0;
        showPreference.set(show);
    }

    public void setEnableFlags(boolean face, boolean makeup, boolean remote) {
        faceMakeupEnabled = face;
        remoteEnabled = remote;
    }

    /**
     * Picks by the gender flag and notifies through the base class even when the choice did not
     * change.
     */
    private void updateCurrent() {
        current = isMale() ? maleData : femaleData;
        notifyChanged();
    }

    /**
     * The makeup section of the server's beauty answer: whether the tab shows (show_tab) and, when
     * it brings them, the male and female makeup lists, which replace the ones held and are cached
     * (as version 4). null changes nothing.
     */
    public void updateMakeupConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        parseShowTabConfig(config);
        JSONObject maleJson = config.optJSONObject("male");
        JSONObject femaleJson = config.optJSONObject("female");
        if (maleJson == null && femaleJson == null) {
            return;
        }
        EffectData male = new EffectData();
        if (maleJson != null) {
            male.parseFrom(maleJson);
        }
        // Version 4 is the one loadFromCache accepts, so these lists are read back on the next
        // load; a gender missing from the answer gets an empty list.
        male.verCode = 4;
        EffectData female = new EffectData();
        if (femaleJson != null) {
            female.parseFrom(femaleJson);
        }
        female.verCode = 4;
        maleData = male;
        femaleData = female;
        saveToCache();
        updateCurrent();
    }

    private boolean mirrorEnabled;
    private boolean panEffect;
    private boolean vibratoEffect;
    private boolean lensPanEffect;

    /** Whether the makeup was last applied for a mirrored camera picture. */
    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    /** The camera picture's mirror state that the makeup is applied for. */
    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    /** The AR engine's effect states (pan, vibrato, lens pan) as it last reported them. */
    public void setEffectStates(boolean pan, boolean vibrato, boolean lensPan) {
        panEffect = pan;
        vibratoEffect = vibrato;
        lensPanEffect = lensPan;
    }
}
