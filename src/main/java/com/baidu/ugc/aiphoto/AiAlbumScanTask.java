/*
 * Scans the device's camera folders through MediaStore for photos and short videos, filters them
 * by format, aspect ratio, duration and size, and sorts them into albums keyed by day (with
 * holiday labels), by configured date ranges and by a default date window. doInBackground builds
 * albumGroups and groupCounts, orders the qualifying keys into groupOrder and reports that order
 * to the TaskListener. It then scores and picks items per group with selectBestPhotos, filling
 * albumMap and coverMap. startAiModule hands AI album generation to a shared single-thread
 * executor, whose callback adds further albums to albumMap, coverMap and smartAlbumKeys. Callers
 * read results through getAlbumInfos and getCover, and can move a group forward in the scoring
 * loop with setPendingKey while the scan runs.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiPhotoEngine;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.AiPhotoResult;
import com.baidu.feedcv.aiphoto.api.AiPhotoSdk;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoItem;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.bean.AlbumConfig;
import com.baidu.ugc.bean.DateRange;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * AiAlbum后台扫描线程，需要自行订阅TaskListener等时间
 */
public class AiAlbumScanTask extends AlbumAsyncTask<String, Void, Boolean> {

    /**
     * Shared by every instance and limited to one thread, so AI album requests submitted by
     * startAiModule run one after another in submission order.
     */
    private static ExecutorService sExecutor = Executors.newFixedThreadPool(1);

    /**
     * Time of the last AI request start or callback. Each onSuccess logs the time elapsed since it
     * and then resets it, so logged costs measure the gap between consecutive callbacks; being
     * static, all instances share it.
     */
    public static long lastCallbackTime = 0;
    /**
     * Called through onAlbumInfoChanged with a clone of the top-scored item each time
     * selectBestPhotos finishes a group that reached minCount.
     */
    private AiPhotoManager.AiPhotoListener albumListener;
    /**
     * Group key that should be scored next. It is written by setPendingKey from another thread
     * while the doInBackground loop reads it, hence volatile; empty means no request.
     */
    private volatile String pendingKey = "";


    /**
     * Holiday labels used by decorateWithHoliday; the constructor appends one randomly chosen name
     * from the config's holidayNames to each of them.
     */
    private String newYearLabel = "元旦";
    private String laborDayLabel = "五一";
    private String nationalDayLabel = "国庆节";
    private String valentinesLabel = "情人节";
    private String springFestivalLabel = "春节";

    private String fathersDayLabel = "父亲节";
    private String mothersDayLabel = "母亲节";
    private String childrensDayLabel = "儿童节";

    /**
     * Today's date, read once in the constructor.
     */
    private int year;
    private int month;
    private int day;
    private Context context = null;
    /**
     * Filled by both cursor loops and then sorted; day groups hold these same objects, while
     * default and date-range groups hold clones.
     */
    private List<LocalAlbumInfo> allPhotos = new ArrayList<LocalAlbumInfo>();//相机所有照片
    /**
     * Group key to its items; keys are decorated day strings, the default group key, or the
     * "name;key" form of a date range.
     */
    private HashMap<String, ArrayList<LocalAlbumInfo>> albumGroups = new HashMap<>();
    /**
     * Item count per group key; insertion order follows the order in which groups are first met in
     * the sorted allPhotos, and that order drives groupOrder.
     */
    private LinkedHashMap<String, Integer> groupCounts = new LinkedHashMap<>();
    /**
     * Holds only groups with at least minCount items; default and date-range groups are merged in
     * after the counting loop in doInBackground.
     */
    private List<String> groupOrder = Collections.synchronizedList(new LinkedList<String>());//记录照片需要显示的分组顺序
    /**
     * Keys of AI-generated albums, rebuilt in ascending index order whenever a new key arrives and
     * passed to the listener tagged "smart_album".
     */
    private List<String> smartAlbumKeys = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Cover item per group key, first taken from the group's first item and replaced by AI results
     * or putCover.
     */
    private Map<String, LocalAlbumInfo> coverMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Final item list per key: scored selections from selectBestPhotos and AI album lists from
     * onSuccess. A key is absent until one of them stores it.
     */
    private Map<String, ArrayList<LocalAlbumInfo>> albumMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * AI album key to the "index" value from its request parameters, used only to order
     * smartAlbumKeys; replaced by a sorted LinkedHashMap each time a new key arrives.
     */
    private HashMap<String, Integer> indexMap = new HashMap<>();
    /**
     * AI album types that have already produced a new album; startAiModule returns early when
     * asked again for one of these.
     */
    private ArrayList<String> searchedTypes = new ArrayList<>();
    /**
     * Compact trace of the scan with markers for skipped rows and failures; recreated at the start
     * of each doInBackground.
     */
    private StringBuilder logBuilder = null;
    /**
     * Photos and videos with an accepted extension, counted before the size, ratio and duration
     * filters; reported as source_cnt.
     */
    private int sourceCount = 0;
    /**
     * Accepted items whose latitude and longitude are both positive; reported as
     * source_with_loc_cnt.
     */
    private int sourceWithLocCount = 0;
    /**
     * Milliseconds spent in doInBackground, reported as time.
     */
    long costTime;
    protected TaskListener taskListener = null;
    AlbumConfig albumConfig;
    /**
     * Copied from the config in the constructor: minCount is the fewest items a group needs to be
     * shown, maxCount caps how many items a group keeps, and maxSelect is how many are
     * preselected, with 0 meaning minCount is used.
     */
    private int minCount;
    private int maxCount;
    /**
     * Bounds of the default group, parsed as yyyy-MM-dd at the start of doInBackground.
     */
    private String startDate;
    private String endDate;
    private String defaultGroupKey;
    private int maxSelect;
    /**
     * Configured named ranges; the group key of each range is its name and key joined by ";".
     */
    private ArrayList<DateRange> dateRanges;

