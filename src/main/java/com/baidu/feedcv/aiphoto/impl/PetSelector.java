/*
 * Picks pet photos for an album using two class scores from a feature model and an aesthetic
 * score. run is a quick path: it scores shuffled photos from the start of the sorted range in
 * chunks and returns up to 15 of them. start is the full path: it takes the most recent 1500
 * entries, deduplicates them, filters by class and aesthetic score, tightens deduplication until
 * 20 or fewer remain, and orders the best ones. init must run first, since both paths read the
 * stored request, context, model and callback, and init loads the feature and aesthetic models.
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

/** 萌宠相册选择 */
public class PetSelector implements AlbumTask {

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

        // load partial photos
        List<DetailPhotoInfo> photos = loader.loadSorted(config.getStartDate(), config.getEndDate());
        // At most the first 120 photos of the sorted list enter this path, which gives at most 6
        // chunks of 20.
        photos = photos.subList(0, Math.min(120, photos.size()));

        // shuffle
        Collections.shuffle(photos);

        // select 20 at a time, until 6 photos selected.
        List<DetailPhotoInfo> selected = new ArrayList<>();
        // The stop check comes before each chunk, so the selection may pass 6: chunks yielding 4
        // and then 5 give 9.
        for (int i = 0; i < photos.size(); i += 20) {

            if (selected.size() >= 6) {
                break;
            }
            // fetch 20 photos
            List<DetailPhotoInfo> chunkList = photos.subList(i, Math.min(i + 20, photos.size()));
            // predictResults must be filled before filterByPredict reads it.
            model.predictFeat(chunkList);
            // filter by predicted tags
            chunkList = filterByPredict(chunkList);
            selected.addAll(chunkList);
        }

        // sort by date
        Collections.sort(selected, new Comparator<DetailPhotoInfo>() {
            public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                // Photos are compared as date divided by 1000, larger first, so dates within the
                // same thousand tie.
                return (int) (object2.date / 1000 - object1.date / 1000);
            }
        });

        // The result is capped at 15 photos. The third callback argument is false here and true in
        // start.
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
        // load partial photos
        int chunk = 1500;
        // Only the last 1500 entries are kept: 1600 photos keep indices 100 to 1599, and fewer
        // photos are kept whole.
        List<DetailPhotoInfo> recentList = photos.size() > chunk ? photos.subList(photos.size() - chunk,
                photos.size()) : photos;
        AiPhotoResult result = selectTopPhotos(config, recentList);
        // For an empty range selectTopPhotos returns null, and that null is handed to the callback
        // unchanged.
        callback.onSuccess(result, config.getRawJson(), true);
    }

    /**
     * prefilter by nima score and calling filterByPredict
     */
    private List<DetailPhotoInfo> filterByScore(List<DetailPhotoInfo> photos) {
        // Dedupe runs first so prediction works on fewer photos. The aesthetic score is computed
        // only for photos that pass the class filter, and photos below 4.5 are dropped.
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

    /**
     * filtered by the predicted scores of classes 7 and 8.
     */
    private List<DetailPhotoInfo> filterByPredict(List<DetailPhotoInfo> photos) {
        List<DetailPhotoInfo> filter = new ArrayList<>();
        for (DetailPhotoInfo p : photos) {
            // A photo passes if either index reaches 0.8. Both entries must exist and parse as
            // floats, otherwise the call throws.
            if (Float.parseFloat(p.predictResults.get(7)) >= 0.8 || Float.parseFloat(p.predictResults.get(8)) >= 0.8) {
                filter.add(p);
            }
        }
        return filter;
    }

    private AiPhotoResult selectTopPhotos(PhotoRequest config, List<DetailPhotoInfo> photos) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        // The count reported in the result is the input size, taken before filtering.
        int photoCount = photos.size();

        photos = filterByScore(photos);

        // Each repeat raises the first argument, from 4.8 to 5.1 to 5.5, and the passes stop once
        // 20 or fewer photos remain, so more than 20 can survive all three passes.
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
        // Above 10 photos, the 10 best by score come first, then up to 5 more, each group sorted
        // by date. For example, 13 photos give the top 10 plus 3, and 25 photos give 10 plus 5,
        // dropping 10. With 10 or fewer, all photos are sorted by date.
        if (photos.size() > 10) {
            Collections.sort(photos, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo object1, DetailPhotoInfo object2) {
                    // Highest score first.
                    return Double.compare(object2.nimaResults, object1.nimaResults);
                }
            });
            // Copies keep the score-ordered list unchanged while each part is re-sorted by date.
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
        String title = config.getTitle() == null || config.getTitle().equals("") ? "猫猫狗狗那些事儿" : config.getTitle();
        String subtitle = config.getSubtitle() == null || config.getSubtitle().equals("") ? defaultSubtitle : config
                .getSubtitle();
        PhotoItem cover = selectList.size() > 0 ? selectList.get(0) : null;
        return new AiPhotoResult(config.getType(), title, subtitle, "", cover, selectList);
    }
}
