/*
 * Maps a request's type string to a new, uninitialised task, so no task state is shared between
 * requests. The four season names all share SeasonAlbumTask, and any other type throws
 * IllegalArgumentException.
 */
package com.baidu.feedcv.aiphoto.impl;

import com.baidu.feedcv.aiphoto.api.PhotoRequest;

public class AlbumTaskFactory {
    public static AlbumTask createTask(PhotoRequest req) {
        // The String switch compares with equals, so a null type throws NullPointerException
        // before any case is tried.
        switch(req.getType()) {
            case "spring": case "summer":
            case "fall": case "winter":
                return new SeasonAlbumTask();
            case "best_friend":
                return new BestFriendSelector();
            case "baby_outing":
                return new PhotoSelector();
            case "food":
                return new FoodSelector();
            case "catdog":
                return new PetSelector();
            case "you_smile":
                return new NimaPhotoSelector();
            case "select_all":
                return new SimplePhotoSelector();
            case "growup_dairy":
                return new GrowthDiaryTask();
            default:
                throw new IllegalArgumentException("not supported type:"+req.getType());
        }
    }
}
