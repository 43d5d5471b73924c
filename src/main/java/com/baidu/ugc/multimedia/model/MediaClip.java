/*
 * Mutable data holder for one clip in the editor. It carries text fields, a sort index, image and
 * thumbnail paths, an integer duration, a file directory, a transition configuration and a checked
 * flag. Besides the accessors it has findValidSubdirectory, which scans the clip's directory for
 * the first subfolder with more than one entry and returns that folder's absolute path.
 * isFileAvailable, which needs a non-null directory that exists, guards that scan.
 */
package com.baidu.ugc.multimedia.model;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;

import java.io.File;

public class MediaClip {
    private String title;
    private int sortIndex;
    private String imagePath;
    private String thumbPath;
    private File directory;
    private int duration;
    private String description;
    private String tag;
    private String label;
    private String subtitle;
    private MediaTransitionConfig transitionConfig;
    private String extra;
    /**
     * Read by the transition list to set each row's selected state.
     */
    private boolean checked;

    /**
     * 获取目录中第一个包含多个文件的子文件夹路径。
     */
    public static String findValidSubdirectory(MediaClip data) {
        // The method returns an empty string on a no-match path rather than null, so callers can
        // test the result with isEmpty.
        if (data == null) {
            return "";
        }

        String frames = "";
        // Needs an existing directory. A path that exists but is a regular file gives an empty
        // result.
        if (data.isFileAvailable() && data.getDirectory().isDirectory()) {
            File[] subDirs = data.getDirectory().listFiles();
            // listFiles returns null on an I/O error, and that case is treated like an empty
            // folder: no match.
            if (subDirs == null || subDirs.length <= 0) {
                return frames;
            }

            for (int i = 0; i < subDirs.length; i++) {
                if (!subDirs[i].isDirectory()) {
                    continue;
                }

                File[] subFiles = subDirs[i].listFiles();
                // More than one entry is required, so a folder holding a single file is skipped.
                // Given subfolders a with 1 file and b with 5, b is returned. Nested folders count
                // as entries, and the scan follows listFiles order, which is not sorted.
                if (subFiles != null && subFiles.length > 1) {
                    if (subDirs[i].exists()) {
                        frames = subDirs[i].getAbsolutePath();
                    }
                    // The loop stops at the first folder with enough entries, even when its exists
                    // check fails and the result stays empty.
                    break;
                }
            }
        }
        return frames;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public File getDirectory() {
        return directory;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MediaTransitionConfig getTransitionConfig() {
        return transitionConfig;
    }

    public String getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Used by findValidSubdirectory before it touches the directory. Returns false for a null
     * directory or one that no longer exists.
     */
    public boolean isFileAvailable() {
        return directory != null && directory.exists();
    }

    public boolean isChecked() {
        return checked;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTransitionConfig(MediaTransitionConfig transitionConfig) {
        this.transitionConfig = transitionConfig;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
