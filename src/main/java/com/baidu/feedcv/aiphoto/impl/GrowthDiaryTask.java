/*
 * Builds a growth-diary album of baby photos taken in the requested date range. init must come
 * first: it stores the request, context, wrapper and callback in fields that the other methods
 * read, and loads the two models they use. start is the full path. It deduplicates by perceptual
 * hash, keeps photos with age2 of at most 1, keeps NIMA scores of 4.5 or more, and then thins,
 * picks and date-orders the album. run is a quicker pass: it only does the age check on shuffled
 * batches of at most 120 photos. Both hand the result to the callback, start with the flag true
 * and run with false.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;
import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiPhotoResult;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoItem;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import app.cluster.Cluster;
import app.cluster.ClusterMember;
import app.cluster.KMeans;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GrowthDiaryTask implements AlbumTask {
    private Context context;
    private PhotoCallback callback;
    private ModelWrapper modelWrapper;
    private PhotoRequest config;

    /**
     * Each photo becomes a mode-1 PhotoItem holding its path and toString info. An empty list
     * gives a null cover. An empty or null subtitle falls back to the end date's year plus 年, so
     * an end year of 2019 gives "2019年".
     */
    private AiPhotoResult buildAlbum(PhotoRequest config, List<DetailPhotoInfo> detailPhotoInfoList) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (DetailPhotoInfo detailPhotoInfo : detailPhotoInfoList) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(detailPhotoInfo.path);
            item.setInfo(detailPhotoInfo.toString());
            photoItems.add(item);
        }

        String date;
        int year = config.getEndDate().get(Calendar.YEAR);
        date = ""+year+"年";
        String title = config.getTitle() == null || config.getTitle().equals("") ? "成长日记":config.getTitle();
        String subTitle = config.getSubtitle() == null || config.getSubtitle().equals("") ? date:config.getSubtitle();

        PhotoItem cover = photoItems.size() > 0 ? photoItems.get(0) : null;
        return new AiPhotoResult(config.getType(), title, subTitle, "", cover, photoItems);
    }

    private List<DetailPhotoInfo> filterHighRated(List<DetailPhotoInfo> detailPhotoInfoList) {
        // Sets the wrapper's thresholds before the first dedupe. buildGrowthAlbum later calls it
        // again with larger first values to thin the list harder.
        modelWrapper.resetRms(4.5, 5.0);
        //dedup
        List<DetailPhotoInfo> dedups = modelWrapper.dedupeByPhash(detailPhotoInfoList);
        //baby recog
        modelWrapper.predictAge2(dedups);
        List<DetailPhotoInfo> babyPhotos = filterBabyPhotos(dedups);
        //nima score
        modelWrapper.predictNimaScores(babyPhotos);
        List<DetailPhotoInfo> bestPhotos = new ArrayList<>();
        for (DetailPhotoInfo detailPhotoInfo : babyPhotos) {
            if (detailPhotoInfo.nimaResults >= 4.5) {
                bestPhotos.add(detailPhotoInfo);
            }
        }
        return bestPhotos;
    }

    private List<DetailPhotoInfo> filterBabyPhotos(List<DetailPhotoInfo> detailPhotoInfoList) {
        List<DetailPhotoInfo> subList = new ArrayList<>();
        int babyPhotoNum = 0;
        for (DetailPhotoInfo detailPhotoInfo : detailPhotoInfoList) {
            // An age2 value of 0 or 1 counts as a baby photo.
            if (detailPhotoInfo.age2 <= 1) {
                babyPhotoNum++;
                subList.add(detailPhotoInfo);
            }
        }

        // The +0.1 keeps an empty input from dividing by zero; it gives a ratio of 0 and an empty
        // result. With 3 babies out of 100 photos the ratio is 3/100.1 ≈ 0.02997, which is below
        // 0.03, so the whole list is dropped. 4 out of 100 would pass.
        double babyPhotoRito = babyPhotoNum / (detailPhotoInfoList.size() + 0.1);
        Log.d("age2 ", "baby_rito baby_num total_num: "+String.valueOf(babyPhotoRito)+ " "+String.valueOf(babyPhotoNum) + " "+String.valueOf(detailPhotoInfoList.size()));
        if (babyPhotoRito <0.03) {
            return new ArrayList<>();
        }
        return subList;
    }

    private List<List<DetailPhotoInfo>> clusterByTime(List<DetailPhotoInfo> detailPhotoInfoList) {
        List<float[]> vectors = new ArrayList<>();
        for (int i = 0; i < detailPhotoInfoList.size(); i++) {
            // Each photo becomes a one-dimensional point: its date in hours, offset by a fixed
            // constant. The point's position in vectors matches its index in the input list.
            float hourNum = (detailPhotoInfoList.get(i).getDate()-1262275200000L) / 1000.0f / 60 / 60;
            vectors.add(i, new float[]{hourNum});
        }
        // This is only reached with more than 30 photos, so k is at least 3. For example, 45
        // photos give 4 clusters and 150 or more give 10.
        int maxCluster = Math.min(10, detailPhotoInfoList.size()/10);
        KMeans kMeans = new KMeans(maxCluster, vectors);
        List<Cluster> clusters = new ArrayList<>(kMeans.cluster());
        // Largest cluster first.
        Collections.sort(clusters, new Comparator<Cluster>() {
            @Override
            public int compare(Cluster o1, Cluster o2) {
                return o2.getPoints().size() - o1.getPoints().size();
            }
        });
        List<List<DetailPhotoInfo>> clusterItems = new ArrayList<>();
        for (Cluster cluster: clusters) {
            // Skipping empty clusters matters, because buildGrowthAlbum takes get(0) of every
            // group returned.
            if (cluster.getPoints().size() == 0) {
                continue;
            }
            List<DetailPhotoInfo> photoInfos = new ArrayList<>();
            for (ClusterMember clusterMember: cluster.getPoints()) {
                // getIndex maps a member back to the input list through the insertion order used
                // above.
                photoInfos.add(detailPhotoInfoList.get(clusterMember.getIndex()));
            }
            clusterItems.add(photoInfos);
        }
        return clusterItems;
    }

    private AiPhotoResult buildGrowthAlbum(PhotoRequest config, List<DetailPhotoInfo> detailPhotoInfoList) {
        // A null or empty list, or an empty filter result below, yields null, and start passes
        // that null to the callback.
        if (detailPhotoInfoList == null || detailPhotoInfoList.size() == 0) {
            return null;
        };
        List<DetailPhotoInfo> bestPhotos = filterHighRated(detailPhotoInfoList);
        if (bestPhotos.size() == 0) {
            return null;
        }
        ///all nums less 20
        if (bestPhotos.size() > 20) {
            // Each extra pass raises the first threshold (4.8, then 5.1, then 5.5) and stops as
            // soon as 20 or fewer remain. More than 20 can still be left after the last pass.
            modelWrapper.resetRms(4.8, 5.0);
            bestPhotos = modelWrapper.dedupeByPhash(bestPhotos);
            if (bestPhotos.size() > 20) {
                modelWrapper.resetRms(5.1, 5.0);
                bestPhotos = modelWrapper.dedupeByPhash(bestPhotos);
                if (bestPhotos.size() > 20) {
                    modelWrapper.resetRms(5.5, 5.0);
                    bestPhotos = modelWrapper.dedupeByPhash(bestPhotos);
                }
            }

        }
        //cluster and select
        List<DetailPhotoInfo> photoInfos = new ArrayList<>();
        // With many photos: take the top-scored photo of each time cluster, fill up to 10 with the
        // best of the rest, then add up to 5 more extras. With 4 clusters that is 4 tops, 6 fills
        // and 5 extras, 15 in all. With 10 clusters the fill count is 10-10 = 0.
        if (bestPhotos.size() > 30) {
            List<List<DetailPhotoInfo>> clusterItems = clusterByTime(bestPhotos);
            List<DetailPhotoInfo> topBestList = new ArrayList<>();
            List<DetailPhotoInfo> bestList = new ArrayList<>();
            for (List<DetailPhotoInfo> items : clusterItems) {
                Collections.sort(items, new Comparator<DetailPhotoInfo>() {
                    @Override
                    public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                        return Double.compare(o2.nimaResults, o1.nimaResults);
                    }
                });
                // Safe because clusterByTime drops empty clusters.
                topBestList.add(items.get(0));
                bestList.addAll(items.subList(1, items.size()));
            }
            Collections.sort(bestList, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return Double.compare(o2.nimaResults, o1.nimaResults);
                }
            });
            List<DetailPhotoInfo> finalBestList = new ArrayList<>();
            List<DetailPhotoInfo> extraList = new ArrayList<>();
            finalBestList.addAll(topBestList);
            if (bestList.size() > 0) {
                // finalBestList copies these entries before they are removed from bestList.
                List<DetailPhotoInfo> subBest = bestList.subList(0, Math.min(bestList.size(), 10-finalBestList.size()));
                finalBestList.addAll(subBest);
                bestList.removeAll(subBest);
            }
            Collections.sort(finalBestList, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    // Oldest first, compared at second resolution.
                    return (int)(o1.date / 1000 - o2.date / 1000);
                }
            });
            if (bestList.size() > 0) {
                extraList.addAll(bestList.subList(0, Math.min(5, bestList.size())));
            }
            Collections.sort(extraList, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return (int)(o1.date / 1000 - o2.date / 1000);
                }
            });
            // The album is two runs, each in date order: the main picks first, then the extras.
            photoInfos.addAll(finalBestList);
            photoInfos.addAll(extraList);
        } else {
            //sort in time
            photoInfos.addAll(bestPhotos);
            Collections.sort(photoInfos, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    // Scores are scaled by 1000 and truncated to int, so a gap below 0.001 counts
                    // as a tie. For example, 5.1234 vs 5.1230 gives (int)0.4 = 0.
                    return (int)(o2.nimaResults * 1000 - o1.nimaResults * 1000);
                }
            });
            // Keeps the 15 highest scores, then reorders them by date below.
            photoInfos = photoInfos.subList(0, Math.min(15, photoInfos.size()));
            Collections.sort(photoInfos, new Comparator<DetailPhotoInfo>() {
                @Override
                public int compare(DetailPhotoInfo o1, DetailPhotoInfo o2) {
                    return (int)(o1.date / 1000 - o2.date / 1000);
                }
            });
        }
        AiPhotoResult result = buildAlbum(config, photoInfos);
        // The count is the number of photos loaded, not the number in the album.
        result.setCount(detailPhotoInfoList.size());
        return result;
    }

    @Override
    public void init(PhotoRequest req, Context context, ModelWrapper model, String nohupPath, PhotoCallback callback) {
        this.config = req;
        this.context = context;
        this.modelWrapper = model;
        this.callback = callback;
        // Loads the NIMA and age2 models that start and run rely on.
        model.loadNimaModel(nohupPath);
        model.loadAge2Model(nohupPath);
    }

    @Override
    public void run() {
        PhotoLoader loader = new PhotoLoader(context);
        List<DetailPhotoInfo> photoList = loader.loadSorted(config.getStartDate(), config.getEndDate());
        // Only the first 120 loaded photos are used. They are shuffled so that batches come from
        // across that slice.
        photoList = photoList.subList(0, Math.min(120, photoList.size()));
        //shuffle
        Collections.shuffle(photoList);
        int start = 0;
        int end = 20;
        List<DetailPhotoInfo> filterLow = new ArrayList<>();
        // Batches of 20 are processed until at least 6 baby photos are gathered or the list runs
        // out, so at most 6 batches run. A batch adds all its passing photos, so the total can
        // exceed 6. It is capped at 15 below.
        while (start < photoList.size() && filterLow.size() < 6) {
            List<DetailPhotoInfo> subList = photoList.subList(start, Math.min(end, photoList.size()));
            start = end;
            end += 20;
            //predict
            modelWrapper.predictAge2(subList);
            //filter
            List<DetailPhotoInfo> subFilter = filterBabyPhotos(subList);
            filterLow.addAll(subFilter);
        }

        AiPhotoResult result = buildAlbum(config, filterLow.subList(0, Math.min(15, filterLow.size())));
        callback.onSuccess(result, config.getRawJson(), false);
    }

    @Override
    public PhotoRequest getConfig() {
        return config;
    }

    @Override
    public void start() {
        PhotoLoader loader = new PhotoLoader(context);
        List<DetailPhotoInfo> photoList = loader.loadSorted(config.getStartDate(), config.getEndDate());
        // Keeps the last 1500 entries in the loader's order.
        if (photoList.size() > 1500) {
            photoList = photoList.subList(photoList.size()-1500, photoList.size());
        }
        AiPhotoResult result = buildGrowthAlbum(config, photoList);
        callback.onSuccess(result, config.getRawJson(), true);
    }
}
