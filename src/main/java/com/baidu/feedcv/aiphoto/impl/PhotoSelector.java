/*
 * Builds a baby-outdoor album from the request's date range in two passes that share the engine's
 * ModelWrapper. run is the quick pass: it takes up to the 120 earliest photos, shuffles them and
 * screens them in chunks of 20 for babies and outdoor scenes until at least 6 are found. start is
 * the full pass: it takes up to the latest 1500 photos through dedupe, baby, outdoor and NIMA
 * quality filters. It then tightens dedupe until at most 20 remain and orders up to 15. init must
 * load the models before either pass runs.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;
import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiPhotoResult;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoItem;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoSelector implements AlbumTask {
    private PhotoRequest request;
    private PhotoCallback callback;
    private Context context;
    private ModelWrapper model;

    /**
     * The first item becomes the cover, or null for an empty list. An empty title falls back to a
     * fixed default, and an empty subtitle to the end date's year plus "年", for example "2021年".
     */
    private AiPhotoResult buildResult(PhotoRequest request, List<DetailPhotoInfo> photoInfoList) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (DetailPhotoInfo info : photoInfoList) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(info.path);
            item.setInfo(info.toString());
            photoItems.add(item);
        }
        String year = String.valueOf(request.getEndDate().get(Calendar.YEAR));
        year = year + "年";  // 添加年份字样
        String title;
        if(request.getTitle() == null || request.getTitle().equals("")) {
            title = "宝宝出行";
        } else {
            title = request.getTitle();
        }

        String subTitle;
        if(request.getSubtitle() == null || request.getSubtitle().equals("")) {
            subTitle = year;
        } else {
            subTitle = request.getSubtitle();
        }
        PhotoItem cover = photoItems.size() > 0 ? photoItems.get(0) : null;
        return new AiPhotoResult(request.getType(), title, subTitle, "", cover, photoItems);
    }

    /**
     * Each predict call fills a field on the photos that the next filter reads, so a predict step
     * must stay before its filter. resetRms sets the dedupe parameters before each dedupeByPhash
     * call. The final step keeps NIMA scores of 4.5 or more.
     */
    private List<DetailPhotoInfo> filterQuality(List<DetailPhotoInfo> photoInfoList) {
        // 质量分高和是宝宝以及室外
        // 1、质量分筛选
        model.resetRms(4.5, 5);
        photoInfoList = model.dedupeByPhash(photoInfoList);

        // 2、判断小孩
        model.predictAge2(photoInfoList);
        photoInfoList = keepByBabyRatio(photoInfoList);

        // 3、判断是否室外
        model.predictIndoor(photoInfoList);
        photoInfoList = keepOutdoor(photoInfoList);

        // 4、质量分评估
        model.predictNimaScores(photoInfoList);


        List<DetailPhotoInfo> photoInfoList_filter = new ArrayList<>();
        for (DetailPhotoInfo item: photoInfoList){
            if(item.nimaResults >= 4.5){
                photoInfoList_filter.add(item);
            }

        }

        return photoInfoList_filter;
    }

    /**
     * Photos with age2 at most 1 count as babies. The list is kept only if they make up at least
     * 3% of it, with 0.1 added to the divisor so an empty list gives a ratio of 0. For example,
     * one baby in 33 photos gives 1/33.1 ≈ 0.030 and is kept, but one in 34 gives 1/34.1 ≈ 0.029
     * and returns an empty list. In run's 20-photo chunks, a single baby always suffices.
     */
    private List<DetailPhotoInfo> keepByBabyRatio(List<DetailPhotoInfo> photoInfoList) {
        List<DetailPhotoInfo> resultBaby = new ArrayList<>();
        int baby_num = 0;
        for (DetailPhotoInfo photoInfo: photoInfoList){
            // 有小孩
            if(photoInfo.age2 <= 1){
                baby_num += 1;
                resultBaby.add(photoInfo);
            }
        }
        double baby_rito = (double)baby_num/(photoInfoList.size() + 0.1);
        Log.d("age2 ", "baby_rito baby_num total_num: " + String.valueOf(baby_rito) + " " + String.valueOf(baby_num) + " "
                + String.valueOf(photoInfoList.size()));


        if(baby_rito < 0.03){
            return new ArrayList<>();
        }else {
            return resultBaby;
        }


    }

    /**
     * Keeps photos whose indoor value is at most 0.5.
     */
    private List<DetailPhotoInfo> keepOutdoor(List<DetailPhotoInfo> photoInfoList) {
        List<DetailPhotoInfo> resultIndoor = new ArrayList<>();

        for(DetailPhotoInfo item: photoInfoList){
            if(item.indoor <= 0.5){
                resultIndoor.add(item);
            }
        }
        return resultIndoor;

    }



    /**
     * Returns null for a null or empty list, and start passes that null to onSuccess. totalCount
     * is taken before any filtering.
     */
    private AiPhotoResult buildSelection(PhotoRequest request, List<DetailPhotoInfo> photoInfoList) {
        if (photoInfoList == null || photoInfoList.size() == 0) {
            return null;
        }
        int totalCount = photoInfoList.size();

        // 同一套筛选流程
        photoInfoList = filterQuality(photoInfoList);

        // The dedupe threshold is raised through 4.8, 5.1 and 5.5 only while more than 20 photos
        // remain, so the list may still exceed 20 after the last step.
        if (photoInfoList.size() > 20){
            model.resetRms(4.8,5);
            photoInfoList = model.dedupeByPhash(photoInfoList);

            if (photoInfoList.size() > 20){
                model.resetRms(5.1, 5);
                photoInfoList = model.dedupeByPhash(photoInfoList);

                if (photoInfoList.size() > 20){
                    model.resetRms(5.5, 5);
                    photoInfoList = model.dedupeByPhash(photoInfoList);
                }

            }
        }
        // 排序
        List<DetailPhotoInfo> resultTotal = new ArrayList<>();
        // With more than 10 photos, the top 10 by NIMA come first in time order, followed by the
        // next up to 5 in time order, for at most 15. With 10 or fewer, all of them are returned
        // in time order.
        if(photoInfoList.size() > 10){
            // 多于10张照片 先按分数排序，取前10张按照时间排序，其余按照时间排序
            Collections.sort(photoInfoList, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo d1, DetailPhotoInfo d2) {
                    // Highest NIMA first.
                    return Double.compare(d2.nimaResults, d1.nimaResults);
                }
            });
            // Copying the subList views lets the two time sorts reorder their own lists without
            // touching photoInfoList.
            List<DetailPhotoInfo> resultTop = new ArrayList<>(photoInfoList.subList(0, 10));
            List<DetailPhotoInfo> resultTail = new ArrayList<>(photoInfoList.subList(10, Math.min(15, photoInfoList.size())));

            Collections.sort(resultTop, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo d1, DetailPhotoInfo d2) {
                    return (int) (d1.date / 1000 - d2.date / 1000);
                }
            });

            Collections.sort(resultTail, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo d1, DetailPhotoInfo d2) {
                    return (int) (d1.date / 1000 - d2.date / 1000);
                }
            });

            resultTotal.addAll(resultTop);
            resultTotal.addAll(resultTail);

        }else{
            resultTotal.addAll(photoInfoList);
            Collections.sort(resultTotal, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo d1, DetailPhotoInfo d2) {
                    return (int) (d1.date / 1000 - d2.date / 1000);
                }
            });

        }




        AiPhotoResult ret = buildResult(request, resultTotal);
        ret.setCount(totalCount);
        return ret;
    }

    @Override
    public void init(PhotoRequest request, Context context, ModelWrapper model, String modelDir, PhotoCallback callback) {
        this.request = request;
        this.context = context;
        this.model = model;
        this.callback = callback;

        this.model.loadNimaModel(modelDir);
        this.model.loadAge2Model(modelDir);
        this.model.loadIoDoorModel(modelDir);

        this.model.loadFaceRecModel(modelDir);
        this.model.loadMtcnnModel(modelDir);
        this.model.loadSmileModel(modelDir);
        this.model.loadFaceDetModel(modelDir);
    }

    @Override
    public void run() {
        PhotoLoader loader = new PhotoLoader(this.context);
        List<DetailPhotoInfo> photos = loader.loadSorted(request.getStartDate(), request.getEndDate());
        // loadSorted is oldest first, so this keeps the earliest 120. The shuffle acts on the view
        // and reorders those entries in the backing list.
        photos = photos.subList(0, Math.min(120, photos.size()));
        Collections.shuffle(photos);

        List<DetailPhotoInfo> resultTotal = new ArrayList<>();
        int photoId = 0;
        int screenScale = 20;
        int expectNum = 6;
        // The stop check runs only between chunks, so one chunk can push the total past 6; the
        // later cap limits it to 15. The last chunk's end is clamped to the list size.
        while(photoId < photos.size() && resultTotal.size() < expectNum){
            int endId = photoId + screenScale;
            List<DetailPhotoInfo> photoList = photos.subList(photoId, Math.min(endId, photos.size()));
            // 1、判断小孩
            model.predictAge2(photoList);
            photoList = keepByBabyRatio(photoList);

            // 2、判断是否室外
            model.predictIndoor(photoList);
            photoList = keepOutdoor(photoList);
            resultTotal.addAll(photoList);

            photoId = endId;
        }
        resultTotal = resultTotal.subList(0, Math.min(15, resultTotal.size()));

        AiPhotoResult result = buildResult(request, resultTotal);
        callback.onSuccess(result, request.getRawJson(), false);
    }

    @Override
    public PhotoRequest getConfig() {
        return this.request;
    }

    @Override
    public void start() {
        PhotoLoader loader = new PhotoLoader(this.context);
        List<DetailPhotoInfo> photos = loader.loadSorted(request.getStartDate(), request.getEndDate());
        // The list is oldest first, so the tail keeps the 1500 most recent photos.
        if (photos.size() > 1500) {
            photos = photos.subList(photos.size() - 1500, photos.size());
        }
        AiPhotoResult result = buildSelection(request, photos);
        callback.onSuccess(result, request.getRawJson(), true);
    }
}
