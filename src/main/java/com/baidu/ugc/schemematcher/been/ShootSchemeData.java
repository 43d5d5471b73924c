/*
 * Gathers nineteen parameters into one mutable object: music and face-item strings, the hePai
 * fields, kSongData, tab, tag and location strings, a familyKey, a record status and several
 * flags. Every setter stores its argument and returns this, so instances are built in one chained
 * expression. It implements Parcelable, and CREATOR passes the source Parcel to the protected
 * Parcel constructor.
 */
package com.baidu.ugc.schemematcher.been;

import android.os.Parcel;
import android.os.Parcelable;

public class ShootSchemeData implements Parcelable {

    /**
     * Starts at 601 rather than 0. The initializer runs under both constructors, so
     * getRecordStatus returns 601 until setRecordStatus replaces it.
     */
    private int recordStatus = 601;
    private boolean fromKsong;
    private boolean startWithMultipleTask;
    private String faceItem;
    private String musicPath;
    private String musicData;
    private boolean isFollow;
    private String hePaiVid;
    private String hePaiMusicId;
    /**
     * An int, unlike the other keys here, so it defaults to 0 when unset.
     */
    private int familyKey;
    private String hePaiVideoPath;  //合拍视频path
    private String preTab;
    private String preTag;
    private String hepaiType;
    private String updatephoto;
    private String kSongData;
    private String updateArPhoto;
    private String preLoc;
    private String bottomTabEntity; //底部tab对应跳转数据

    /**
     * All fields except recordStatus keep Java defaults (null, 0, false) until set.
     */
    public ShootSchemeData() {
    }

    public String getBottomTabEntity() {
        return this.bottomTabEntity;
    }

    public String getFaceItem() {
        return this.faceItem;
    }

    public int getFamilyKey() {
        return this.familyKey;
    }

    public String getHePaiMusicId() {
        return this.hePaiMusicId;
    }

    public String getHePaiVid() {
        return this.hePaiVid;
    }

    public String getHePaiVideoPath() {
        return this.hePaiVideoPath;
    }

    public String getHepaiType() {
        return this.hepaiType;
    }

    public String getMusicData() {
        return this.musicData;
    }

    public String getMusicPath() {
        return this.musicPath;
    }

    public String getPreLoc() {
        return this.preLoc;
    }

    public String getPreTab() {
        return this.preTab;
    }

    public String getPreTag() {
        return this.preTag;
    }

    public int getRecordStatus() {
        return this.recordStatus;
    }

    public String getUpdateArPhoto() {
        return this.updateArPhoto;
    }

    public String getUpdatephoto() {
        return this.updatephoto;
    }

    /**
     * The lowercase k after get and set matches the field name kSongData, so the accessors are
     * getkSongData and setkSongData.
     */
    public String getkSongData() {
        return this.kSongData;
    }

    /**
     * Reads the isFollow field, which setFollow writes.
     */
    public boolean isFollow() {
        return this.isFollow;
    }

    public boolean isFromKsong() {
        return this.fromKsong;
    }

    public boolean isStartWithMultipleTask() {
        return this.startWithMultipleTask;
    }

    public ShootSchemeData setBottomTabEntity(String bottomTabEntity) {
        this.bottomTabEntity = bottomTabEntity;
        return this ;
    }

    public ShootSchemeData setFaceItem(String faceItem) {
        this.faceItem = faceItem;
        return this  ;
    }

    public ShootSchemeData setFamilyKey(int familyKey) {
        this.familyKey = familyKey;
        return this  ;
    }

    public ShootSchemeData setFollow(boolean follow) {
        this.isFollow = follow;
        return this;
    }


    public ShootSchemeData setFromKsong(boolean fromKsong) {
        this.fromKsong = fromKsong;
        return this  ;
    }

    public ShootSchemeData setHePaiMusicId(String hePaiMusicId) {
        this.hePaiMusicId = hePaiMusicId;
        return this  ;
    }

    public ShootSchemeData setHePaiVid(String hePaiVid) {
        this.hePaiVid = hePaiVid;
        return this  ;
    }

    public ShootSchemeData setHePaiVideoPath(String hePaiVideoPath) {
        this.hePaiVideoPath = hePaiVideoPath;
        return this  ;
    }

    public ShootSchemeData setHepaiType(String hepaiType) {
        this.hepaiType = hepaiType;
        return this  ;
    }

    public ShootSchemeData setMusicData(String musicData) {
        this.musicData = musicData;
        return this  ;
    }

    public ShootSchemeData setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        return this  ;
    }

    public ShootSchemeData setPreLoc(String preLoc) {
        this.preLoc = preLoc;
        return this;
    }

    public ShootSchemeData setPreTab(String preTab) {
        this.preTab = preTab;
        return this;
    }

    public ShootSchemeData setPreTag(String preTag) {
        this.preTag = preTag;
        return this;
    }

    /**
     * Any int is stored as given, with no range check; the 601 default is lost once this is
     * called.
     */
    public ShootSchemeData setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
        return this  ;
    }

    public ShootSchemeData setStartWithMultipleTask(boolean startWithMultipleTask) {
        this.startWithMultipleTask = startWithMultipleTask;
        return this;
    }

    public ShootSchemeData setUpdateArPhoto(String updateArPhoto) {
        this.updateArPhoto = updateArPhoto;
        return this  ;
    }

    public ShootSchemeData setUpdatephoto(String updatephoto) {
        this.updatephoto = updatephoto;
        return this  ;
    }

    public ShootSchemeData setkSongData(String kSongData) {
        this.kSongData = kSongData;
        return this  ;
    }

    /**
     * Used by CREATOR.createFromParcel; field initializers still run here, so recordStatus is 601
     * after construction.
     */
    protected ShootSchemeData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android finds this creator by reflection, so it must stay a public static final field named
     * CREATOR.
     */
    public static final Parcelable.Creator<ShootSchemeData> CREATOR = new Parcelable.Creator<ShootSchemeData>() {
        @Override
        public ShootSchemeData createFromParcel(Parcel source) {
            return new ShootSchemeData(source);
        }

        @Override
        public ShootSchemeData[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new ShootSchemeData[size];
        }
    };
}
