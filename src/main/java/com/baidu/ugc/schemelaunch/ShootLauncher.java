/*
 * Copies the shooting scheme data into a Bundle and routes it to the shoot page: source fields, AR
 * photo and family key, karaoke and music data, the face item, and the hepai video fields. A null
 * data object is replaced by a default one. The target is a fixed URI with tab and loc preset to
 * index in its query, and the request is dispatched only after that URI passes the
 * AvrecorderUriUtils check.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import router.RouteRequest;

public class ShootLauncher {

    public static void launchShoot(Context context, ShootSchemeData shootSchemeData) {
        if (shootSchemeData == null) {
            shootSchemeData = new ShootSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", shootSchemeData.getPreTab());
        bundle.putString("tag", shootSchemeData.getPreTag());
        bundle.putString("loc", shootSchemeData.getPreLoc());
        bundle.putString("update_photo", shootSchemeData.getUpdatephoto());
        bundle.putString("update_ar_photo", shootSchemeData.getUpdateArPhoto());
        bundle.putInt("ar_family_key", shootSchemeData.getFamilyKey());
        bundle.putString("extra_bottom_tab", shootSchemeData.getBottomTabEntity());
        bundle.putBoolean("from_k_song", shootSchemeData.isFromKsong());
        // The multitast key carries isStartWithMultipleTask and is spelled exactly as shown, so
        // the receiving page must read the same key.
        bundle.putBoolean("multitast", shootSchemeData.isStartWithMultipleTask());
        bundle.putBoolean("isFollow", shootSchemeData.isFollow());
        bundle.putString("music_path", shootSchemeData.getMusicPath());
        bundle.putInt("record_status", shootSchemeData.getRecordStatus());
        bundle.putString("kSongData", shootSchemeData.getkSongData());
        bundle.putString("musicData", shootSchemeData.getMusicData());
        bundle.putString("faceitem", shootSchemeData.getFaceItem());
        bundle.putString("hepai_video_path", shootSchemeData.getHePaiVideoPath());
        bundle.putString("hepai_type", shootSchemeData.getHepaiType());
        bundle.putString("hepai_vid", shootSchemeData.getHePaiVid());
        bundle.putString("hepai_music_id", shootSchemeData.getHePaiMusicId());

        String uriString = "avrecorder://video/shoot?tab=index&loc=index";
        boolean isAvrecorderUri = AvrecorderUriUtils.isAvrecorderUri(uriString);
        // If the check fails, nothing is dispatched and the method returns without any signal to
        // the caller.
        if (isAvrecorderUri) {
            RouteRequest routeRequest = new RouteRequest(uriString);
            routeRequest.addParams(bundle);
            routeRequest.dispatch(context);
        } 
    }
}
