/*
 * Builds a seasonal album for the spring, summer, fall and winter request types. init must come
 * first: it stores the collaborators in fields and loads the three models used later. start splits
 * the photos into time clusters. Each cluster is put through hash dedupe, class-score filtering,
 * an outdoor check, a NIMA cut of 5.0 and selectNohupItems. Then 15 slots are shared across
 * clusters in proportion to their size, and diverse high scorers are picked from each. run is a
 * preview that applies only the class-score filter to shuffled batches, and reports with the flag
 * false instead of true.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;

import com.baidu.feedcv.aiphoto.api.AiPhotoResult;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoItem;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import app.cluster.Cluster;
import app.cluster.ClusterMember;
import app.cluster.KMeans;
import app.image.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeasonAlbumTask implements AlbumTask {
    private Context context;
    private PhotoCallback callback;
    private ModelWrapper modelWrapper;
    private PhotoRequest config;
    public SeasonAlbumTask() {
    }

    /**
     * Photos become mode-1 PhotoItems, with the first as cover. An empty title falls back to the
     * season text for the type. A type missing from the map leaves that fallback null.
     */
    private AiPhotoResult buildAlbum(List<DetailPhotoInfo> detailPhotoInfoList, PhotoRequest config) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (DetailPhotoInfo detailPhotoInfo: detailPhotoInfoList) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(detailPhotoInfo.path);
            item.setInfo(detailPhotoInfo.toString());
            photoItems.add(item);
        }
        Map<String, String> seasonTextMap = new HashMap<>();
        seasonTextMap.put("spring", "春季合辑");
        seasonTextMap.put("summer", "夏季合辑");
        seasonTextMap.put("fall", "秋季合辑");
        seasonTextMap.put("winter", "冬季合辑");

        String date;
        // Winter takes its year from the start date and every other season from the end date. So a
        // winter range that crosses a year boundary is labelled with the year it begins in.
        Calendar cal = config.getType().equals("winter") ? config.getStartDate() : config.getEndDate();
        int year = cal.get(Calendar.YEAR);
        date = ""+year+"年";
        String seaonText = seasonTextMap.get(config.getType());
        String title = config.getTitle() == null || config.getTitle().equals("") ? seaonText:config.getTitle();
        String subTitle = config.getSubtitle() == null || config.getSubtitle().equals("") ? date:config.getSubtitle();

        PhotoItem cover = photoItems.size() > 0 ? photoItems.get(0) : null;
        return new AiPhotoResult(config.getType(), title, subTitle, "", cover, photoItems);
    }

    private List<DetailPhotoInfo> filterPhotos(List<DetailPhotoInfo> detailPhotoInfoList) {
        modelWrapper.resetRms(4.5, 5.0);
        //dedup
        List<DetailPhotoInfo> dedups = modelWrapper.dedupeByPhash(detailPhotoInfoList);
        //Mobilenet predict
        modelWrapper.predictFeat(dedups);
        List<DetailPhotoInfo> filteredItems = filterByPredictions(dedups);
        // Fills indoor. keepOutdoor then keeps scores of 0.5 or less.
        modelWrapper.predictIndoor(filteredItems);
        List<DetailPhotoInfo> outdoorItems = keepOutdoor(filteredItems);
        //nima score
        modelWrapper.predictNimaScores(outdoorItems);
        List<DetailPhotoInfo> items = new ArrayList<>();
        for (DetailPhotoInfo detailPhotoInfo : outdoorItems) {
            // Inclusive cut, stricter than the growth diary's 4.5.
            if (detailPhotoInfo.nimaResults >= 5.0) {
                items.add(detailPhotoInfo);
            }
        }
        //noHup
        items = modelWrapper.selectNohupItems(items, 0.65);
        return items;
    }

    private List<DetailPhotoInfo> keepOutdoor(List<DetailPhotoInfo> detailPhotoInfoList) {
        List<DetailPhotoInfo> outdoorItems = new ArrayList<>();
        for (DetailPhotoInfo item : detailPhotoInfoList) {
            if (item.indoor <= 0.5 ) {
                outdoorItems.add(item);
            }
        }
        return outdoorItems;
    }

    private List<DetailPhotoInfo> filterByPredictions(List<DetailPhotoInfo> detailPhotoInfoList) {
        List<Integer> filteredClassIndexes = Arrays.asList(0, 1, 2, 5, 6, 11, 12, 13, 14, 15, 16, 18, 20, 21, 22, 23, 25, 29, 30);
        List<Integer> special = Arrays.asList(3, 4, 10, 17);
        List<Integer> lowClassIndexes = Arrays.asList(2, 7, 8, 9, 19, 24, 26, 27, 31);
        List<DetailPhotoInfo> items = new ArrayList<>();

        for (DetailPhotoInfo detailPhotoInfo : detailPhotoInfoList) {
            boolean selected = false;
            //selected if any of these classes scores above 0.4
            for (Integer classIndex : filteredClassIndexes) {
                // The loops don't break. Any listed class over 0.4 sets the flag.
                if (Float.parseFloat(detailPhotoInfo.predictResults.get(classIndex)) > 0.4) {
                    selected = true;
                }
            }

            for (Integer classIndex : special) {
                if (Float.parseFloat(detailPhotoInfo.predictResults.get(classIndex)) > 0.4) {
                    selected = true;
                }
            }

            //any of these classes above 0.3 rejects the photo
            for (Integer classIndex : lowClassIndexes) {
                if (Float.parseFloat(detailPhotoInfo.predictResults.get(classIndex)) > 0.3) {
                    selected = false;
                }
            }

            if (selected) {
                items.add(detailPhotoInfo);
            }
        }
        return items;
    }

    private List<List<DetailPhotoInfo>> clusterByTime(List<DetailPhotoInfo> detailPhotoInfoList) {
        // Under 30 photos, the whole list is one group. The returned list is fixed-size, but the
        // caller only iterates it.
        if (detailPhotoInfoList.size() < 30) {
            return Arrays.asList(detailPhotoInfoList);
        }
        List<float[]> vectors = new ArrayList<>();
        for (int i = 0; i < detailPhotoInfoList.size(); i++) {
            float hourNum = (detailPhotoInfoList.get(i).getDate()-1262275200000L) / 1000.0f / 60 / 60;
            vectors.add(i, new float[]{hourNum});
        }
        // k = size/20, capped at 10. So 30–39 photos give 1 cluster, 45 give 2, and 200 or more
        // give 10.
        int maxCluster = Math.min(detailPhotoInfoList.size() / 20, 10);
        KMeans kMeans = new KMeans(maxCluster, vectors);
        List<Cluster> clusters = new ArrayList<>(kMeans.cluster());
        Collections.sort(clusters, new Comparator<Cluster>() {
            @Override
            public int compare(Cluster o1, Cluster o2) {
                return o2.getPoints().size() - o1.getPoints().size();
            }
        });
        // Only the largest min(k, 5) clusters are kept. Photos in the smaller clusters take no
        // further part. Empty clusters are not skipped here; they become empty groups.
        clusters = new ArrayList<>(clusters.subList(0, Math.min(maxCluster, 5)));
        List<List<DetailPhotoInfo>> clusterItems = new ArrayList<>();
        for (Cluster cluster: clusters) {
            List<DetailPhotoInfo> photoInfos = new ArrayList<>();
            for (ClusterMember clusterMember: cluster.getPoints()) {
                photoInfos.add(detailPhotoInfoList.get(clusterMember.getIndex()));
            }
            clusterItems.add(photoInfos);
        }
        return clusterItems;
    }

    private List<DetailPhotoInfo> selectDiverse(List<DetailPhotoInfo> detailPhotoInfoList, int top) {
        // A list no longer than top is returned as is, with no date sort.
        if (detailPhotoInfoList.size() <= top) {
            return detailPhotoInfoList;
        }
        for (DetailPhotoInfo item : detailPhotoInfoList) {
            // The greedy pick starts each photo's working score at its NIMA score. The penalties
            // below change this field on the shared photo objects.
            item.sortSocre = item.nimaResults;
        }
        Comparator<String> numComparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Class scores are compared as floats scaled by 1000 and truncated, so gaps below
                // 0.001 tie.
                return (int)(Float.parseFloat(o1) * 1000 - Float.parseFloat(o2) * 1000);
            }
        };
        //sort
        List<DetailPhotoInfo> items = new ArrayList<>();
        List<DetailPhotoInfo> subItems = new ArrayList<>();
        subItems.addAll(detailPhotoInfoList);
        // Each round takes the highest working score, then lowers by 0.1 every remaining photo
        // whose top class matches the pick's. For example, A 5.6 class 3, B 5.55 class 3 and C 5.5
        // class 7: A is taken, B drops to 5.45, and C is taken next. Since top is less than the
        // size, get(0) always has an element.
        for (int i = 0; i < top; i++) {
            Collections.sort(subItems, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return Double.compare(o2.sortSocre, o1.sortSocre);
                }
            });
            items.add(subItems.get(0));
            //get class 
            int index = CommonUtils.indexOfMax(subItems.get(0).predictResults, numComparator);
            subItems.remove(0);
            for (DetailPhotoInfo item: subItems) {
                if (CommonUtils.indexOfMax(item.predictResults, numComparator) == index) {
                    item.sortSocre = item.sortSocre - 0.1f;
                }
            }
        }
        //sort by date
        Collections.sort(items, new Comparator<DetailPhotoInfo>() {
            @Override
            public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                return (int)(o1.date / 1000 - o2.date / 1000);
            }
        });
        return items;
    }

    private AiPhotoResult buildResult(PhotoRequest config, List<DetailPhotoInfo> photoList) {
        // A null or empty input yields null, and start hands that null to the callback.
        if (photoList == null || photoList.size() == 0) {
            return null;
        };
        //cluster by time
        List<List<DetailPhotoInfo>> clusterItems = clusterByTime(photoList);
        //filter items
        List<List<DetailPhotoInfo>> filteredItems = new ArrayList<>();
        for (List<DetailPhotoInfo> items: clusterItems) {
            List<DetailPhotoInfo> fitems = filterPhotos(items);
            filteredItems.add(fitems);
        }
        //select 15 photos
        int maxNum = 15;
        int maxIndex = 0;
        int restNum = 0;
        int[] numArr = new int[clusterItems.size()];
        List<DetailPhotoInfo> photoInfos = new ArrayList<>();
        for (int i = 0; i < clusterItems.size(); i++) {
            // Each cluster's share of 15 slots is rounded from its fraction of all loaded photos,
            // including those in dropped clusters. maxIndex ends on the first cluster with the
            // most filtered photos.
            numArr[i] = (int)Math.round(1.0 * clusterItems.get(i).size() / photoList.size() * maxNum);
            if (filteredItems.get(i).size() > filteredItems.get(maxIndex).size()) {
                maxIndex = i;
            }
         }
         //rest nums
         int selectNum = 0;
         for (int i = 0; i < clusterItems.size(); i++) {
             selectNum += numArr[i];
         }
         // A shortfall from rounding or dropped clusters goes to maxIndex. An excess over 15 is
         // not trimmed here.
         if (selectNum < maxNum) {
             numArr[maxIndex] += maxNum-selectNum;
         }
         for (int i = 0; i < clusterItems.size(); i++) { 
             // Each cluster is capped at its filtered count, and the overflow moves to maxIndex.
             // For example, shares [8,5,2] with filtered sizes [9,3,4] become [10,3,2]. Cluster 0
             // has only 9 photos, so selectDiverse returns all 9.
             if (numArr[i] > filteredItems.get(i).size()) {
                restNum += numArr[i] - filteredItems.get(i).size();
                numArr[i] = filteredItems.get(i).size();
            }
         }
         if (restNum > 0) {
             numArr[maxIndex] += restNum;
         }
         for (int i = 0; i < clusterItems.size(); i++) { 
            List<DetailPhotoInfo> topItems = selectDiverse(filteredItems.get(i), numArr[i]);
            photoInfos.addAll(topItems);
         }
         // When there are more than 10 picks, the 10 best by NIMA come first in date order, then
         // up to 5 more in date order. Anything past 15 is dropped.
         if (photoInfos.size() > 10) {
             Collections.sort(photoInfos, new Comparator<DetailPhotoInfo>() {
                 @Override
                 public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                     return (int)(o2.nimaResults * 1000 - o1.nimaResults * 1000);
                 }
             });
            List<DetailPhotoInfo> firstPhotos = new ArrayList<>(photoInfos.subList(0, 10));
            List<DetailPhotoInfo> secondPhotos = new ArrayList<>(photoInfos.subList(10, Math.min(15, photoInfos.size())));
            Collections.sort(firstPhotos, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return (int)(o1.date / 1000 - o2.date / 1000);
                }
            });  
            Collections.sort(secondPhotos, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return (int)(o1.date / 1000 - o2.date / 1000);
                }
            }); 
            photoInfos = new ArrayList<>();
            photoInfos.addAll(firstPhotos);
            photoInfos.addAll(secondPhotos);
         }
        AiPhotoResult result = buildAlbum(photoInfos, config);
        // The count is the number of photos loaded, not the number in the album.
        result.setCount(photoList.size());
        return result;
    }

    @Override
    public void init(PhotoRequest req, Context context, ModelWrapper model, String nohupPath, PhotoCallback callback) {
        this.config = req;
        this.context = context;
        this.modelWrapper = model;
        this.callback = callback;
        // These three models back predictFeat, predictNimaScores and predictIndoor. run needs only
        // the first of them.
        model.loadMobilenetModel(nohupPath);
        model.loadNimaModel(nohupPath);
        model.loadIoDoorModel(nohupPath); 
    }

    @Override
    public void run() {
        PhotoLoader loader = new PhotoLoader(context);
        List<DetailPhotoInfo> photoList = loader.loadSorted(config.getStartDate(), config.getEndDate());
        // Preview: uses the first 120 loaded photos, shuffled, in batches of 20. It stops once at
        // least 6 have passed the class filter or the list runs out, and returns at most 15.
        photoList = photoList.subList(0, Math.min(120, photoList.size()));
        //shuffle
        Collections.shuffle(photoList);
        int start = 0;
        int end = 20;
        List<DetailPhotoInfo> filterLow = new ArrayList<>();
        while (start < photoList.size() && filterLow.size() < 6) {
            List<DetailPhotoInfo> subList = photoList.subList(start, Math.min(end, photoList.size()));
            start = end;
            end += 20;
            //predict
            modelWrapper.predictFeat(subList);
            //filter
            subList = filterByPredictions(subList);
            filterLow.addAll(subList);
        }

        AiPhotoResult result = buildAlbum(filterLow.subList(0, Math.min(15, filterLow.size())), config);
        callback.onSuccess(result, config.getRawJson(), false);
    }

    @Override
    public PhotoRequest getConfig() {
        return config;
    }

    @Override
    public void start() {
        PhotoLoader loader = new PhotoLoader(context);
        // Unlike GrowthDiaryTask.start, the whole loaded list is passed on with no size cap.
        List<DetailPhotoInfo> photoList = loader.loadSorted(config.getStartDate(), config.getEndDate());
        AiPhotoResult result = buildResult(config, photoList);
        callback.onSuccess(result, config.getRawJson(), true);
    }
}
