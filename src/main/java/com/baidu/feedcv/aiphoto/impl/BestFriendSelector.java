/*
 * Builds an album from photos that show exactly two faces and belong to the largest face group.
 * start loads the photos in the request's date range and runs face detection on all of them. It
 * keeps only the two-face photos, fills face attributes on those, groups them loosely with
 * FaceGrouping, and keeps the group with the most distinct photos. init must be called first: it
 * stores the request, context, model wrapper and callback that start reads, and it loads every
 * model start uses. The result goes to the callback, with the total number of loaded photos as its
 * count.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;

import app.image.FaceGrouping;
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

/** 最佳拍档相册选择 */
public class BestFriendSelector implements AlbumTask {

    /**
     * All four fields are assigned only in init, and start uses them without checks.
     */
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

        model.loadFaceDetModel(modelRoot);
        model.loadFaceRecModel(modelRoot);
        model.loadMtcnnModel(modelRoot);
        model.loadNimaModel(modelRoot);
        model.loadSmileModel(modelRoot);
    }

    @Override
    public PhotoRequest getConfig() {
        return config;
    }

    @Override
    public void run() {}

    @Override
    public void start() {
        long start = System.currentTimeMillis();

        // load all photos
        PhotoLoader loader = new PhotoLoader(context);
        List<DetailPhotoInfo> photos = loader.loadSorted(config.getStartDate(), config.getEndDate());

        // face detection
        model.resetRms(4.5, 5.0);
        System.out.println("bestfriend num " + photos.size() + "");
        model.detectFaceBoxes(photos);

        // filter 2 faces
        List<DetailPhotoInfo> twoFacePhotos = filterTwoFaces(photos);

        // face recognition
        model.fillFaceAttributes(twoFacePhotos);

        // face loose grouping
        List<List<PhotoMatch>> bundles = FaceGrouping.groupFacesLoose(twoFacePhotos);
        List<DetailPhotoInfo> shows = new ArrayList<>();

        // Bundles are sorted by match count, largest first, but the pick below uses the count of
        // distinct photos. A bundle of 5 matches over 3 photos sorts ahead of one with 4 matches
        // over 4 photos, yet the second wins. On a tie the earlier bundle is kept, because the
        // comparison is strict.
        if (bundles.size() > 0) {
            Collections.sort(bundles, new Comparator<List<PhotoMatch>>() {
                @Override
                public int compare(final List<PhotoMatch> object1, final List<PhotoMatch> object2) {
                    return object2.size() - object1.size();
                }
            });
            List<DetailPhotoInfo> finalBundle = new ArrayList<>();
            // select largest cluster
            int maxClusterSize = 0;
            for (int i = 0; i < bundles.size(); i++) {

                List<PhotoMatch> matches = bundles.get(i);
                List<DetailPhotoInfo> bundle = new ArrayList<>();
                for (PhotoMatch match : matches) {
                    // One photo can back several matches in a bundle, and contains keeps each
                    // photo once, compared by equality.
                    if (!bundle.contains(match.photo)) {
                        bundle.add(match.photo);
                    }
                }
                if (bundle.size() > maxClusterSize) {
                    finalBundle = bundle;
                    maxClusterSize = bundle.size();
                }
            }
            shows.addAll(finalBundle);
        }

        long end = System.currentTimeMillis();
        System.out.println("bestfriend time " + String.valueOf((end - start) / 1000) + "ms");
        AiPhotoResult result = buildResult(config, shows);
        // The count is the number of photos loaded for the date range, not the number selected.
        result.setCount(photos.size());
        callback.onSuccess(result, config.getRawJson(), true);
    }

    private List<DetailPhotoInfo> filterTwoFaces(List<DetailPhotoInfo> photos) {
        List<DetailPhotoInfo> filtered = new ArrayList<>();
        for (DetailPhotoInfo photo : photos) {
            // Photos with zero, one, or three or more boxes are dropped here, so recognition and
            // grouping see only two-face photos.
            if (photo.getFaceBoxes().size() == 2) {
                filtered.add(photo);
            }
        }
        return filtered;
    }

    /**
     * 最终挑选出来的图
     */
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
        String title = config.getTitle() == null || config.getTitle().equals("") ? "最佳伴侣" : config.getTitle();
        String subtitle = config.getSubtitle() == null || config.getSubtitle().equals("") ? defaultSubtitle : config
                .getSubtitle();
        // The first selected photo is the cover. With no selection the cover is null and the list
        // is empty.
        PhotoItem cover = selectList.size() > 0 ? selectList.get(0) : null;
        return new AiPhotoResult(config.getType(), title, subtitle, "", cover, selectList);
    }
}
