/*
 * Wraps a native image-model library behind batch methods that fill per-photo fields on
 * DetailPhotoInfo objects or return score lists for BitmapEntry lists. A caller first runs setup
 * to set the context, model directory and on-disk cache, then the matching loadXxxModel methods,
 * and only then the predict, detect or dedupe methods. Most per-photo methods first look each path
 * up in ModelCache under a numeric type code and send only the misses to native code, then write
 * the raw native string back under the same code. Native results come back as delimited strings
 * that are split and parsed here.
 */
package com.baidu.feedcv.aiphoto.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import app.cache.ModelCache;
import app.cache.ModelVersions;
import app.cache.ModelCacheImpl;
import app.image.BitmapUtils;
import app.image.CommonUtils;

import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.BitmapEntry;
import com.baidu.feedcv.aiphoto.impl.DetailPhotoInfo;
import com.baidu.feedcv.aiphoto.impl.FaceBox;
import com.baidu.feedcv.aiphoto.impl.StringPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型的包装类
 * 本类主要功能包括：
 * 1. 加载模型, setup, loadXxxModel
 * 2. 运行模型，打分/特征计算,predictIndoor,predictNimaScores,predictAge2,predictFeat
 *    需要注意的是，这些方法已经实现了缓存机制,即
 *    a. 同一张图片不会重复打分。
 *    b. 同一张图片的特征不会重复跑
 * 3. phash 去掉重复图片. dedupeByPhash
 * 4. 调用人脸检测、年龄识别。detectFaceBoxes,predictAge2
 */
public class ModelWrapper {
    /**
     * Each native method is implemented in ainative-lib; every initXxx must run with a model file
     * path before its matching predict call, which the loadXxxModel methods arrange.
     */
    public native void initMobilenet(String filename);

    public native String predict(String image_path, Bitmap bitmap);

    public native void initNima(String filename);

    public native void initFaceId(String filename);

    public native void initAge(String filename);

    public native void initAge2(String filename);

    public native String age2Predict(String image_path, Bitmap in);

    public native String nimaPredict(String path, Bitmap in);

    public native void initCoverNima(String filename);

    public native String coverNimaPredict(String path, Bitmap in);

    public native void initIoDoor(String filename);

    public native String ioDoorPredict(String path, Bitmap in);

    public native String brennerStr(String path, Bitmap in);

    public native String entropy(String path, Bitmap in);

    public native String Hist(String path, Bitmap in);

    /**
     * The native phash and rms calls below keep state across calls inside the library, which
     * dedupeByPhash reads back with fetchPhash and resets with phashClean.
     */
    public native void resetRms(double w, double h);

    public native String phash(String path, Bitmap bitmap);

    public native void phashClean();

    /*rms*/
    public native void rmsame(String path, String phash);

    public native String fetchNohupRlt(String path, String data, double w);


    public native String fetchPhash();

    public native String fetchAppearFace();

    /*face det*/
    public native void initCoverFaceDet(String filename);

    public native String coverFaceDetPredict(Bitmap in, int width, int height);

    public native void initFaceDet(String filename);

    public native String faceDetPredict(Bitmap in, int width, int height);

    public native void initFacerec(String filename);

    public native void initMtcnn(String filename);

    public native void initSmile(String filename);

    public native String facerecPredict(String path, Bitmap in);

    public native String mtcnnPredict(String path, Bitmap in);

    public native String smilePredict(String path, Bitmap in);

    /**
     * Created in setup; every cached method dereferences it, so calling them before setup throws a
     * NullPointerException.
     */
    private ModelCache cache;
    private Context context;
    /**
     * Concatenated directly with model file names, so it must end with a path separator.
     */
    private String modelDir;
    /**
     * One flag per native model so that each loadXxxModel verifies and initialises its model at
     * most once per instance.
     */
    private boolean mobilenetLoaded = false;
    private boolean nimaLoaded = false;
    private boolean faceDetLoaded = false;
    private boolean coverFaceDetLoaded = false;
    private boolean age2Loaded = false;
    private boolean ioDoorLoaded = false;
    private boolean faceRecLoaded = false;
    private boolean mtcnnLoaded = false;
    private boolean smileLoaded = false;

