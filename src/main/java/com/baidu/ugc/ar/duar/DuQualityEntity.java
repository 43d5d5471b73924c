/*
 * Describes one adjustable image-quality parameter such as brightness, contrast or hue, with its
 * range, default and current integer value, and converts that integer into a float by type.
 * transToLuaVaule does the per-type mapping, transToFloatLuaString turns the result into text, and
 * floorMod with floorDiv wraps hue angles. checkAndPrepareQualityCaseDir returns the directory of
 * the quality bundle, unpacking it when it is absent.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.ugc.ui.manager.TemplateInfoManager;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ResourceUtils;

import java.io.File;
import java.text.NumberFormat;

public class DuQualityEntity {

    public static final String AR_QUALITY_CASE_FILE = "ar_quality_filter.bundle.zip";
    /**
     * Resolved once, when the class loads, from the cache directory.
     */
    public static final String AR_QUALITY_CASE_DIR =
            FileUtils.getBaiDuUgcCacheFile().getAbsolutePath()
                    + "/aeffect/ar_quality_filter.bundle";

    public static final int QTYPE_DEFAULT = 0;
    public static final int QTYPE_BRIGHTNESS = 1;
    public static final int QTYPE_CONTRAST = 2;
    public static final int QTYPE_SATURATION = 3;
    public static final int QTYPE_TEMPERATURE = 4;
    public static final int QTYPE_HUE = 5;
    public static final int QTYPE_SHADOWS = 6;
    public static final int QTYPE_HIGHLIGHTS = 7;
    public static final int QTYPE_TINT = 8;
    public static final int QTYPE_SHARPNESS = 9;
    public static final int QTYPE_CURVE_INTENSITY = 10;
    public static final int QTYPE_TONE = 11;
    /**
     * One shared formatter in the default locale, so the decimal separator follows the device
     * locale; transToFloatLuaString sets its fraction digits on every call.
     */
    public static final NumberFormat sNf = NumberFormat.getNumberInstance();
    public String name;
    public String icon;
    /**
     * 0：默认值
     * 1：曝光
     * 2：对比度
     * 3: 饱和度
     * 4: 色温
     * 5: 色调
     * 6: 暗部
     * 7: 亮部
     * 8: 色偏
     * 9: 锐化
     * 10: LUT强度
     * 11：暗黄
     */
    public int id;
    public int iconId;
    public int value;
    public int defValue;
    public String luaName;
    public int minValue;
    public int maxValue;
    /**
     * value starts equal to defValue.
     */
    public DuQualityEntity(int id, String name, String luaName, int min, int max, int defValue) {
        this.id = id;
        this.name = name;
        this.defValue = this.value = defValue;
        this.luaName = luaName;

        this.minValue = min;
        this.maxValue = max;
    }

    public DuQualityEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    protected void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * A non-empty name that starts neither with "http" nor with a path separator is treated as a
     * drawable name: the resolved id is kept when positive, and icon is cleared to null either
     * way, so callers use iconId instead. Null or empty values are stored unchanged.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        if (!TextUtils.isEmpty(icon)) {
            if (!icon.startsWith("http") && icon.charAt(0) != File.separatorChar) {
                int id = ResourceUtils.getDrawableId(icon);
                if (id > 0) {
                    setIconId(id);
                }
                this.icon = null;
            }
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDefValue(int defValue) {
        this.defValue = defValue;
    }

    public float getDefValue() {
        return defValue;
    }

    /**
     * Formats with at most three fraction digits; example: hue 90 gives about 1.5708, shown as
     * "1.571" in a locale that uses a dot. Returns null if formatting throws ArithmeticException.
     */
    public static String transToFloatLuaString(int qType, int value) {
        float val = transToLuaVaule(qType, value);
        String formatted = null;
        try {
            sNf.setMaximumFractionDigits(3);
            formatted = sNf.format(val);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Each type maps linearly: brightness 150 gives 0.5, tint 250 gives 0.5, and the types divided
     * by 100 map 100 to 1.0. Types without a case, such as QTYPE_TONE and QTYPE_DEFAULT, give 0.
     */
    public static float transToLuaVaule(int qType, int value) {
        float val = 0f;
        switch (qType) {
            case DuQualityEntity.QTYPE_CURVE_INTENSITY:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_SHARPNESS:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_TINT:
                val = (value - 200) / 100.0f;
                break;
            case DuQualityEntity.QTYPE_HIGHLIGHTS:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_SHADOWS:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_HUE:
                // Degrees are wrapped into 0 to 359, then converted to radians: 450 becomes 90,
                // about 1.571, and -90 becomes 270, about 4.712.
                val = 3.14159f * floorMod(value, 360) / 180.0f;
                break;
            case DuQualityEntity.QTYPE_TEMPERATURE:
                float tempValue = 1.0f * value;
                float temperature = 0.0f;
                // Slope is steeper below 5000: 4000 gives -0.4, 7000 gives 0.12 and 5000 gives 0.
                if (tempValue < 5000) {
                    temperature = 0.40f / 1000;
                } else {
                    temperature = 0.06f / 1000;
                }
                val = temperature * (tempValue - 5000);
                break;
            case DuQualityEntity.QTYPE_SATURATION:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_CONTRAST:
                val = value / 100.0f;
                break;
            case DuQualityEntity.QTYPE_BRIGHTNESS:
                val = (value - 100) / 100.0f;
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * Remainder that takes the divisor's sign; for -7 and 360, floorDiv gives -1 and the result is
     * 353.
     */
    private static int floorMod(int y, int x) {
        return y - floorDiv(y, x) * x;
    }

    /**
     * Integer division rounded toward negative infinity rather than toward zero.
     */
    private static int floorDiv(int y, int x) {
        int r = y / x;
        // if the signs are different and modulo not zero, round down
        if ((y ^ x) < 0 && (r * x != y)) {
            r--;
        }
        return r;
    }

    /**
     * Builds a fresh instance with the no-argument constructor and copies the fields assigned
     * below.
     */
    public DuQualityEntity copy() {
        DuQualityEntity entity = new DuQualityEntity();
        entity.defValue = defValue;
        entity.id = id;
        entity.name = name;
        entity.icon = icon;
        entity.iconId = iconId;
        entity.value = value;
        entity.luaName = luaName;
        return entity;
    }

    /**
     * A failing exists() check is logged and treated as a missing directory, and the bundle is
     * then copied and unzipped again. In that case the path reported by TemplateInfoManager is
     * returned rather than the constant.
     */
    public static String checkAndPrepareQualityCaseDir() {
        String dir = DuQualityEntity.AR_QUALITY_CASE_DIR;
        try {
            if (new File(dir).exists()) {
                return dir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = TemplateInfoManager.getInstance()
                .copyAndUnzipTemplate(DuQualityEntity.AR_QUALITY_CASE_FILE);
        return path;
    }
}
