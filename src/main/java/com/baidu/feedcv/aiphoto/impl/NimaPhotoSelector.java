/*
 * Picks photos of the person who appears most often alone in the requested date range, then keeps
 * that person's best-scoring shots. start loads the photos and detects faces, and keeps only
 * photos with exactly one face. It then groups those faces by identity and picks the group that
 * covers the most distinct photos. Those photos are scored with predictNimaScores and cut to at
 * most 15, then ordered by date, and the result goes to the callback. init must run before start,
 * because start reads the request, context, model and callback that init stores.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;

import com.baidu.feedcv.aiphoto.api.AiPhotoResult;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoItem;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import app.image.CommonUtils;
import app.image.FaceGrouping;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 人脸+nima策略，选出单人脸照片中出现最多的人，再按美学得分挑选照片
 */
public class NimaPhotoSelector extends PhotoSelector {
    /**
     * Set only by init and read by start and buildResult, so each instance serves one request.
     */
    private PhotoRequest request;
    private Context context;
    private ModelWrapper model;
    private PhotoCallback callback;

    @Override
    public void init(PhotoRequest request, Context context, ModelWrapper model, String modelDir, PhotoCallback callback) {
        this.request = request;
        this.context = context;
        this.model = model;
        this.callback = callback;

        // All five models are loaded up front from the same modelDir, before start makes any of
        // its model calls.
        this.model.loadFaceDetModel(modelDir);
        this.model.loadFaceRecModel(modelDir);
        this.model.loadMtcnnModel(modelDir);
        this.model.loadSmileModel(modelDir);
        this.model.loadNimaModel(modelDir);
    }

    @Override
    public PhotoRequest getConfig() {
        return request;
    }

    @Override
    public void start() {
        PhotoLoader photoLoader = new PhotoLoader(this.context);
        List<DetailPhotoInfo> photos = photoLoader.loadSorted(request.getStartDate(), request.getEndDate());

        model.resetRms(4.5, 5.0);
        model.detectFaceBoxes(photos);

        List<DetailPhotoInfo> results = new ArrayList<>();

        // When no photo has exactly one face, this branch is skipped and the callback still gets a
        // result with no items, a null cover and the full loaded count.
        List<DetailPhotoInfo> singleFacePhotos = filterSingleFace(photos);
        if (singleFacePhotos.size() > 0) {
            model.fillFaceAttributes(singleFacePhotos);

            List<List<PhotoMatch>> groups = FaceGrouping.groupFaces(singleFacePhotos);
            // Groups are sorted by match count, largest first, but the loop below chooses by
            // distinct photos. For example, group A has 5 matches in 3 photos and group B has 4
            // matches in 4 photos; A sorts first, yet B is chosen.
            Collections.sort(groups, new Comparator<List<PhotoMatch>>() {
                public int compare(List<PhotoMatch> obj1, List<PhotoMatch> obj2) {
                    return (obj2.size() - obj1.size());
                }
            });

            List<PhotoMatch> targetGroup = new ArrayList<>();

            // 筛选人脸最多的人
            int maxCount = 0;
            int maxIndex = 0;
            for (int i = 0; i < groups.size(); ++i) {
                List<PhotoMatch> group = groups.get(i);
                List<DetailPhotoInfo> tmpPhotos = new ArrayList<>();
                for (PhotoMatch match : group) {
                    if (!tmpPhotos.contains(match.photo)) {
                        tmpPhotos.add(match.photo);
                    }
                }
                // The strict comparison keeps the earlier group on a tie, which means the one with
                // more matches after the sort above.
                if (tmpPhotos.size() > maxCount) {
                    maxCount = tmpPhotos.size();
                    maxIndex = i;
                }
            }

            // filterFaceGroups returns every match of the chosen group, and the loop then removes
            // repeated photos so each photo is scored once.
            targetGroup = filterFaceGroups(groups.get(maxIndex));
            List<DetailPhotoInfo> targetPhotos = new ArrayList<>();
            for (PhotoMatch match : targetGroup) {
                if (!targetPhotos.contains(match.photo)) {
                    targetPhotos.add(match.photo);
                }
            }

            // 筛选美学得分前10个图
            model.predictNimaScores(targetPhotos);
            // Photos are ordered by score, highest first.
            Collections.sort(targetPhotos, new Comparator<DetailPhotoInfo>() {
                public int compare(DetailPhotoInfo obj1, DetailPhotoInfo obj2) {
                    return Double.compare(obj2.nimaResults, obj1.nimaResults);
                }
            });
            // With more than 10 photos, ranks 1–10 and ranks 11–15 form two blocks, and each block
            // is put in date order. For example, 12 photos give 10 followed by 2, and any photo
            // past rank 15 is dropped. With 10 or fewer photos, all of them are put in date order.
            if (targetPhotos.size() > 10) {
                Collections.sort(targetPhotos, new Comparator<DetailPhotoInfo>() {
                    public int compare(DetailPhotoInfo obj1, DetailPhotoInfo obj2) {
                        return Double.compare(obj2.nimaResults, obj1.nimaResults);
                    }
                });
                List<DetailPhotoInfo> firstPhotos = new ArrayList<>(targetPhotos.subList(0, 10));
                List<DetailPhotoInfo> secondPhotos = new ArrayList<>(targetPhotos.subList(10, Math.min(15, targetPhotos.size())));

                Collections.sort(firstPhotos, new Comparator<DetailPhotoInfo>() {
                    public int compare(DetailPhotoInfo obj1, DetailPhotoInfo obj2) {
                        // Dates are divided by 1000 before comparing, so two photos in the same
                        // second compare equal and keep their score order, since Collections.sort
                        // is stable.
                        return (int)(obj1.date / 1000 - obj2.date / 1000);
                    }
                });
                Collections.sort(secondPhotos, new Comparator<DetailPhotoInfo>() {
                    public int compare(DetailPhotoInfo obj1, DetailPhotoInfo obj2) {
                        return (int)(obj1.date / 1000 - obj2.date / 1000);
                    }
                });
                results.addAll(firstPhotos);
                results.addAll(secondPhotos);
            } else {
                results.addAll(targetPhotos);
                Collections.sort(results, new Comparator<DetailPhotoInfo>() {
                    public int compare(DetailPhotoInfo obj1, DetailPhotoInfo obj2) {
                        return (int)(obj1.date / 1000 - obj2.date / 1000);
                    }
                });
            }
        }

        AiPhotoResult result = buildResult(request, results);
        // The count is the number of photos loaded in the range, not the number selected.
        result.setCount(photos.size());
        callback.onSuccess(result, request.getRawJson(), true);
    }