    static {
        // Runs once when the class is first initialised, before any native method on an instance
        // can be called.
        System.loadLibrary("ainative-lib");
    }


    /**
     * Cache type codes used in this class: 1 features, 2 nima, 3 indoor, 4 phash, 5 age2, 6 face
     * boxes, 7 facerec, 8 smile.
     */
    private void saveResult(String path, String result, int res_type) {
        cache.putModelValue(path, res_type, result);
    }

    /**
     * Fills age2 for items whose code-5 value is cached and returns the rest in input order for
     * prediction; the cached string is trimmed before parsing.
     */
    private List<DetailPhotoInfo> fillAge2(List<DetailPhotoInfo> datas) {
        List<DetailPhotoInfo> unCachedItems = new ArrayList<DetailPhotoInfo>();
        for (DetailPhotoInfo c: datas) {
            String data = cache.getModelValue(c.path, 5);
            if (data == null) {
                unCachedItems.add(c);
            } else {
                data = data.trim();
                c.age2 = Integer.parseInt(data);
            }
        }
        return unCachedItems;
    }

    /**
     * Cached code-1 values have the form "labels&feat", where labels are separated by ";"; for
     * example "cat;dog&0.1,0.2" gives predictResults [cat, dog] and feat "0.1,0.2".
     */
    private List<DetailPhotoInfo> fillFeat(List<DetailPhotoInfo> datas) {
        List<DetailPhotoInfo> unCachedItems = new ArrayList<DetailPhotoInfo>();
        for (DetailPhotoInfo c: datas) {
            String data = cache.getModelValue(c.path, 1);
            if (data == null) {
                unCachedItems.add(c);
            } else {
                data = data.trim();
                String[] res_strings = data.split("&");
                c.feat = res_strings[1];
                String[] inner_res_strings = res_strings[0].split(";");
                c.predictResults = Arrays.asList(inner_res_strings);
            }
        }
        return unCachedItems;
    }

    /**
     * Same cache split as fillAge2, but under code 3, with the value parsed as a float into
     * indoor.
     */
    private List<DetailPhotoInfo> fillIndoor(List<DetailPhotoInfo> datas) {
        List<DetailPhotoInfo> unCachedItems = new ArrayList<DetailPhotoInfo>();
        for (DetailPhotoInfo c: datas) {
            String data = cache.getModelValue(c.path, 3);
            if (data == null) {
                unCachedItems.add(c);
            } else {
                data = data.trim();
                c.indoor = Float.parseFloat(data);
            }
        }
        return unCachedItems;
    }


    /**
     * Same cache split under code 2, with the value parsed as a float into nimaResults.
     */
    private List<DetailPhotoInfo> fillNima(List<DetailPhotoInfo> datas) {
        List<DetailPhotoInfo> unCachedItems = new ArrayList<DetailPhotoInfo>();
        for (DetailPhotoInfo c: datas) {
            String data = cache.getModelValue(c.path, 2);
            if (data == null) {
                unCachedItems.add(c);
            } else {
                data = data.trim();
                c.nimaResults = Float.parseFloat(data);
            }
        }
        return unCachedItems;
    }

