/*
 * Holds everything one pre-upload needs: output path, upload type, result callback, report params
 * and encoding flags. PreProcessor fills a Builder and calls build, which copies each field into a
 * new task that has no setters.
 */
package com.baidu.ugc.report.premux;

import com.baidu.ugc.report.ReportParams;

/**
 * 预上传的时候，一个任务的所有数据
 */
class PreUploadTask {
    private final ReportParams reportData;
    /**
     * Passed back out through getCallback when the upload step succeeds, so PreProcessor hands
     * this same instance to the listener.
     */
    private final UploadResult callback;
    private final String path;
    private final int type;
    private final int pattern;
    private boolean hevc;
    private boolean hfps;
    private boolean skipMuxer;

    public ReportParams getReportData() {
        return reportData;
    }

    public UploadResult getCallback() {
        return callback;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getPattern() {
        return pattern;
    }

    public boolean isHevc() {
        return hevc;
    }

    public boolean isHfps() {
        return hfps;
    }

    public boolean isSkipMuxer() {
        return skipMuxer;
    }

    /**
     * Only reachable through Builder.build; each call makes a new task, while reportData and
     * callback stay shared references.
     */
    private PreUploadTask(Builder builder) {
        this.path = builder.path;
        this.type = builder.type;
        this.callback = builder.callback;
        this.reportData = builder.reportData;
        this.pattern = builder.pattern;
        this.hevc = builder.hevc;
        this.hfps = builder.hfps;
        this.skipMuxer = builder.skipMuxer;
    }

    static class Builder {
        private ReportParams reportData;
        private UploadResult callback;
        private String path;
        private int pattern;
        private int type;
        private boolean hevc;
        private boolean hfps;
        private boolean skipMuxer;

        /**
         * Path, type and callback are the only values set up front; pattern defaults to 0, the
         * flags to false and reportData to null unless their setters run.
         */
        public Builder(String path, int type, UploadResult callback) {
            this.path = path;
            this.type = type;
            this.callback = callback;
        }

        public PreUploadTask build() {
            return new PreUploadTask(this);
        }

        public Builder setHevc(boolean hevc) {
            this.hevc = hevc;
            return this;
        }

        public Builder setHfps(boolean hfps) {
            this.hfps = hfps;
            return this;
        }

        /**
         * PreProcessor sets this to the inverse of MuxerUtils.needMuxer.
         */
        public Builder setSkipMuxer(boolean skip) {
            this.skipMuxer = skip;
            return this;
        }

        public Builder setReportData(ReportParams reportData) {
            this.reportData = reportData;
            return this;
        }

        public Builder setPattern(int pattern) {
            this.pattern = pattern;
            return this;
        }
    }
}
