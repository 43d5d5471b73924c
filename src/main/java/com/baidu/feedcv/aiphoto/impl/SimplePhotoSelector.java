/*
 * Returns every photo in the requested date range, in the order the loader gives, as one result
 * through the callback. buildResult first runs predictFeat and predictNimaScores over the photos,
 * but the outputs do not change which photos are kept or their order. init must run before start
 * so that the fields and models are in place.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 最简策略，选择所有照片
 */
public class SimplePhotoSelector extends PhotoSelector {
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

        this.model.loadMobilenetModel(modelDir);
        this.model.loadNimaModel(modelDir);
        this.model.loadIoDoorModel(null);
    }

    @Override
    public PhotoRequest getConfig() {
        return request;
    }

    @Override
    public void start() {
        PhotoLoader photoLoader = new PhotoLoader(this.context);
        List<DetailPhotoInfo> photos = photoLoader.loadSorted(request.getStartDate(), request.getEndDate());
        // buildResult returns null when the range holds no photos, and that null is what onSuccess
        // receives.
        AiPhotoResult result = buildResult(request, photos);
        callback.onSuccess(result, request.getRawJson(), true);
    }

    @Override
    public void run() {
    }

    /**
     * Fills model outputs into the given photo objects in place and returns the same list; the
     * caller ignores the return value.
     */
    private List<DetailPhotoInfo> refinePhotos(List<DetailPhotoInfo> photos) {
        model.predictFeat(photos);
        model.predictNimaScores(photos);
        return photos;
    }

    private AiPhotoResult buildResult(PhotoRequest config, List<DetailPhotoInfo> photos) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        refinePhotos(photos);

        List<PhotoItem> items = new ArrayList<>();
        for (DetailPhotoInfo photo : photos) {
            PhotoItem item = new PhotoItem();
            item.setMode(1);
            item.setPath(photo.path);
            item.setInfo(photo.toString());
            items.add(item);
        }
        // The title is looked up by request type, and only "baby_outing" has an entry, so any
        // other type gets a null title. Unlike NimaPhotoSelector, the request's own title and
        // subtitle are not used.
        Map<String, String> titles = new HashMap<>();
        titles.put("baby_outing", "宝宝出行");
        // The subtitle is the request end date's year followed by 年.
        String subtitle = String.valueOf(config.getEndDate().get(Calendar.YEAR)) + "年";
        PhotoItem cover = null;
        if (items.size() > 0) {
            cover = items.get(0);
        }
        AiPhotoResult result = new AiPhotoResult(config.getType(),
            titles.get(config.getType()), subtitle, "", cover, items);
        return result;
    }
}