    /**
     * Needs face boxes already set by detectFaceBoxes and the mtcnn, facerec and smile models
     * loaded. Both attribute strings are recomputed and cached whenever either of codes 7 or 8 is
     * missing. Each face contributes one "!"-terminated entry to each string, and the two strings
     * are paired by index.
     */
    public void fillFaceAttributes(List<DetailPhotoInfo> unCachedItems) {
        for (DetailPhotoInfo c: unCachedItems) {
            String isFacerec = cache.getModelValue(c.path, 7);
            String isSmile = cache.getModelValue(c.path, 8);
            List<StringPair> fa = new ArrayList<>();
            c.setFaceAttributes(fa);
            if(isFacerec==null || isSmile==null){
                Bitmap bit;
                bit = BitmapFactory.decodeFile(c.path);
                // The image is rotated by EXIF and scaled to 512x512, the same size
                // detectFaceBoxes uses, so box coordinates refer to this bitmap.
                bit = BitmapUtils.rotateByExif(bit, c.path);
                bit = BitmapUtils.scaleBitmapNoFilter(bit, 512, 512);
                List<FaceBox> faceboxs = c.getFaceBoxes();
                isFacerec = "";
                isSmile = "";
                for (FaceBox face : faceboxs) {
                    //crop face bitmap
                    int face_width = face.getWidth();
                    int face_height = face.getHeight();
                    //make corrdinates for fit for model input
                    int face_x = Math.max(face.getCenterX() - Integer.valueOf(face_width / 2 - 1), 0);
                    int face_y = Math.max(face.getCenterY() - Integer.valueOf(face_height / 2 - 1), 0);
                    // Width and height are cut so the crop stays inside the 512 image: x = 451
                    // with width 100 gives min(60, 100) = 60.
                    face_height = Math.min(512 - face_y - 1, face_height);
                    face_width = Math.min(512 - face_x - 1, face_width);
                    Bitmap clip_bit = Bitmap.createBitmap(bit, face_x, face_y, face_width, face_height, null, false);

                    //get face points
                    String points_str = mtcnnPredict("", clip_bit);
                    points_str = points_str.trim();
                    // Entries 0 to 2 are read as x values and 5 to 7 as y values of three
                    // landmarks, scaled by 112 from the native output.
                    String[] ppts = points_str.split(";");

                    //crop and calibrate face
                    Matrix matrix = new Matrix();
                    float src[] = {
                            Float.valueOf(ppts[0])*112, Float.valueOf(ppts[5])*112,//原图上的三个关键点（三个点就可以计算出矩阵）
                            Float.valueOf(ppts[1])*112, Float.valueOf(ppts[6])*112,
                            Float.valueOf(ppts[2])*112, Float.valueOf(ppts[7])*112,
                    };
                    float dst[] = {
                            38.294598f, 51.6963f,//对齐后的三个目标点
                            73.5318f, 51.5014f,
                            56.0252f, 71.7366f,
                    };
                    matrix.reset();
                    // Three point pairs fully define an affine map, which moves the landmarks onto
                    // the fixed target positions inside the 112x112 canvas.
                    matrix.setPolyToPoly(src,0, dst,0, 3);

                    Bitmap target = BitmapUtils.scaleBitmapNoFilter(clip_bit, 130, 130);
                    Bitmap rotate_bit1 = Bitmap.createBitmap(112 ,112, Bitmap.Config.ARGB_8888);;
                    // Canvas areas not covered by the transformed face keep this fill colour.
                    rotate_bit1.eraseColor(Color.parseColor("#FF0000"));
                    Canvas cv = new Canvas(rotate_bit1);
                    cv.drawBitmap(target, matrix, new Paint());

                    String facerec_str = facerecPredict("", rotate_bit1);
                    // Only the part before the first "~" of the recognition output is kept.
                    String[] facerec_strs = facerec_str.split("~");
                    facerec_str = facerec_strs[0];
                    String smile_str = smilePredict("", BitmapUtils.scaleBitmap(target, 64, 64));
                    //build attribute char
                    isFacerec = isFacerec + facerec_str.substring(0, facerec_str.length() - 1) + "!";
                    isSmile = isSmile + smile_str.substring(0, smile_str.length() - 1) + "!";
                }
                cache.putModelValue(c.path, 7, isFacerec);
                cache.putModelValue(c.path, 8, isSmile);
            }
            // String.split drops trailing empty strings, so "a!b!" gives [a, b]; when no faces
            // were found the cached "" splits to one empty entry, so one pair of empty strings is
            // added.
            String[] isFacerecs = isFacerec.split("!");
            String[] isSmiles = isSmile.split("!");
            for (int i = 0; i < isFacerecs.length; i++) {
                fa.add(new StringPair(isFacerecs[i], isSmiles[i]));
            }
        }
    }

