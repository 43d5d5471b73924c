/*
 * Value holder for one download: URL, optional target directory, file name and a priority that
 * defaults to 0 and can be changed later. The shorter constructors chain into the four-argument
 * one and pass null for the directory; DownloadManager treats null as its default download folder.
 */
package common.network.download;

import java.io.File;

public class DownloadRequest {
    private String url;
    private File directory;
    private String fileName;
    private int priority = 0;

    public DownloadRequest(String url,String filename){
        this(url,filename,0);
    }

    public File getDirectory() {
        return directory;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DownloadRequest(String url,String filename,int priority) {
        this(url,null,filename,priority);
    }

    public DownloadRequest(String url,File directory,String filename){
        this(url,directory,filename,0);
    }

    public DownloadRequest(String url,File directory,String filename,int priority) {
        this.url = url;
        this.fileName = filename;
        this.directory = directory;
        this.priority = priority;
    }
}