    /**
     * Routes a key that passed the minCount filter. The default group key goes to the head of
     * group and true is returned; a key equal to a range's "name;key" is appended once per
     * matching range and true is returned; any other key, empty ones included, gives false, so the
     * caller puts it into groupOrder instead. Example: with one range named "Trip" keyed "a",
     * "Trip;a" lands in group and "2019.5.03" does not.
     */
    private boolean tryAddGroup(String key, List<String> group) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        boolean findDateRange = false;
        if (key.equals(defaultGroupKey)) {
            group.add(0, key);
            return true;
        } else {
            for (DateRange dateRange : dateRanges) {
                String configKey = dateRange.name + ";" + dateRange.key;
                if (key.equals(configKey)) {
                    group.add(key);
                    findDateRange = true;
                }
            }
        }
        return findDateRange;
    }

    /**
     * Takes a "yyyy.M.dd" day string and, when its month and day, or the full date, appears in one
     * of the fixed lists, turns it into "label;year年"; otherwise it is returned unchanged. The
     * year is everything before the first dot. Example: "2019.5.01" splits into "2019" and "5.01",
     * which is found in "5.01", so the result is the labor day label, ";" and "2019年".
     */
    public String decorateWithHoliday(String date) {
        String holiday = "";
        int index = date.indexOf(".");
        if (index > 0) {
            String year = date.substring(0, index);
            String key = date.substring(index + 1);
            // Branches are tested in this order with String.contains, so a date listed in more
            // than one string takes the label of the first matching branch.
            if ("1.01".contains(key)) {
                holiday = newYearLabel;
            } else if ("5.01".contains(key)) {
                holiday = laborDayLabel;
            } else if ("10.01, 10.02, 10.03, 10.04, 10.05, 10.06, 10.07".contains(key)) {
                holiday = nationalDayLabel;
            } else if ("2.14".contains(key)) {
                holiday = valentinesLabel;
            } else if ("2019.2.03".contains(date)) {
                holiday = springFestivalLabel;
            } else if ("2018.6.17,2019.6.16, 2020.6.21".contains(date)) {
                holiday = fathersDayLabel;
            } else if ("2018.6.17,2019.6.16, 2020.5.10".contains(date)) {
                holiday = mothersDayLabel;
            } else if ("2018.6.01,2019.6.01, 2020.6.01".contains(date)) {
                holiday = childrensDayLabel;
            } else {
                // Both null and an empty label leave the date undecorated in the check below.
                holiday = null;
            }
            if (!TextUtils.isEmpty(holiday)) {
                // All days of one holiday in one year get the same key, so they fall into one
                // group: "2019.10.01" and "2019.10.03" both become the national day label with
                // "2019年".
                date = new StringBuilder(holiday).append(";").append(year).append("年").toString();
            }
        }
        return date;
    }

    public AiAlbumScanTask(Context context, AlbumConfig config, TaskListener listener) {
        // Only the application context is kept, so the task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        setTaskListener(listener);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = "" + year + "." + month + "." + day;
        //选取某个节日中的一个名字，随机取
        this.albumConfig = config;
        // Fields are copied only for a non-null config; doInBackground and startAiModule read
        // albumConfig and dateRanges, so the task expects a config to be given.
        if (config != null) {
            // Each label gets its own random pick, so two holidays may share a suffix.
            // holidayNames must be non-empty, because nextInt(0) throws IllegalArgumentException.
            Random random = new Random();
            List<String> names = albumConfig.holidayNames;
            int size = names.size();
            newYearLabel += names.get(random.nextInt(size));
            laborDayLabel += names.get(random.nextInt(size));
            nationalDayLabel += names.get(random.nextInt(size));
            valentinesLabel += names.get(random.nextInt(size));
            springFestivalLabel += names.get(random.nextInt(size));
            fathersDayLabel += names.get(random.nextInt(size));
            mothersDayLabel += names.get(random.nextInt(size));
            childrensDayLabel += names.get(random.nextInt(size));

            minCount = albumConfig.minCount;
            maxCount = albumConfig.maxCount;
            startDate = albumConfig.startDate;
            endDate = albumConfig.endDate;
            defaultGroupKey = albumConfig.defaultGroupKey;
            maxSelect = albumConfig.maxSelect;
            dateRanges = albumConfig.dateRanges;
        }
    }

    //优选出列表中较好的张数
    public void selectBestPhotos(ArrayList<LocalAlbumInfo> photoInfos, String groupKey) {
        // Scores each item of a group, drops items whose file is missing or cannot be decoded,
        // then stores the result in albumMap under groupKey. Groups below minCount are stored
        // whole and unsorted; larger ones are sorted by score, the top maxSelect (or minCount when
        // maxSelect is 0) are marked selected and the first maxCount are copied out. photoInfos is
        // the list held in albumGroups, so removals and sorting change that list too.
        ArrayList<LocalAlbumInfo> list = new ArrayList<>();
        {
            // An explicit iterator lets missing or undecodable items be removed in place while
            // looping.
            Iterator<LocalAlbumInfo> ite = photoInfos.iterator();
            Random random = new Random();
            while (ite.hasNext()) {
                LocalAlbumInfo photoInfo = ite.next();
                File file = new File(photoInfo.uri);
                if (!file.exists()) {
                    ite.remove();
                    continue;
                }
                // A positive score means this object was scored in an earlier call, so face
                // detection is not repeated; an item whose score is 0 is scored again.
                if (photoInfo.score > 0) {
                    continue;
                }
                // Videos get a score of 10 to 29 without any decoding.
                if (photoInfo.mediaType == 1) {//video，不做人脸检测，随机打分
                    photoInfo.score = random.nextInt(20) + 10;
                    continue;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // android.media.FaceDetector only accepts RGB_565 bitmaps.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = null;
                try {
                    // The small MediaStore thumbnail is tried first; any failure is printed and
                    // falls through to decoding the file itself.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                            photoInfo.imageId, MediaStore.Images.Thumbnails.MINI_KIND, opts);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Looks for up to 20 faces; faceNum stores how many were found.
                    FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 20);
                    photoInfo.faceNum = fd.findFaces(bitmap, new FaceDetector.Face[20]);
                } else {
                    // Decodes the file at a quarter of each dimension, a sixteenth of the pixels;
                    // if even that fails, the item is removed from the group.
                    opts.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(photoInfo.uri, opts);
                    if (bitmap == null) {
                        ite.remove();
                        continue;
                    } else {
                        FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 20);
                        photoInfo.faceNum = fd.findFaces(bitmap, new FaceDetector.Face[20]);
                    }
                }
                // Every path reaching this line holds a non-null bitmap, which is freed before the
                // next item is decoded.
                bitmap.recycle();
                // Score bands: photos with faces 20 to 39, videos 10 to 29, photos without faces 0
                // to 9, so face photos rank above videos and videos above faceless photos.
                if (photoInfo.faceNum > 0) {//包含人脸
                    photoInfo.score = random.nextInt(20) + 20;
                } else {
                    photoInfo.score = random.nextInt(10);
                }
            }
        }
        // Count is taken after removals. Example: 12 items with config minCount 3, maxCount 9 and
        // maxSelect 0 give minSelect 3, local minCount 3 and local maxCount 9, so the top 3 are
        // selected and the top 9 kept.
        int count = photoInfos.size();
        int minSelect = maxSelect == 0 ? minCount : maxSelect;
        // The local minCount and maxCount shadow the fields and are clamped to count so the loop
        // and subList stay in bounds; the threshold check below reads the field through this.
        int minCount = Math.min(count, minSelect);
        int maxCount = Math.min(count, this.maxCount);
        if (count < this.minCount) {
            albumMap.put(groupKey, photoInfos);
        } else {
            // Sorts by descending score; ties keep their previous relative order because
            // Collections.sort is stable.
            Collections.sort(photoInfos, new Comparator<LocalAlbumInfo>() {
                @Override
                public int compare(LocalAlbumInfo lhs, LocalAlbumInfo rhs) {
                    return lhs.score > rhs.score ? -1 : lhs.score < rhs.score ? 1 : 0;
                }
            });
            for (int i = 0; i < minCount; i++) {
                photoInfos.get(i).isSelected = true;
            }
            // Copied into a new list, so the sorted group in albumGroups and the shown list in
            // albumMap are separate lists sharing the same item objects.
            list.addAll(photoInfos.subList(0, maxCount));//这里取前maxcount搭配显示
            albumMap.put(groupKey, list);
            if (albumListener != null) {
                // Sends a clone of the highest-scored item rather than the live object held in the
                // group.
                albumListener.onAlbumInfoChanged(groupKey, photoInfos.get(0).clone());
            }
        }
    }

    /**
     * Runs the scan in the background: queries images, then videos when videoMode is 1, builds
     * groups, reports the group order, starts AI generation with params[0] as its body, and scores
     * every group. Returns false when a query gives a null cursor or a cursor or grouping step
     * throws, and true once all groups are scored.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Bounds of the default group in epoch milliseconds, compared against item dates during
        // grouping.
        long startMillis = AiPhotoManager.parseDate(startDate, "yyyy-MM-dd");
        long endMillis = AiPhotoManager.parseDate(endDate, "yyyy-MM-dd");
        logBuilder = new StringBuilder();
        sourceCount = 0;
        sourceWithLocCount = 0;
        long start = System.currentTimeMillis();

        // Defaults of 3 s and 10 min, overridden from config values given in seconds. maxDuration
        // is parsed first, so if only minDuration is malformed the new maximum stays and the
        // minimum keeps its default; the Range entry is logged only when both parse.
        int minDuration = 3 * 1000;
        int maxDuration = 10 * 60 * 1000;
        logBuilder.append("defRange[").append(minDuration).append(',').append(maxDuration).append("], ");
        try {
            maxDuration = Integer.parseInt(albumConfig.maxDuration) * 1000;
            minDuration = Integer.parseInt(albumConfig.minDuration) * 1000;
            logBuilder.append("Range[").append(minDuration).append(',').append(maxDuration).append("], ");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String[] projection = null;
            String bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            //只查询相机相关目录

            String[] bucketArray = new String[]{"Camera", "相机", "DCIM", "Selfie"};
            // Builds one placeholder per bucket name: four names give "?,?,?,?," whose last comma
            // becomes ")", and the prefix makes "bucket_display_name IN (?,?,?,?)", bound to the
            // values in bucketArray.
            StringBuilder bucket = new StringBuilder();
            for (int i = 0; i < bucketArray.length; i++) {
                bucket.append('?').append(',');
            }
            bucket.replace(bucket.length() - 1, bucket.length(), ")");
            String bucketForCata = bucket.insert(0, bucketColumn + " IN (").toString();
            // Newest photos first by DATE_TAKEN, which MediaStore stores in milliseconds.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            // A null projection returns every column, which the column lookups below depend on.
            Cursor sqlQurey = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, bucketForCata, bucketArray, sortOrder);

            // A null cursor ends the scan with false before any group is built.
            if (sqlQurey == null) {
                logBuilder.append("sqlQurey:null, ");
                return false;
            }
            logBuilder.append("sqlQureySize:").append(sqlQurey.getCount()).append(", ");
            int dataIndex;
            int sizeIndex;
            int widthIndex;
            int heightIndex;
            int lanIndex;
            int lonIndex;
            int timeIndex;
            int idIndex;

            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for an absent column; the
                // catch below turns that into a false result with the message logged.
                dataIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                sizeIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                widthIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                heightIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
                lanIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
                lonIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
                timeIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                idIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                while (sqlQurey.moveToNext()) {
                    String path = sqlQurey.getString(dataIndex);
                    if (TextUtils.isEmpty(path)) {
                        // Short markers in logBuilder record why each row was skipped.
                        logBuilder.append('E');
                        continue;
                    }
                    int extIndex = path.lastIndexOf('.');
                    if (extIndex < 0) {
                        logBuilder.append(".");
                        continue;
                    }
                    String ext = path.substring(extIndex).toLowerCase();
                    // Only PNG and JPEG files are kept, and the extension is lower-cased first, so
                    // the check ignores case.
                    boolean isContain = ".png".equals(ext) || ".jpeg".equals(ext) || ".jpg".equals(ext);
                    if (!isContain) {
                        logBuilder.append(ext);
                        continue;
                    }
                    sourceCount++;
                    long size = sqlQurey.getLong(sizeIndex);
                    int width = sqlQurey.getInt(widthIndex);
                    int height = sqlQurey.getInt(heightIndex);
                    // Rows without a positive width are skipped before the height-to-width ratio
                    // is computed.
                    if (width <= 0) {
                        logBuilder.append("width <= 0");
                        continue;
                    }
                    double currRatio = (double) height / width;
                    //拼图:最大比例3:4

                    if (width > height) {//宽大于高,横向
                        // Landscape images are kept only up to a height-to-width ratio of 0.75:
                        // 4000x3000 gives exactly 0.75 and stays, while 1000x800 gives 0.8 and is
                        // dropped.
                        if (currRatio > 0.75) {//比例太大
                            logBuilder.append("3:4");
                            continue;
                        }
                    } else if (currRatio > 2.5) {//长微比例大于2.5-》不要
                        // Portrait or square images are dropped above a ratio of 2.5: 1080x2800
                        // gives about 2.59 and is dropped.
                        logBuilder.append("2.5");
                        continue;
                    }

                    double lan = sqlQurey.getDouble(lanIndex);//纬度，latitude
                    double lon = sqlQurey.getDouble(lonIndex);//经度
                    long time = sqlQurey.getLong(timeIndex);
                    // Only strictly positive coordinates count as located, so items with a zero or
                    // negative latitude or longitude are not counted.
                    if (lan > 0 && lon > 0) {
                        sourceWithLocCount++;
                    }
                    LocalAlbumInfo photoInfo = new LocalAlbumInfo();
                    photoInfo.setUri(path);
                    photoInfo.setSize(size);
                    photoInfo.width = width;
                    photoInfo.height = height;
                    photoInfo.date = time;
                    // imageId is what selectBestPhotos later passes to the MediaStore thumbnail
                    // lookup.
                    photoInfo.imageId = sqlQurey.getInt(idIndex);

                    allPhotos.add(photoInfo);
                }
            } catch (Exception e) {
                logBuilder.append(e.getMessage()).append(',');
                return false;
            } finally {
                // The cursor is closed on every exit from the image loop, including the early
                // return in the catch.
                if (sqlQurey != null && !sqlQurey.isClosed()) {
                    sqlQurey.close();
                }
                logBuilder.append('<');
            }

            // The same IN clause is built for the video table, with Video instead of Selfie among
            // the bucket names.
            bucketColumn = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
            bucketArray = new String[]{"Camera", "相机", "DCIM", "Video"};
            bucket = new StringBuilder();
            for (int i = 0; i < bucketArray.length; i++) {
                bucket.append('?').append(',');
            }
            bucket.replace(bucket.length() - 1, bucket.length(), ")");
            bucketForCata = bucket.insert(0, bucketColumn + " IN (").toString();
            // Videos are ordered by DATE_ADDED, which MediaStore stores in seconds.
            sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
            sqlQurey = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, bucketForCata, bucketArray, sortOrder);

            if (sqlQurey == null) {
                logBuilder.append("sqlQurey:null, ");
                return false;
            }
            logBuilder.append("sqlQureySize:").append(sqlQurey.getCount()).append(", ");

            // Videos are read only when videoMode is 1; otherwise the cursor is just closed and
            // only photos are grouped.
            if (albumConfig.videoMode == 1) {
                try {
                    dataIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    sizeIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    widthIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                    heightIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                    timeIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                    lanIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE);
                    lonIndex = sqlQurey.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE);
                    while (sqlQurey.moveToNext()) {
                        String path = sqlQurey.getString(dataIndex);
                        if (TextUtils.isEmpty(path)) {
                            logBuilder.append('E');
                            continue;
                        }
                        int extIndex = path.lastIndexOf('.');
                        if (extIndex < 0) {
                            logBuilder.append(".");
                            continue;
                        }
                        String ext = path.substring(extIndex).toLowerCase();
                        boolean isContain = ".mp4".equals(ext) || ".mov".equals(ext);
                        if (!isContain) {
                            logBuilder.append(ext);
                            continue;
                        }
                        sourceCount++;
                        // Duration is in milliseconds, matching minDuration and maxDuration. With
                        // the defaults, a 2 s clip (2000) is below 3000 and skipped, while a 30 s
                        // clip (30000) is kept.
                        long duration = sqlQurey.getInt(durationIndex);//本地该字段是毫秒
                        long size = sqlQurey.getLong(sizeIndex);
                        int width = sqlQurey.getInt(widthIndex);
                        int height = sqlQurey.getInt(heightIndex);
                        long addTime = sqlQurey.getLong(timeIndex);

                        //过滤时长超出范围的视频
                        if (duration > maxDuration || duration < minDuration) {
                            continue;
                        }

                        double lan = sqlQurey.getDouble(lanIndex);//纬度，latitude
                        double lon = sqlQurey.getDouble(lonIndex);//经度
                        if (lan > 0 && lon > 0) {
                            sourceWithLocCount++;
                        }

                        // Rows whose file is gone are skipped; a width or height of 0 is then
                        // refilled from the file through MediaUtils.getVideoInfo, and stays as
                        // read when that returns null.
                        File file = new File(path);
                        if (!file.exists()) {
                            logBuilder.append('N');
                            continue;
                        }
                        if (width == 0 || height == 0) {
                            VideoInfo videoInfo = MediaUtils.getVideoInfo(Uri.fromFile(file));
                            if (videoInfo != null) {
                                width = videoInfo.getWidth();
                                height = videoInfo.getHeight();
                            }
                        }

                        // Videos whose dimensions LocalAlbumInfo.checkOverSupportSize rejects are
                        // left out.
                        if (LocalAlbumInfo.checkOverSupportSize(width, height)) {
                            continue;
                        }
                        LocalAlbumInfo photoInfo = new LocalAlbumInfo();
                        photoInfo.setUri(path);
                        // DATE_ADDED seconds become milliseconds, so video dates compare with
                        // photo DATE_TAKEN values and with the group bounds.
                        photoInfo.date = addTime * 1000;
                        photoInfo.setDuration(duration);
                        photoInfo.setSize(size);
                        photoInfo.width = width;
                        photoInfo.height = height;
                        // mediaType 1 marks a video; selectBestPhotos scores these without face
                        // detection.
                        photoInfo.mediaType = 1;
                        // Config seconds become milliseconds, for example 1.5 becomes 1500.
                        photoInfo.startTime = (long) (albumConfig.videoStartSec * 1000.0);
                        photoInfo.endTime = (long) (albumConfig.videoEndSec * 1000.0);
                        if (duration > maxDuration) {
                            photoInfo.durationType = 2;
                        } else if (duration < minDuration) {
                            photoInfo.durationType = 1;
                        } else {
                            photoInfo.durationType = 0;
                        }
                        allPhotos.add(photoInfo);
                    }
                } catch (Exception e) {
                    logBuilder.append(e.getMessage()).append(',');
                    return false;
                } finally {
                    if (sqlQurey != null && !sqlQurey.isClosed()) {
                        sqlQurey.close();
                    }
                    logBuilder.append('<');
                }
            } else {
                sqlQurey.close();
            }
            // Uses LocalAlbumInfo's natural ordering; groupCounts keys are inserted in the order
            // items are met after this sort, so it fixes the order of day groups.
            Collections.sort(allPhotos);

            for (LocalAlbumInfo photoInfo : allPhotos) {

                //默认日期分组
                if (photoInfo.date >= startMillis && photoInfo.date <= endMillis) {
                    // Items inside the default window go into the default group as clones, so the
                    // scores and selection flags set there stay apart from the day groups'
                    // objects.
                    if (groupCounts.get(defaultGroupKey) != null) {
                        Integer count = groupCounts.get(defaultGroupKey) + 1;
                        groupCounts.put(defaultGroupKey, count);
                        albumGroups.get(defaultGroupKey).add(photoInfo.clone());
                    } else {
                        groupCounts.put(defaultGroupKey, 1);
                        ArrayList<LocalAlbumInfo> list = new ArrayList<>();
                        list.add(photoInfo.clone());
                        albumGroups.put(defaultGroupKey, list);
                    }
                }

                for (DateRange dateRange : dateRanges) {
                    // Range bounds are reparsed for every item. The end date gets a time-of-day
                    // suffix and is parsed with a pattern that includes time, so items from the
                    // last day of the range fall inside it.
                    dateRange.startMillis = AiPhotoManager.parseDate(dateRange.startDate, "yyyy-MM-dd");
                    dateRange.endMillis = AiPhotoManager.parseDate(dateRange.endDate + " 24:59:59", "yyyy-MM-dd HH:mm:ss");
                    if (photoInfo.date < dateRange.startMillis || photoInfo.date > dateRange.endMillis) {
                        continue;
                    }
                    // An item can land in several ranges, and each range gets its own clone.
                    String configKey = dateRange.name + ";" + dateRange.key;
                    if (groupCounts.get(configKey) != null) {
                        Integer count = groupCounts.get(configKey) + 1;
                        groupCounts.put(configKey, count);
                        albumGroups.get(configKey).add(photoInfo.clone());
                    } else {
                        groupCounts.put(configKey, 1);
                        ArrayList<LocalAlbumInfo> list = new ArrayList<>();
                        list.add(photoInfo.clone());
                        albumGroups.put(configKey, list);
                    }
                }

                //按日期分组
                String date = AiPhotoManager.formatDate(photoInfo.date, "yyyy.M.dd");
                // Day groups keep the original objects from allPhotos. Example: an item from
                // "2019.10.03" goes under the national day key for 2019, together with every other
                // 1 to 7 October item of that year.
                String decoratedDate = decorateWithHoliday(date);
                if (groupCounts.get(decoratedDate) != null) {
                    Integer count = groupCounts.get(decoratedDate) + 1;
                    groupCounts.put(decoratedDate, count);//相同分组中存放元素+1
                    albumGroups.get(decoratedDate).add(photoInfo);//加入之前存放元素的列表
                } else {
                    groupCounts.put(decoratedDate, 1);
                    ArrayList<LocalAlbumInfo> list = new ArrayList<LocalAlbumInfo>();
                    list.add(photoInfo);
                    albumGroups.put(decoratedDate, list);
                }
            }
        } catch (Exception e) {
            // A failure while reading the video cursor or grouping ends the scan with false;
            // groups built so far are neither ordered nor reported.
            logBuilder.append(e.getMessage()).append(',');
            return false;
        }

        // 单独给分组列表排序
        List<String> group = new ArrayList<>();
        // Walks groups in first-seen order; groups below minCount get no cover and no place in the
        // order. Default and range keys are gathered in group, and the rest go straight into
        // groupOrder.
        for (String key : groupCounts.keySet()) {
            int num = groupCounts.get(key);
            if (num >= minCount) {
                if (!tryAddGroup(key, group)) {
                    groupOrder.add(key);
                }
                // A cover that is already present, for instance one set through putCover, is kept;
                // otherwise a clone of the group's first item is used.
                if (!coverMap.containsKey(key)) {
                    coverMap.put(key, albumGroups.get(key).get(0).clone());
                }
                if (groupOrder.size() <= 5) {
                    System.currentTimeMillis();
                }
            }
        }

        // Merges the collected keys: with the default group present, all of group goes first;
        // otherwise range groups go after the first day group, or to the front when there are no
        // day groups. Example: groupOrder [A, B] and group [R1, R2] without the default give [A,
        // R1, R2, B].
        if (group.size() > 0 && group.get(0).equals(defaultGroupKey)) {
            groupOrder.addAll(0, group);
        } else if (groupOrder.size() > 0) {
            groupOrder.addAll(1, group);
        } else {
            groupOrder.addAll(0, group);
        }

        // The listener gets the group order before any group is scored, so getAlbumInfos returns
        // null for a key until the loop below has reached it.
        if (taskListener != null) {
            taskListener.onResult(true, null, groupOrder);
        }

      // ai任务添加至线程池 执行
        String bodyJson = params[0];
        // AI generation is queued on sExecutor with params[0] as its body and runs alongside the
        // scoring below.
        startAiModule(bodyJson, null);

        Iterator<String> keys = groupOrder.iterator();
        {
            String prevKey = "";
            // When setPendingKey names a different group, that group is scored before the current
            // one and remembered in prevKey; when the loop later reaches it, it is skipped once
            // and prevKey is cleared. Example: with order [A, B, C] and C pending at B, C is
            // scored, then B, then C is skipped.
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(pendingKey) && !pendingKey.equals(key)) {
                    prevKey = pendingKey;
                    selectBestPhotos(albumGroups.get(pendingKey), pendingKey);
                    pendingKey = "";
                }

                //插队的分组已经计算过，跳过
                if (!TextUtils.isEmpty(prevKey) && prevKey.equals(key)) {
                    prevKey = "";
                    continue;
                }
                selectBestPhotos(albumGroups.get(key), key);
            }
        }

        // Covers querying, grouping and scoring, but not the AI work running on sExecutor.
        costTime = System.currentTimeMillis() - start;
        // The report is sent only when a report client is configured; total_cnt counts the covers
        // present at this point, including any set by AI callbacks or putCover.
        if (CaptureEnvironment.getInstance().getReportClient() != null) {
            List<AbstractMap.SimpleEntry<String, String>> reportMessages = new ArrayList<>(1);
            reportMessages.add(new AbstractMap.SimpleEntry<>("source_cnt", Long.toString(sourceCount)));
            reportMessages.add(new AbstractMap.SimpleEntry<>("source_with_loc_cnt", Long.toString(sourceWithLocCount)));
            reportMessages.add(new AbstractMap.SimpleEntry<>("time", Long.toString(costTime)));
            reportMessages.add(new AbstractMap.SimpleEntry<>("total_cnt", Integer.toString(coverMap.size())));
            CaptureEnvironment.getInstance().getReportClient().doOtherKeyReport("perf_timeline", "perf_timeline", "", "",
                    null, "", "", "", reportMessages);
        }

        // 'Y' marks a completed scan in logBuilder.
        logBuilder.append('Y');
        return true;
    }


    /**
     * Returns the map object current at call time; onSuccess replaces the field with a new map, so
     * an earlier reference does not see later keys.
     */
    public HashMap<String, Integer> getIndexMap() {
        return indexMap;
    }


    /**
     * Returns null until selectBestPhotos or an AI callback has stored the key.
     */
    public ArrayList<LocalAlbumInfo> getAlbumInfos(String groupItem) {
        return albumMap.get(groupItem);
    }

    public LocalAlbumInfo getCover(String groupItem) {
        return coverMap.get(groupItem);
    }

    /**
     * Returns the previous cover for the key, or null; a cover set here before grouping is kept by
     * doInBackground.
     */
    public LocalAlbumInfo putCover(String groupItem, LocalAlbumInfo cover) {
        return coverMap.put(groupItem, cover);
    }

    /**
     * Drops the context; doInBackground and selectBestPhotos read it, so call this only after the
     * scan has finished.
     */
    public void release() {
        context = null;
    }
    /**
     * This listener is the one selectBestPhotos notifies after each group that reached minCount.
     */
    public void setAlbumListener(AiPhotoManager.AiPhotoListener listener) {
        albumListener = listener;
    }

    public void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    /**
     * May be called from any thread while doInBackground runs; the loop consumes and clears the
     * value at the next step whose key differs from it.
     */
    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }


    /**
     * 在线程池中执行AI相册生成；type不为空时只请求该类型。
     */
    public void startAiModule(String aiTypes, final String type) {

        // Returns without submitting when aiMode is 0, or when type already produced a new album;
        // otherwise one request is queued on sExecutor, with aiTypes passed to the engine
        // unchanged.
        Log.w("AiAlbumTask", "startAIModuletye is " + type);
        if (albumConfig.aiMode == 0) return; // 0 不需要 以下内容


        // searchedTypes is filled only in onSuccess, so a type whose request is still running
        // passes this check and is queued again.
        if (!TextUtils.isEmpty(type) && searchedTypes.contains(type)) { // 已搜索过该类型
            return;
        }


        Runnable task = new Runnable() {
            @Override
            public void run() {

                // Start time for the first callback's logged cost.
                lastCallbackTime = System.currentTimeMillis();
                List<String> queryList = albumConfig.aiParams;
                AiPhotoEngine processor = AiPhotoSdk.getEngine();
                List<String> albumParams = queryList;
                // With a type given, the first parameter string whose JSON "type" equals it
                // becomes the only request parameter; strings that fail to parse are skipped, and
                // when none match every parameter is sent.
                if (!TextUtils.isEmpty(type)) {
                    for (int i = 0; i < queryList.size(); i++) {
                        String current = queryList.get(i);
                        try {
                            JSONObject paramJson = new JSONObject(current);
                            if (paramJson.optString("type").equals(type)) {
                                albumParams.clear();
                                albumParams.add(current);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                try {
                    // Results arrive in onSuccess and failures in onError; an exception thrown by
                    // process itself is logged and reported in the catch below.
                    processor.process(albumParams, aiTypes, new PhotoCallback() {
                        // Turns an AI result with at least minCount photos into an album keyed
                        // "title;subtitle": it registers the key in smartAlbumKeys ordered by
                        // index, marks the first maxSelect (or minCount) photos selected, sets the
                        // cover, stores the list in albumMap and notifies the listener. Smaller or
                        // null results are only reported under code 2002.
                        @Override
                        public void onSuccess(AiPhotoResult aiAlbumBean, String param, boolean isfinal) {
                            if (aiAlbumBean != null && aiAlbumBean.getPhotos() != null) {
                                Log.w("AiAlbumTask"," onGenerateAlbum result type is "+param + " aiAlbumBean param "+aiAlbumBean + " isfinal "+isfinal+ " result size is "+aiAlbumBean.getPhotos().size()+"  cost time is "+(System.currentTimeMillis() - lastCallbackTime));
                            }else{
                                Log.w("AiAlbumTask"," onGenerateAlbum result type is "+param + " aiAlbumBean param "+aiAlbumBean + " isfinal "+isfinal +" result is NULL " +  "  cost time is "+(System.currentTimeMillis() - lastCallbackTime));
                            }


                            if (aiAlbumBean != null && aiAlbumBean.getPhotos() != null) {
                                if (aiAlbumBean.getPhotos().size() >= minCount) {
                                    String key = aiAlbumBean.getTitle() + ";" + aiAlbumBean.getSubtitle();
                                    JSONObject paramJson = null;
                                    try {
                                        paramJson = new JSONObject(param);
                                    } catch (Exception e) {
                                    }
                                    // A new key rebuilds smartAlbumKeys from indexMap sorted by
                                    // ascending index, with "index" defaulting to 1. Example:
                                    // indexMap {X=3} plus new key Y with index 1 gives [Y, X]. A
                                    // key already present skips this and only refreshes its photos
                                    // and cover.
                                    if (!smartAlbumKeys.contains(key)) {
                                        smartAlbumKeys.clear();
                                        if (paramJson != null) {
                                            indexMap.put(key, paramJson.optInt("index", 1));
                                            final List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(indexMap.entrySet());
                                            Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                                                @Override
                                                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                                                    if (o2.getValue().compareTo(o1.getValue()) > 0) {
                                                        return -1;
                                                    } else if (o2.getValue().compareTo(o1.getValue()) < 0) {
                                                        return 1;
                                                    } else {
                                                        return 0;
                                                    }
                                                }
                                            });
                                            HashMap<String, Integer> tempMap = new LinkedHashMap<>();
                                            for (Iterator<Map.Entry<String, Integer>> it = list.iterator(); it.hasNext(); ) {
                                                Map.Entry<String, Integer> entry = it.next();
                                                tempMap.put(entry.getKey(), entry.getValue());
                                                smartAlbumKeys.add(entry.getKey());
                                            }
                                            if (!smartAlbumKeys.contains(key)) {
                                                smartAlbumKeys.add(key);
                                            }
                                            // Recording the type makes later startAiModule calls
                                            // for it return early.
                                            if (!searchedTypes.contains(aiAlbumBean.getType())) {
                                                searchedTypes.add(aiAlbumBean.getType());
                                            }
                                            indexMap = tempMap;
                                        }
                                    }
                                    List<PhotoItem> photos = aiAlbumBean.getPhotos();
                                    ArrayList<LocalAlbumInfo> photoList = new ArrayList<>();
                                    // Same selection count as selectBestPhotos: 8 photos with
                                    // maxSelect 0 and minCount 3 mark the first 3 selected, and
                                    // all 8 stay in the list in engine order.
                                    int count = Math.min(photos.size(), maxSelect == 0 ? minCount : maxSelect);
                                    int start = 0;
                                    for (PhotoItem item : photos) {
                                        LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                                        albumInfo.uri = item.getPath();
                                        if (start < count) {
                                            start++;
                                            albumInfo.isSelected = true;
                                        }
                                        photoList.add(albumInfo);
                                    }
                                    if (aiAlbumBean.getCover() == null) {
                                        coverMap.put(key, photoList.get(0).clone());
                                    } else {
                                        LocalAlbumInfo cover = new LocalAlbumInfo();
                                        cover.uri = aiAlbumBean.getCover().getPath();
                                        coverMap.put(key, cover);
                                    }
                                    albumMap.put(key, photoList);
                                    // The listener receives the whole smartAlbumKeys list tagged
                                    // "smart_album", separate from the day-group order sent by
                                    // doInBackground.
                                    if (taskListener != null) {
                                        taskListener.onResult(true, "smart_album", smartAlbumKeys);
                                    }
                                } else {
                                    // Results below minCount are not shown; a report with type,
                                    // length and elapsed time is sent instead.
                                    if (CaptureEnvironment.getInstance().getReportClient() != null) {
                                        List<AbstractMap.SimpleEntry<String, String>> reportMessages = new ArrayList<>();
                                        reportMessages.add(new AbstractMap.SimpleEntry<>("message", "type = " + param + ", len = " + String.valueOf(aiAlbumBean.getPhotos().size()) + ", time = " + (System.currentTimeMillis() - lastCallbackTime) + ", preview = " + String.valueOf(isfinal)));
                                        CaptureEnvironment.getInstance().getReportClient().doOtherKeyReport("perf_photomoment_error", "2002", "", "",
                                                null, "", "", "", reportMessages);
                                    }
                                }
                            } else {
                                if (CaptureEnvironment.getInstance().getReportClient() != null) {
                                    List<AbstractMap.SimpleEntry<String, String>> reportMessages = new ArrayList<>();
                                    reportMessages.add(new AbstractMap.SimpleEntry<>("message", "type = " + param + ", len = null, time = " + (System.currentTimeMillis() - lastCallbackTime) + ", preview = " + String.valueOf(isfinal)));
                                    CaptureEnvironment.getInstance().getReportClient().doOtherKeyReport("perf_photomoment_error", "2002", "", "",
                                            null, "", "", "", reportMessages);
                                }
                            }

                            // Reset so the next callback's logged time is measured from this one.
                            lastCallbackTime = System.currentTimeMillis();
                        }

                        // Logs and reports the engine failure; no album is added and searchedTypes
                        // is unchanged, so the type can be requested again.
                        @Override
                        public void onError(String type, AiPhotoException e) {
                            Log.w("AiAlbumTask"," onFail aiphotoexception is type"+type + " "+e.toString());
                            e.printStackTrace();
                            if (CaptureEnvironment.getInstance().getReportClient() != null) {
                                List<AbstractMap.SimpleEntry<String, String>> reportMessages = new ArrayList<>();
                                reportMessages.add(new AbstractMap.SimpleEntry<>("message", e.toString()));
                                CaptureEnvironment.getInstance().getReportClient().doOtherKeyReport("perf_photomoment_error", "2002", "", "",
                                        null, "", "", "", reportMessages);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Exceptions thrown synchronously by process are caught here, so the task ends
                    // with a log entry and a report.
                    Log.w("AiAlbumTask"," searchAlbums crash is "+ ex.toString());
                    if (CaptureEnvironment.getInstance().getReportClient() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> reportMessages = new ArrayList<>();
                        reportMessages.add(new AbstractMap.SimpleEntry<>("message", ex.toString()));
                        CaptureEnvironment.getInstance().getReportClient().doOtherKeyReport("perf_photomoment_error", "2002", "", "",
                                null, "", "", "", reportMessages);
                    }
                }
            }
        };

        // submit keeps any exception escaping the task inside the returned Future, which is not
        // read here.
        sExecutor.submit(task);
    }


}