    /**
     * Scales each bitmap to 256x256 and passes a running label ("bre1", "bre2", ...) in place of a
     * path; the returned list keeps input order.
     */
    public List<Float> calcBrennerScores(List<BitmapEntry> entries) {
        List<Float> scores = new ArrayList<>();
        int num = 0;
        for (BitmapEntry entry : entries) {
            Bitmap bitmap = entry.getBitmap();
            bitmap = BitmapUtils.scaleBitmap(bitmap, 256, 256);
            num = num + 1;
            System.out.println(Integer.toString(0)+" bre res");
            String score = brennerStr("bre"+Integer.toString(num), bitmap);
            System.out.println(score+" 2 bre res");
            scores.add(Float.valueOf(score));
        }
        return scores;
    }


    /**
     * Same flow as calcBrennerScores with the native entropy call and labels "entr1", "entr2", ...
     */
    public List<Float> calcEntropyScores(List<BitmapEntry> entries) {
        List<Float> scores = new ArrayList<>();
        int num = 0;
        for (BitmapEntry entry : entries) {
            Bitmap bitmap = entry.getBitmap();
            bitmap = BitmapUtils.scaleBitmap(bitmap, 256, 256);
            num = num + 1;
            String score = entropy("entr"+Integer.toString(num), bitmap);
            scores.add(Float.valueOf(score));
        }
        return scores;
    }


    /**
     * Native Hist returns channels separated by ";" with comma-separated bin values. Each
     * channel's bins are divided by the channel maximum, and the squared deviations from the
     * normalised mean are summed over bins and channels. Bins 0,2,4 give max 4 and mean 2, so
     * (0-0.5)² + 0 + (1-0.5)² = 0.5.
     */
    public List<Float> calcHistScores(List<BitmapEntry> entries) {
        List<Float> scores = new ArrayList<>();
        int num = 0;
        for (BitmapEntry entry : entries) {
            num = num + 1;
            Bitmap bitmap = entry.getBitmap();
            bitmap = BitmapUtils.scaleBitmap(bitmap, 256, 256);
            String score = Hist("hist"+Integer.toString(num), bitmap);
            score = score.trim();
            String[] chs = score.split(";");
            float result = 0;
            for (int i=0; i<chs.length; i++){
                String ch=chs[i];
                String[] hs = ch.trim().split(",");
                long sum = 0;
                float max=0;
                float res_ch=0;
                for (String h: hs){
                    sum += Float.valueOf(h);
                    if(Float.valueOf(h)>max){
                        max=Float.valueOf(h);
                    }
                }
                float avg = sum / hs.length;
                for (String h: hs){
                    res_ch+=((Float.valueOf(h)/max)-(avg/max))*((Float.valueOf(h)/max)-(avg/max));
                }
                result += res_ch;
            }
            System.out.println(result+"15 hist res");
            scores.add(result);
        }
        return scores;
    }



    /**
     * Requires loadAge2Model; only items missing from the code-5 cache are run through the native
     * model.
     */
    public void predictAge2(List<DetailPhotoInfo> items) {
        List<DetailPhotoInfo> unCachedItems = fillAge2(items);
        for (DetailPhotoInfo c: unCachedItems) {
            Bitmap bit = BitmapUtils.loadThumbnail(context, c.imageId, c.path);
            String data = age2Predict(c.path, bit);
            //去掉首尾的空格后解析，缓存中保存原始结果
            c.age2 = Integer.parseInt(data.trim());
            saveResult(c.path, data, 5);
        }
    }

