/*
 * An immutable value: the fields are final, and the private constructor leaves Builder as the only
 * way to make one. build does no checking, so any value never set stays null; DownloadManager
 * refuses a request whose URI or name is empty.
 */
package com.baidu.ugc.download;

import java.io.File;

/**
 * What to download (uri) and where to (folder/name); built with DownloadRequest.Builder.
 */
public class DownloadRequest {
    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls don't change a request
         * already built.
         */
        public DownloadRequest build() {
            return new DownloadRequest(uri, folder, name);
        }
    }
}
