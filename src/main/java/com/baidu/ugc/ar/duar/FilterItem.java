/*
 * Models one downloadable filter. Its catalog fields come from JSON, and an embedded Filter holds
 * the local resource file, intensity level, param and data type. parse works out the on-disk
 * resource location from the resource directory and the file URL, or uses a built-in directory for
 * DEF_FILTER_ID, and sets mLoadingFile to that path plus ".zip". After download, onResLoaded
 * unzips into the filter's path and isResLoaded checks that the file exists. Items round-trip
 * through JSON and Android Parcel, and equality is decided by id.
 */
package com.baidu.ugc.ar.duar;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.IJSONAble;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class FilterItem implements IJSONAble, Serializable, Parcelable, Cloneable {

    /**
     * parse always stamps this data type onto the filter.
     */
    public static final int DATA_TYPE_DU_SINGLE = 1;

    public static final int FILTER_CLASS_TYPE_FU = 1;

    public static final int FILTER_CLASS_TYPE_DUAR = 2;

    public static final float FILTER_DEFAULT_LEVEL = 1.0f;
    public static final float FILTER_DEFAULT_LEVEL_ZERO = 0.f;
    public static final float FILTER_ORIGINAL_DEFAULT_LEVEL = 0.4f;
    public static final String FILTER_DEFAULT_ID = "1";

    /**
     * When the parsed param equals this id, parse prefers the built-in original-image filter
     * directory over a downloaded resource, if that directory exists.
     */
    public static final String DEF_FILTER_ID = "500001";

    public String id;
    //名称
    public String name;

    //缩略图名称
    public String bgurl;
    //参数
    public String param;

    public int thumbId;
    //资源地址
    public String file;

    /**
     * Only the value 1 marks a complex filter in isComplexFilter.
     */
    public int complex;

    /**
     * Used as the prefix of the generated local resource name.
     */
    public String sk;

    public String catId;

    /**
     * Absolute path of the resolved resource file. It is set only by parse and is not carried
     * through a Parcel.
     */
    public String rootFilePath;

    /**
     * duar
     */
    public final Filter filter = new Filter();

    /**
     * Set by parse to the resource path plus ".zip".
     */
    protected String mLoadingFile;

    /**
     * Both branches build the same plain FilterItem, so the type argument does not change the
     * result.
     */
    public static FilterItem create(int type) {
        switch (type) {
            case FILTER_CLASS_TYPE_DUAR:
                return new FilterItem();
            case FILTER_CLASS_TYPE_FU:
            default:
                return new FilterItem();
        }

    }

    public int getDataType() {
        return filter.getDataType();
    }

    public void setDataType(int dataType) {
        filter.setDataType(dataType);
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    protected String generateResFileName() {

        String retFileName = null;
        try {
            // file must be non-null, because the fallback below dereferences it outside the try
            // block.
            retFileName = Uri.parse(file).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(retFileName)) {
            int pos = file.indexOf('?');
            if (pos > 0) {
                retFileName = file.substring(0, pos);
            }
        }
        if (retFileName != null) {
            int pos = retFileName.lastIndexOf('.');
            // The test is pos > 1, so a dot at index 0 or 1 is kept; "/.zip" stays whole, for
            // example.
            if (pos > 1) {
                retFileName = retFileName.substring(0, pos);
            }
        }
        // If stripping left nothing, the raw file string is used.
        if (TextUtils.isEmpty(retFileName)) {
            retFileName = file;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(sk);
        sb.append(StringUtils.urlEncode(retFileName));

        return sb.toString();
    }

    /**
     * Counts as loaded only when the filter has a file and that file exists on disk.
     */
    public boolean isResLoaded() {
        return filter.getFile() != null && filter.getFile().exists();
    }

    public void setResFile(File file) {
        filter.setFile(file);
    }

    public String getFilePath() {
        return filter.getPath();
    }

    /**
     * dataRootDir is the archive that gets unzipped into getFilePath(). After a normal unzip the
     * archive is deleted whether or not the result exists. On an exception the archive stays and
     * the target path is deleted instead. The method returns the isResLoaded check.
     */
    public boolean onResLoaded(String dataRootDir) {

        boolean ret = false;
        try {
            File file = new File(dataRootDir);
            //解压
            FileUtils3.unzipFile(file, getFilePath());
            //验证是否存在
            ret = isResLoaded();
            //删除zip
            deleteFile(dataRootDir);
        } catch (Exception e) {
            e.printStackTrace();
            //失败, 删除掉无效的目录
            deleteFile(getFilePath());
        }
        return ret;
    }

    /**
     * An empty path counts as success, and any exception gives false.
     */
    private boolean deleteFile(String filePath) {

        boolean ret = false;
        if (TextUtils.isEmpty(filePath)) {
            ret = true;
        } else {
            try {
                ret = FileUtils3.deleteFile(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public String getThumPath() {
        return bgurl;
    }

    /**
     * Keeps the field and the Filter's param in step. Writing param directly would skip the
     * Filter.
     */
    public void setParam(String param) {
        this.param = param;
        filter.setParam(param);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public float getLevel() {
        return filter.getLevel();
    }

    public void setLevel(float level) {
        filter.setLevel(level);
    }

    public boolean isComplexFilter() {
        return this.complex == 1;
    }

    public boolean parseComplexFilter() {
        return true;
    }

    /**
     * Reuses a FilterItem already cached in item.tag. Otherwise it builds one from the template
     * fields and caches it only if tag was empty, so a tag holding another type makes every call
     * build a new item. A built item gets no resource file or data type.
     */
    public static FilterItem getFiterItem(TemplateInfo.TemplateFiler item) {

        if (item == null) {
            return null;
        }

        FilterItem fileItem = null;
        if (item != null) {
            Object tag = item.tag;
            if (tag instanceof FilterItem) {
                fileItem = (FilterItem) tag;
            }
        }
        if (fileItem == null) {
            fileItem = new FilterItem();
            fileItem.param = item.param;
            fileItem.id = item.id;
            fileItem.name = item.name;
            fileItem.bgurl = item.bgurl;
            // The template level is copied as it is, without the divide-by-100 that parse applies
            // to "effect".
            fileItem.filter.setLevel(item.level);

            if (item.tag == null) {
                item.tag = fileItem;
            }
        }
        return fileItem;
    }

    public static String toJson(FilterItem item) {

        if (item == null) {
            return null;
        }
        return item.toJson().toString();
    }

    @Override
    public JSONObject toJson() {

        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("bgurl", bgurl);
            object.put("param", param);

            object.put("thumbId", thumbId);
            object.put("file", file);

            object.put("complex", complex);
            object.put("sk", sk);

            // The stored level is written in hundredths under "effect", matching parse, which
            // divides "effect" by 100.
            object.put("effect", filter.getLevel() * 100.0f);

            // Uses the same "cat_id" key that parse reads.
            object.put("cat_id", catId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void parse(JSONObject object) {

        if (object != null) {
            id = object.optString("id");
            name = object.optString("name");
            bgurl = object.optString("bgurl");

            // Accepts either "param" or "params"; toJson writes only "param". optString returns ""
            // for missing keys.
            String params = object.optString("param");
            if (TextUtils.isEmpty(params)) {
                params = object.optString("params");
            }
            setParam(params);

            thumbId = object.optInt("thumbId");
            file = object.optString("file");

            complex = object.optInt("complex");
            sk = object.optString("sk");

            catId = object.optString("cat_id");
            // Without a resource directory, the filter file, mLoadingFile and rootFilePath keep
            // their previous values.
            File resDir = ArContext.getResDir();
            if (resDir != null) {
                File f = null;
                if (DEF_FILTER_ID.equals(params)) {
                    if (ArContext.isAvailable()) {
                        File ff = new File(DuArResConfig.getFileFilterDir(), DuArResConfig.getFilterYuanTuPath());
                        if (ff.exists()) {
                            f = ff;
                        }
                    }
                }
                if (f == null) {
                    f = new File(resDir, generateResFileName());
                }
                // For example, a resource at /res/abc gives the loading file /res/abc.zip.
                mLoadingFile = f.getAbsolutePath() + ".zip";
                filter.setFile(f);
                rootFilePath = f.getAbsolutePath();
            }
            // An "effect" of 80 gives level 0.8. A missing key falls back to 1.0, which gives
            // 0.01.
            float level = (float) object.optDouble("effect", 1.0) / 100.0f;
            filter.setLevel(level);

            setDataType(DATA_TYPE_DU_SINGLE);
        }
    }

    public String getLoadingFile() {
        return mLoadingFile;
    }

    public void setLoaddingFile(String loaddingFile) {
        this.mLoadingFile = loaddingFile;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof FilterItem)) {
            return false;
        }

        FilterItem localSessionFilterItem = (FilterItem) obj;

        // Items are equal when they are the same instance or share a non-empty id, so an item with
        // an empty id equals only itself. hashCode follows the same rule.
        return super.equals(obj)
                || (!TextUtils.isEmpty(id)
                && id.equals(localSessionFilterItem.id));
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in FilterItem(Parcel), so adding or moving a field
     * needs the same change in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bgurl);
        dest.writeString(this.param);
        dest.writeInt(this.filter.getDataType());
        dest.writeString(this.file);
        dest.writeInt(this.complex);
        dest.writeString(this.sk);
        dest.writeInt(this.thumbId);
        // java.io.File is Serializable, so the resource file travels as a serialized object.
        dest.writeSerializable(this.filter.getFile());
        dest.writeString(this.mLoadingFile);
        dest.writeFloat(this.filter.getLevel());
        dest.writeString(this.catId);
    }

    public FilterItem() {
    }

    protected FilterItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.bgurl = in.readString();
        String params = in.readString();
        // Goes through setParam so the Filter's param is restored too.
        setParam(params);
        int dataType = in.readInt();
        setDataType(dataType);
        this.file = in.readString();
        this.complex = in.readInt();
        this.sk = in.readString();
        this.thumbId = in.readInt();
        this.filter.setFile((File) in.readSerializable());
        this.mLoadingFile = in.readString();
        this.filter.setLevel(in.readFloat());
        this.catId = in.readString();
    }

    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel source) {
            return new FilterItem(source);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    public static int getClassType(FilterItem filterItem) {
        int type;
        // instanceof is true for every non-null FilterItem, so only null yields
        // FILTER_CLASS_TYPE_FU.
        if (filterItem instanceof FilterItem) {
            type = FilterItem.FILTER_CLASS_TYPE_DUAR;
        } else {
            type = FilterItem.FILTER_CLASS_TYPE_FU;
        }
        return type;
    }

    /**
     * Ignores this instance and returns a new item. Empty input gives null, while malformed JSON
     * gives a default-initialised item instead of null.
     */
    public FilterItem parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        FilterItem item = new FilterItem();
        try {
            JSONObject object = new JSONObject(json);
            item.parse(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Copies only the resource file from the given Filter, which must be non-null.
     */
    public void setFilterFile(Filter file) {
        this.filter.setFile(file.getFile());
    }
}