    @Override
    public void run() {
    }

    /**
     * Each photo becomes a mode-1 item carrying its path and its toString text, and the first item
     * becomes the cover. The title and subtitle from the request replace the defaults only when
     * they are non-null and non-empty; the default subtitle is the end date's year followed by 年.
     */
    private AiPhotoResult buildResult(PhotoRequest config, List<DetailPhotoInfo> photos) {
        List<PhotoItem> items = new ArrayList<>();
        for (DetailPhotoInfo photo : photos) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(photo.path);
            item.setInfo(photo.toString());
            items.add(item);
        }
        String subtitle = String.valueOf(config.getEndDate().get(Calendar.YEAR)) + "年";
        String title = "你笑起来真好看";
        if (config.getTitle() != null && !config.getTitle().equals("")) {
            title = config.getTitle();
        }
        if (config.getSubtitle() != null && !config.getSubtitle().equals("")) {
            subtitle = config.getSubtitle();
        }
        PhotoItem cover = null;
        if (items.size() > 0) {
            cover = items.get(0);
        }
        return new AiPhotoResult(config.getType(), title, subtitle, "", cover, items);
    }

    /**
     * Each match's tag.second is parsed as a ';'-separated vector and entry 3 is read, so the
     * vector needs at least four entries or the read throws. Every match is still added, so the
     * output holds the same matches in the same order as the input.
     */
    private List<PhotoMatch> filterFaceGroups(List<PhotoMatch> matches) {
        List<PhotoMatch> results = new ArrayList<>();
        for (PhotoMatch match : matches) {
            float[] expressions = CommonUtils.parseNormalizedVector(match.tag.second, ";", false);
            CommonUtils.indexOfMaxValue(expressions);
            float smileScore = expressions[3];
            results.add(match);
        }
        return results;
    }
    
    /**
     * Keeps photos with exactly one face box, in their loaded order; photos with zero faces or
     * several faces are dropped.
     */
    private List<DetailPhotoInfo> filterSingleFace(List<DetailPhotoInfo> photos) {
        List<DetailPhotoInfo> results = new ArrayList<>();
        for (DetailPhotoInfo photo : photos) {
            if (photo.getFaceBoxes().size() == 1) {
                results.add(photo);
            }
        }
        return results;
    }
}
