/*
 * Implements the engine on top of one ModelWrapper that is set up once and shared by every task.
 * selectBest scores a list of bitmaps on sharpness, entropy, histogram and face-subject size and
 * returns the top one. process parses every JSON request, builds and initialises one task per
 * request, then runs all tasks' quick pass before any task's full pass. Per-task errors go to the
 * callback with that request's raw JSON, so one failing request does not stop the others.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.feedcv.aiphoto.api.AiPhotoEngine;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.BitmapEntry;
import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AiPhotoEngineImpl implements AiPhotoEngine {
    private Context context;
    private ModelWrapper model;

    /**
     * An AiPhotoException from setup is rethrown unchanged; any other failure is wrapped with code
     * 3, so callers only see AiPhotoException.
     */
    @Override
    public void init(Context context, String modelDir) {
        this.context = context;

        try {
            this.model = new ModelWrapper();
            this.model.setup(context, modelDir);
        } catch (AiPhotoException e) {
            throw e;
        } catch (Exception e) {
            throw new AiPhotoException("", e, 3);
        }
    }

    @Override
    public BitmapEntry selectBest(List<BitmapEntry> inBitmaps, String modelDir){

        if (inBitmaps == null || inBitmaps.size() == 0){
            return null;
        }
        // Loads the cover face detector on each call, before detection.
        model.loadCoverFaceDetModel(modelDir);

        List<List<FaceBox>> faceLists = new ArrayList<List<FaceBox>>();

        faceLists = model.detectCoverFaces(inBitmaps);

        List<Float> blurValue = model.calcBrennerScores(inBitmaps);

        List<Float> entroValue = model.calcEntropyScores(inBitmaps);

        List<Float> histValue = model.calcHistScores(inBitmaps);

        List<Float> subjectMax_score = new ArrayList<>();

        for (List<FaceBox> face : faceLists){
            int subject_max_area = 0;
            // Width and height come from the bitmap matching this face list; one score is added per
            // list, so the count so far is its index.
            Bitmap inBitmap = inBitmaps.get(subjectMax_score.size()).getBitmap();
            int width = inBitmap.getWidth();
            int height = inBitmap.getHeight();
            int pic_area = width * height;
            for (FaceBox boxScore:face){
                if (boxScore != null) {
                    // float_h holds half the box width and float_w half the box height, so boxSize
                    // is a quarter of the box area.
                    int float_h = boxScore.getWidth() / 2;
                    int float_w = boxScore.getHeight() / 2;
                    int x1 = boxScore.getCenterX() - float_h;
                    int x2 = boxScore.getCenterX() + float_h;
                    int y1 = boxScore.getCenterY() - float_w;
                    int y2 = boxScore.getCenterY() + float_w;
                    int boxSize = float_h * float_w;
                    // A face counts only when its score is at least 0.95, it stays inside a 1/90
                    // margin on every side, and boxSize lies between 1/200 and 1/3 of the image
                    // area. For a 900x900 image the margin is 10 px, and boxSize must be within
                    // 4050..270000. A 200x200 box has a boxSize of 10000, so it passes.
                    if (!(boxScore.getScore() < 0.95) && x1 >= width / 90 && x2 <= width * 89 / 90 && y1 >= height / 90 && y2 <= height * 89 / 90 && boxSize <= pic_area / 3 && boxSize>=pic_area/200){
                        int boxArea = (x2 - x1) * (y2 - y1);
                        subject_max_area = boxArea >subject_max_area? boxArea: subject_max_area;
                    }
                }
            }
            // Zero when no face passed, which also gives the image no base bonus below.
            subjectMax_score.add((float) subject_max_area);
        }

        // The sums are ints, so each += truncates; for example, two Brenner scores of 0.4 leave
        // brenner_sum at 0, which is why every divisor below is Math.max(1, sum).
        int brenner_sum = 0;
        int entro_sum = 0;
        int hist_sum = 0;
        int subjectMax_sum = 0;



        for (int i = 0; i < inBitmaps.size(); i++) {
            subjectMax_sum += subjectMax_score.get(i);
            brenner_sum += blurValue.get(i);
            entro_sum += entroValue.get(i);
            hist_sum += histValue.get(i);
        }

        List<Float> score = new ArrayList<>();

        List<Float> brennerScore = new ArrayList<>();
        List<Float> entropy_score = new ArrayList<>();
        List<Float> histScore = new ArrayList<>();
        List<Float> subjectMaxScore = new ArrayList<>();

        for (int i = 0; i < inBitmaps.size(); i++) {
            double base = subjectMax_score.get(i) > 0 ? 3 : 0;
            // Each term is the image's share of the list total, with weights 3 for Brenner, 1 for
            // entropy, 0.2 for histogram and 0.2 for subject area. Any qualifying face adds 3
            // more. For example, with Brenner scores 30 and 10, the Brenner terms are 2.25 and
            // 0.75.
            double temp = blurValue.get(i) * 3 / Math.max(1, brenner_sum) + entroValue.get(i) / Math.max(1, entro_sum);
            temp += 0.2 * (double) histValue.get(i) / Math.max(1, hist_sum);
            temp = temp + base + 0.2 * (double) (float)subjectMax_score.get(i) / Math.max(1, subjectMax_sum);
            brennerScore.add(blurValue.get(i) / Math.max(1, brenner_sum));
            entropy_score.add(entroValue.get(i) / Math.max(1, entro_sum));
            histScore.add(histValue.get(i) / Math.max(1, hist_sum));
            subjectMaxScore.add(subjectMax_score.get(i) / Math.max(1, subjectMax_sum));
            score.add((float) temp);
        }

        System.out.println("1");
        // On ties, indexOf returns the first index holding the maximum, so the earlier bitmap
        // wins.
        float maxScore = Collections.max(score);
        int best_idx = score.indexOf(maxScore);
        return inBitmaps.get(best_idx);
    }

    @Override
    public void process(List<String> inJsons, String modelDir, PhotoCallback callback) {
        List<PhotoRequest> requests = new ArrayList<>();
        for (String json : inJsons) {
            requests.add(PhotoRequest.fromJson(json));
        }

        List<AlbumTask> tasks = new ArrayList<>();
        for (PhotoRequest request : requests) {
            try {
                AlbumTask task = AlbumTaskFactory.createTask(request);
                task.init(request, context, model, modelDir, callback);
                tasks.add(task);
            } catch (AiPhotoException e) {
                callback.onError(request.getRawJson(), e);
            } catch (Exception e) {
                String json = request.getRawJson();
                callback.onError(json, new AiPhotoException("", e, 3));
            }
        }

        // Every task's quick run finishes before any start begins, so each request gets its
        // isUpdated=false result before its isUpdated=true one.
        for (AlbumTask task : tasks) {
            try {
                task.run();
            } catch (AiPhotoException e) {
                callback.onError(task.getConfig().getRawJson(), e);
            } catch (Exception e) {
                callback.onError(task.getConfig().getRawJson(), new AiPhotoException("", e, 3));
            }
        }

        for (AlbumTask task : tasks) {
            try {
                task.start();
            } catch (AiPhotoException e) {
                callback.onError(task.getConfig().getRawJson(), e);
            } catch (Exception e) {
                callback.onError(task.getConfig().getRawJson(), new AiPhotoException("", e, 3));
            }
        }
    }
}
