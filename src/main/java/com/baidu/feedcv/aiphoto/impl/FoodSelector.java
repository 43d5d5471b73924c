/*
 * Picks food photos for an album using a class score from a feature model and an aesthetic score.
 * run is a quick path: it takes at most the first 120 photos of the sorted range, shuffles them,
 * and scores them 20 at a time until at least 6 pass. It then returns up to 15 of them, sorted by
 * date. start is the full path: it takes the last 1500 photos, deduplicates them, filters by class
 * score and aesthetic score, deduplicates again until 20 or fewer remain, and orders the best
 * ones. init must run first to store the request and load both models.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;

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

public class FoodSelector implements AlbumTask {

    private PhotoRequest config;
    private Context context;
    private ModelWrapper model;
    private PhotoCallback callback;

    @Override
    public void init(
            PhotoRequest request, Context context, ModelWrapper model, String modelRoot, PhotoCallback callback) {
        this.config = request;
        this.context = context;
        this.model = model;
        this.callback = callback;

        model.loadMobilenetModel(modelRoot);
        model.loadNimaModel(modelRoot);
    }

    @Override
    public void run() {
        PhotoLoader loader = new PhotoLoader(context);

        List<DetailPhotoInfo> photos = loader.loadSorted(config.getStartDate(), config.getEndDate());
        photos = photos.subList(0, Math.min(120, photos.size()));
        // Shuffling randomizes which photos fill the early chunks, so repeated runs can pick
        // different photos.
        Collections.shuffle(photos);
        List<DetailPhotoInfo> selected = new ArrayList<>();
        // The size check runs before each chunk, so the selection can exceed 6: chunks yielding 4
        // and then 5 give 9 before the loop stops.
        for (int i = 0; i < photos.size(); i += 20) {
            if (selected.size() >= 6) {
                break;
            }
            List<DetailPhotoInfo> chunkList = photos.subList(i, Math.min(i + 20, photos.size()));
            // Prediction fills predictResults on the chunk's photos, and filterByPredict reads
            // those values next.
            model.predictFeat(chunkList);
            chunkList = filterByPredict(chunkList);
            selected.addAll(chunkList);
        }

        Collections.sort(selected, new Comparator<DetailPhotoInfo>() {
            public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                // Photos are ordered by date divided by 1000, larger first, so dates within the
                // same thousand compare equal.
                return (int) (object2.date / 1000 - object1.date / 1000);
            }
        });

        // At most 15 photos are kept. An empty selection gives an empty list and a null cover.
        AiPhotoResult result = buildResult(config, selected.subList(0, Math.min(15, selected.size())));
        callback.onSuccess(result, config.getRawJson(), false);
    }

    @Override
    public PhotoRequest getConfig() {
        return config;
    }

    @Override
    public void start() {

        PhotoLoader loader = new PhotoLoader(context);
        List<DetailPhotoInfo> photos = loader.loadSorted(config.getStartDate(), config.getEndDate());
        int chunk = 1500;
        // With 2000 loaded photos, indices 500 to 1999 are kept; 800 photos are kept whole.
        List<DetailPhotoInfo> recentList = photos.size() > chunk ? photos.subList(photos.size() - chunk, photos.size())
                : photos;
        // For an empty range selectTopPhotos returns null, and that null is passed to the
        // callback.
        AiPhotoResult result = selectTopPhotos(config, recentList);
        callback.onSuccess(result, config.getRawJson(), true);
    }

    /**
     * The steps run in a fixed order: dedupe, feature prediction, class filter, then aesthetic
     * scoring on the survivors only, keeping scores of at least 4.5. filterByPredict must follow
     * predictFeat because it reads the predicted values.
     */
    private List<DetailPhotoInfo> filterByScore(List<DetailPhotoInfo> photos) {
        model.resetRms(4.5, 5.0);
        List<DetailPhotoInfo> filter = model.dedupeByPhash(photos);
        model.predictFeat(filter);
        filter = filterByPredict(filter);
        model.predictNimaScores(filter);
        List<DetailPhotoInfo> kept = new ArrayList<>();
        for (DetailPhotoInfo p : filter) {
            if (p.nimaResults >= 4.5) {
                kept.add(p);
            }
        }
        return kept;
    }

    private List<DetailPhotoInfo> filterByPredict(List<DetailPhotoInfo> photos) {
        List<DetailPhotoInfo> filter = new ArrayList<>();
        for (DetailPhotoInfo p : photos) {
            // predictResults holds numbers as strings. Index 27 must exist and parse as a float,
            // and a value of at least 0.6 keeps the photo.
            if (Float.parseFloat(p.predictResults.get(27)) >= 0.6) {
                filter.add(p);
            }
        }
        return filter;
    }

    private AiPhotoResult selectTopPhotos(PhotoRequest config, List<DetailPhotoInfo> photos) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        // The input size before any filtering is reported as the result count.
        int photoCount = photos.size();

        photos = filterByScore(photos);

        // Each further dedupe pass raises the first argument, from 4.8 to 5.1 to 5.5, and the
        // passes stop as soon as 20 or fewer photos remain.
        if (photos.size() > 20) {
            model.resetRms(4.8, 5.0);
            photos = model.dedupeByPhash(photos);
            if (photos.size() > 20) {
                model.resetRms(5.1, 5.0);
                photos = model.dedupeByPhash(photos);
                if (photos.size() > 20) {
                    model.resetRms(5.5, 5.0);
                    photos = model.dedupeByPhash(photos);
                }
            }
        }

        List<DetailPhotoInfo> result = new ArrayList<>();
        // With more than 10 photos, the output is the 10 best by aesthetic score followed by up to
        // 5 more, each part sorted by date. For example, 18 photos give the top 10 plus ranks 10
        // to 14, and the three lowest are dropped. With 10 or fewer, all are kept and sorted by
        // date.
        if (photos.size() > 10) {
            Collections.sort(photos, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                    // Highest score first.
                    return Double.compare(object2.nimaResults, object1.nimaResults);
                }
            });
            // Copying lets the date sorts leave the score order of photos unchanged.
            List<DetailPhotoInfo> frontList = new ArrayList<>(photos.subList(0, 10));
            List<DetailPhotoInfo> backList = new ArrayList<>(photos.subList(10, Math.min(15, photos.size())));
            Collections.sort(frontList, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                    return (int) (object2.date / 1000 - object1.date / 1000);
                }
            });
            Collections.sort(backList, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                    return (int) (object2.date / 1000 - object1.date / 1000);
                }
            });
            result.addAll(frontList);
            result.addAll(backList);
        } else {
            result.addAll(photos);
            Collections.sort(result, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                    return (int) (object2.date / 1000 - object1.date / 1000);
                }
            });
        }

        AiPhotoResult r = buildResult(config, result);
        r.setCount(photoCount);
        return r;
    }

    private AiPhotoResult buildResult(PhotoRequest config, List<DetailPhotoInfo> detailList) {
        List<PhotoItem> selectList = new ArrayList<>();
        for (DetailPhotoInfo info : detailList) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(info.path);
            item.setInfo(info.toString());
            selectList.add(item);
        }

        String defaultSubtitle = "" + config.getEndDate().get(Calendar.YEAR) + "年";
        // A null or empty title or subtitle falls back to a fixed default. The default subtitle is
        // the end date's year with a suffix.
        String title = config.getTitle() == null || config.getTitle().equals("") ? "个人美食展" : config.getTitle();
        String subtitle = config.getSubtitle() == null || config.getSubtitle().equals("") ? defaultSubtitle : config
                .getSubtitle();
        PhotoItem cover = selectList.size() > 0 ? selectList.get(0) : null;
        return new AiPhotoResult(config.getType(), title, subtitle, "", cover, selectList);
    }
}
