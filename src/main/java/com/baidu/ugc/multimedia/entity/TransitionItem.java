/*
 * Describes one transition choice, selected by transitionType. It is either a downloadable network
 * transition (id, signature, package location, icons and config), a no-transition option, or a
 * local transition shown by an icon resource. Whether the item is selected is stored on the item
 * itself. isResourceLoaded reports whether the unpacked resource file exists on disk.
 * createUnzipPath builds on that check to find the subfolder inside the unpacked resource that
 * holds the transition's files.
 */
package com.baidu.ugc.multimedia.entity;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;

import java.io.File;

public class TransitionItem {

    /**
     * Values of transitionType: 0 is network and 2 is local, as the field comment says, with 1 for
     * no transition.
     */
    public static final int TRANSITION_TYPE_NETWORK = 0;
    public static final int TRANSITION_TYPE_NO = 1;
    public static final int TRANSITION_TYPE_LOCAL = 2;

    //如下为网络转场实体
    //网络转场ID
    private String id;
    //网络转场签名
    private String sign;
    //网络转场ZIP包地址
    private String resourceUrl;
    //网络转场图标小UICON
    private String smallIcon;
    //网络转场详情大UICON
    private String bigIcon;
    //网络转场ZIP的解压路径
    private String resourceParentDir;
    /**
     * The unpacked resource on disk; isResourceLoaded and createUnzipPath read only this field,
     * never resourceParentDir.
     */
    private File resourceFile;
    //网络转场配置
    private MediaTransitionConfig transitionConfig;

    /**
     * Reads transitionId, which is a separate field from the network id returned by getId; each
     * has its own setter.
     */
    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    //本地转场图标
    private int localIconId;
    //转场ID
    private String transitionId;
    //转场名称
    private String mTransitionName;
    //转场类别，0：网络，1：无转场，2：本地
    private int transitionType;
    //转场是否被选中
    private boolean isSelected;

    public int getLocalIconId() {
        return localIconId;
    }

    public void setLocalIconId(int localIconId) {
        this.localIconId = localIconId;
    }

    public String getTransitionName() {
        return mTransitionName;
    }

    public void setTransitionName(String transitionName) {
        this.mTransitionName = transitionName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceParentDir() {
        return resourceParentDir;
    }

    public void setResourceParentDir(String resourceParentDir) {
        this.resourceParentDir = resourceParentDir;
    }

    public File getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(File resourceFile) {
        this.resourceFile = resourceFile;
    }

    public MediaTransitionConfig getTransitionConfig() {
        return transitionConfig;
    }

    public void setTransitionConfig(MediaTransitionConfig transitionConfig) {
        this.transitionConfig = transitionConfig;
    }

    /**
     * True only when a file has been set and it exists at call time; a null file gives false
     * rather than an exception.
     */
    public boolean isResourceLoaded(){
        if(resourceFile != null && resourceFile.exists()){
            return true;
        }
        return false;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the absolute path of the first subfolder of the resource folder, in listFiles order.
     * Returns an empty string when the item is null, the resource is missing or not a folder, or
     * it holds no subfolder. Example: a folder holding a.json and a folder fx gives the path of
     * fx, because plain files are skipped.
     */
    public static String createUnzipPath(TransitionItem item){
        if(item == null){
            return "";
        }
        // This empty default is what the caller gets in every case that finds no folder.
        String resDir = "";
        if(item.isResourceLoaded()){
            if(item.getResourceFile().isDirectory()){
                if(item.getResourceFile().listFiles().length > 0){
                    // listFiles is called again for the bound and for each index, so every call
                    // rereads the folder.
                    for(int i=0;i<item.getResourceFile().listFiles().length;i++){
                        //取第一个子目录
                        if(item.getResourceFile().listFiles()[i].isDirectory()){
                            File srcDir = item.getResourceFile().listFiles()[i];
                            // The loop stops at the first folder even if this existence check
                            // fails, leaving the empty default rather than trying a later folder.
                            if(srcDir.exists()){
                                resDir = srcDir.getAbsolutePath();
                            }
                            break;
                        }
                    }
                }
            }

        }
        return resDir;
    }
}
