/*
 * Parses JSON into album lists or single album records with Gson, returning null for empty input
 * or any parse error instead of throwing.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AlbumJsonUtils {

    public static AlbumArrayList<LocalAlbumInfo> parseAlbumList(String json){

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AlbumArrayList<LocalAlbumInfo> albumList = null;
        try{
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LocalAlbumInfo elements rather than untyped maps.
            albumList = new Gson().fromJson(json,
                    new TypeToken<AlbumArrayList<LocalAlbumInfo>>() {
                    }.getType());

        }catch (Exception e){
            e.printStackTrace();
        }
        // Still null when fromJson threw; the stack trace is printed and callers must null-check.
        return albumList;
    }

    public static LocalAlbumInfo parseAlbumInfo(String json){

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LocalAlbumInfo localAlbumInfo = null;
        try{
            localAlbumInfo = new Gson().fromJson(json,
                    new TypeToken<LocalAlbumInfo>() {
                    }.getType());

        }catch (Exception e){
            e.printStackTrace();
        }
        return localAlbumInfo;
    }
}