    /**
     * A null hash string skips verification. A name absent from the JSON map, or an MD5 of
     * modelDir+modelName that differs from the mapped value, throws AiPhotoException, which is
     * unchecked since no throws clause is declared. Malformed JSON is only logged, so loading
     * continues.
     */
    public void verifyModelFile(String modelName, String modelHash) {
        if(modelHash==null){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(modelHash);
            String key = modelName;
            if(!jsonObject.has(key)){
                throw new AiPhotoException("模型文件缺失:"+modelName, 1);
            }
            String md5 = CommonUtils.computeMd5(modelDir +modelName);
            if(!jsonObject.getString(key).equals(md5)){
                throw new AiPhotoException("模型文件缺失:"+modelName, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The native call returns "" while it buffers images and a "~"-joined batch once it emits
     * results. The last uncached item is sent as "final" instead of its path. Each returned part
     * is matched by index to the pending items in submission order and cached under code 1. For
     * example, with three items returning "", "", "a&f1~b&f2~c&f3", all three are filled on the
     * third call.
     */
    public void predictFeat(List<DetailPhotoInfo> items) {
        List<DetailPhotoInfo> unCachedItems = fillFeat(items);
        List<DetailPhotoInfo> uploadImages = new ArrayList<DetailPhotoInfo>();
        int count = 1;
        for (DetailPhotoInfo c: unCachedItems) {
            Bitmap bit = BitmapUtils.loadThumbnail(context, c.imageId, c.path);
            bit = BitmapUtils.scaleBitmap(bit, 256,256);
            String data = "";

            if (count == unCachedItems.size()) {
                data = predict("final", bit);
            } else {
                data = predict(c.path, bit);
            }
            uploadImages.add(c);
            if (!data.equals("")) {
                List<String> results = Arrays.asList(data.split("~"));
                for (int i=0; i<uploadImages.size(); i++) {
                    DetailPhotoInfo published = uploadImages.get(i);
                    String rr=results.get(i);
                    String[] res_strings = rr.split("&");
                    published.feat = res_strings[1];
                    String[] inner_res_strings = res_strings[0].split(";");
                    published.predictResults = Arrays.asList(inner_res_strings);
                    saveResult(published.path, rr, 1);
                }
                // The pending list is restarted only after a non-empty batch has been assigned.
                uploadImages = new ArrayList<DetailPhotoInfo>();
            }

            count++;
        }
    }

    /**
     * Joins each item's nima score and feat, each followed by "~", and passes them to the native
     * selector. Its ";"-separated output holds indices into uploadItems, so "2;0" returns [item 2,
     * item 0] in that order.
     */
    public List<DetailPhotoInfo> selectNohupItems(List<DetailPhotoInfo> uploadItems, double w) {
        //列表为空，直接返回
        if(uploadItems.size() == 0) {
            return new ArrayList<DetailPhotoInfo>();
        }
        String feat_results = "";
        String nima_results = "";

        for (DetailPhotoInfo uploadItem: uploadItems) {
            nima_results += String.valueOf(uploadItem.nimaResults);
            nima_results += "~";

            feat_results += uploadItem.feat;
            feat_results += "~";
        }
        String res = fetchNohupRlt(feat_results, nima_results, w);
        String[] string_vec = res.split(";");
        List<DetailPhotoInfo> resultItems = new ArrayList<DetailPhotoInfo>();


        for(int i=0; i<string_vec.length; i++) {
            int id = Integer.valueOf(string_vec[i]);
            resultItems.add(uploadItems.get(id));
        }

        return resultItems;
    }

    /**
     * Uses the code-6 cache, where "" means no face. Detection runs on a 512x512 scaled copy and
     * both bitmaps are recycled afterwards. Any exception while decoding or detecting caches ""
     * and leaves the item with an empty box list.
     */
    public void detectFaceBoxes(List<DetailPhotoInfo> items) {
        for (DetailPhotoInfo c: items) {
            String data = cache.getModelValue(c.path, 6);
            if (data == null) {
                try{
                    Bitmap original = BitmapUtils.decodeSampled(context, c.path);
                    Bitmap bit = BitmapUtils.scaleBitmapNoFilter(original, 512, 512);
                    original.getWidth();
                    original.getHeight();

                    data = faceDetPredict(bit, 512, 512);
                    original.recycle();
                    bit.recycle();
                    cache.putModelValue(c.path, 6, data);
                }
                catch (Exception e){
                    //空字符串代表没有脸
                    cache.putModelValue(c.path, 6, "");
                    List<FaceBox> faceboxes = new ArrayList<FaceBox>();
                    c.setFaceBoxes(faceboxes);
                    continue;
                }
            }
            List<FaceBox> faceboxes = new ArrayList<FaceBox>();
            c.setFaceBoxes(faceboxes);
            if(data.equals("") ){
                continue;
            }
            //不管是来自缓存还是计算的结果，都按字符串处理
            String[] str_boxes = data.trim().split(";");
            for (String str_box: str_boxes) {
                String[] strs = str_box.split(",");
                FaceBox gb = new FaceBox(Integer.valueOf(strs[0]), Integer.valueOf(strs[1]), Integer.valueOf(strs[2]),
                                Integer.valueOf(strs[3]), Float.valueOf(strs[4]));
                // Only boxes at least 60 wide and 60 high with a score above 0.75 are kept; an
                // 80x70 box scoring 0.8 passes, a 59-wide one does not.
                if((gb.getWidth() >= 60) && (gb.getHeight() >= 60) && (gb.getScore() > 0.75) ){
                    faceboxes.add(gb);
                }
            }
        }
    }

    /**
     * Returns one list per entry in input order. An empty native result becomes a list holding a
     * single null rather than an empty list, so callers must check for null. The model sees a
     * 512x512 scaled copy, while the dimensions passed come from the unscaled bitmap.
     */
    public List<List<FaceBox>> detectCoverFaces(List<BitmapEntry> entries) {
        List<List<FaceBox>> result = new ArrayList<List<FaceBox>>();
        for(BitmapEntry entry: entries) {
            Bitmap bitmap = entry.getBitmap();
            bitmap = BitmapUtils.scaleBitmap(bitmap, 512, 512);
            Bitmap original = entry.getBitmap();
            int width = original.getWidth();
            int height = original.getHeight();
            String str_face_boxes = coverFaceDetPredict(bitmap, height, width);
            List<FaceBox> one_result = new ArrayList<FaceBox>();
            if(str_face_boxes.equals("")) {
                one_result.add(null);
            }
            else {
                String[] strs = str_face_boxes.trim().split(";");
                for(String box: strs) {
                    String[] num_strs = box.split(",");
                    FaceBox obj = new FaceBox(Integer.valueOf(num_strs[0]), Integer.valueOf(num_strs[1]),
                                  Integer.valueOf(num_strs[2]), Integer.valueOf(num_strs[3]), Float.valueOf(num_strs[4]));
                    one_result.add(obj);
                }
            }
            result.add(one_result);
        }
        return result;
    }

    /**
     * Must run before any cached, thumbnail-loading or model-loading call; it replaces any
     * previous cache instance.
     */
    public void setup(Context context, String modelDir){
        this.context = context;
        this.modelDir = modelDir;
        cache = new ModelCacheImpl(context, true);
    }

    /**
     * Requires loadIoDoorModel; uses the code-3 cache and parses the trimmed native output as a
     * float.
     */
    public void predictIndoor(List<DetailPhotoInfo> items) {
        List<DetailPhotoInfo> unCachedItems = fillIndoor(items);
        for (DetailPhotoInfo c: unCachedItems) {
            Bitmap bit = BitmapUtils.loadThumbnail(context, c.imageId, c.path);
            String data = ioDoorPredict(c.path, bit);
            //去掉首尾的空格后解析，缓存中保存原始结果
            c.indoor = Float.parseFloat(data.trim());
            saveResult(c.path, data, 3);
        }
    }



    /**
     * Uses the same buffered batching as predictFeat, with "final" sent for the last uncached
     * item, but it decodes the full file rather than a thumbnail and caches each float string
     * under code 2.
     */
    public void predictNimaScores(List<DetailPhotoInfo> items) {
        List<DetailPhotoInfo> unCachedItems = fillNima(items);
        List<DetailPhotoInfo> uploadImages = new ArrayList<DetailPhotoInfo>();
        int count = 1;
        for (DetailPhotoInfo c: unCachedItems) {
            Bitmap bit = BitmapUtils.decodeSampled(context, c.path);
            bit = BitmapUtils.scaleBitmap(bit, 256, 256);
            String data = "";

            if (count == unCachedItems.size()) {
                data = nimaPredict("final", bit);
            } else {
                data = nimaPredict(c.path, bit);
            }
            uploadImages.add(c);
            if (!data.equals("")) {
                List<String> nimaResults = Arrays.asList(data.split("~"));
                for (int i=0; i<uploadImages.size(); i++) {
                    DetailPhotoInfo published = uploadImages.get(i);
                    String rr=nimaResults.get(i);
                    published.nimaResults = Float.parseFloat(rr);
                    saveResult(published.path, rr, 2);
                }
                uploadImages = new ArrayList<DetailPhotoInfo>();
            }

            count++;
        }
    }

    /**
     * Each item's hash is computed from a 32x32 thumbnail and cached under code 4; a cached hash
     * is passed to rmsame instead of being recomputed. fetchPhash must run before phashClean,
     * which resets native state for the next call. The result keeps input order and includes only
     * items whose path appears in the ";"-separated list.
     */
    public List<DetailPhotoInfo> dedupeByPhash(List<DetailPhotoInfo> items) {
        String result = "";
        long start = System.currentTimeMillis();
        for (DetailPhotoInfo c: items) {
            String data = cache.getModelValue(c.path, 4);
            Log.d("phash_result", c.path + " : " + data);
            if (data == null) {
                Bitmap bit = BitmapUtils.loadThumbnail(context, c.imageId, c.path);
                bit = BitmapUtils.scaleBitmap(bit, 32, 32);
                data = phash(c.path, bit);
                Log.d("phash_caculate", c.path + " : " + data);
                saveResult(c.path, data, 4);
                bit.recycle();
            } else {
                rmsame(c.path, data);
            }
        }
        Log.d("model_time","phash deal time: "+String.valueOf(System.currentTimeMillis() - start));
        result = fetchPhash();
        phashClean();
        List<String> string_vec = Arrays.asList(result.split(";"));
        List<DetailPhotoInfo> resultItems = new ArrayList<DetailPhotoInfo>();

        for (DetailPhotoInfo item : items) {
            if (string_vec.contains(item.path)) {
                resultItems.add(item);
            }
        }

        return resultItems;
    }

    /**
     * Each loader builds "<prefix>_v<version>.bin" from ModelVersions under a fixed key, verifies
     * it, then initialises it. If verification throws, the flag stays false, so a later call
     * retries.
     */
    public void loadAge2Model(String modelHashInfo){
        if(!age2Loaded){
            String modelName = "age2_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initAge2(modelDir+modelName);
        }
        age2Loaded = true;
    }

    /**
     * Reads the same face_det file as loadFaceDetModel but initialises the separate native cover
     * detector, so each needs its own load call.
     */
    public void loadCoverFaceDetModel(String modelHashInfo) {
        if(!coverFaceDetLoaded){
            String modelName = "face_det_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initCoverFaceDet(modelDir+modelName);
        }
        coverFaceDetLoaded = true;
    }

    public void loadFaceDetModel(String modelHashInfo) {
        if(!faceDetLoaded){
            String modelName = "face_det_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initFaceDet(modelDir+modelName);
        }
        faceDetLoaded = true;
    }

    /**
     * Takes its version from key 7 rather than key 1.
     */
    public void loadFaceRecModel(String modelHashInfo) {
        if(!faceRecLoaded){
            String modelName = "face_rec_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(7))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initFacerec(modelDir+modelName);

        }
        faceRecLoaded = true;
    }

    public void loadIoDoorModel(String modelHashInfo){
        if(!ioDoorLoaded){
            String modelName = "io_door_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initIoDoor(modelDir+modelName);
        }
        ioDoorLoaded = true;
    }

    /**
     * Takes its version from key 9.
     */
    public void loadMtcnnModel(String modelHashInfo){
        if(!mtcnnLoaded){
            String modelName = "mtcnn_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(9))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initMtcnn(modelDir+modelName);
        }
        mtcnnLoaded = true;
    }

    public void loadNimaModel(String modelHashInfo) {
        if(!nimaLoaded){
            String modelName = "nima_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initNima(modelDir+modelName);
        }
        nimaLoaded = true;
    }

    public void loadMobilenetModel(String modelHashInfo) {
        if(!mobilenetLoaded){
            String modelName = "mobilenet_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(1))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initMobilenet(modelDir+modelName);
        }
        mobilenetLoaded = true;
    }

    /**
     * Takes its version from key 10.
     */
    public void loadSmileModel(String modelHashInfo){
        if(!smileLoaded){
            String modelName = "smile_v"+String.valueOf(ModelVersions.MODEL_VERSIONS.get(10))+".bin";
            verifyModelFile(modelName,modelHashInfo);
            initSmile(modelDir+modelName);
        }
        smileLoaded = true;
    }
}
