/*
 * Parses a theme description from JSON and downloads its resource archive, unzipping it into the
 * location the helper derives from the file field. Readiness comes from whether that resource is
 * loaded, and an unparseable description counts as ready. start must come before getTask for the
 * returned task to be the real download. Before that, getTask returns a stub task that reports
 * itself complete as soon as it is attached.
 */
package com.baidu.ugc.browser.task.effect;

import com.baidu.minivideo.plugin.capture.bean.EffectInfoHelp;
import com.baidu.ugc.browser.task.DownloadTask;
import com.baidu.ugc.browser.task.LoadTask;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

import org.json.JSONObject;

public class ThemeEffectItem implements EffectItem {

    private ThemeInfo info;
    private DownloadTask download = null;

    public ThemeEffectItem(String json) {
        this.info = ThemeInfo.parse(json);
    }

    @Override
    public boolean isReady() {
        if (info == null) {
            return true;
        }
        return EffectInfoHelp.isResourceLoaded(info.file);
    }

    @Override
    public void start() {
        DownloadRequest request = new DownloadRequest(info.file,
                String.format("theme-template-%s", info.id));
        request.setPriority(1);

        download = new DownloadTask() {
            @Override
            public void onComplete(File file) {
                File dest = new File(EffectInfoHelp.getFilePath(info.file));
                // Completion is reported only after unzipping succeeds; if unzipping fails, the
                // destination is deleted and a failure is reported instead.
                try {
                    EffectInfoHelp.unzipFile(file, dest);
                    super.onComplete(file);
                } catch (Exception e) {
                    FileUtils3.deleteFileQuietly(dest);
                    super.onFail(e);
                }
            }
        };
        try {
            DownloadManager.getInstance().start(request, download);
        } catch (final Exception e) {
            // Posted, so the failure reaches the listener that the loader attaches after start.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    download.onFail(e);
                }
            });
        }
    }

    @Override
    public LoadTask getTask() {
        return download == null ? new LoadTask() {
            @Override
            protected void onStart() {
                // attach sets the listener before calling onStart, so completion is delivered
                // immediately.
                getListener().onCompleted(this);
            }

            @Override
            protected void onStop() {
            }

            @Override
            public float getProgress() {
                return 1.0f;
            }

            @Override
            public boolean isDone() {
                return true;
            }
        } : download;
    }

    public static class ThemeInfo {

        public String file;
        public String id;
        public String json;

        public static ThemeInfo parse(String json) {
            try {
                ThemeInfo info = new ThemeInfo();
                JSONObject jo = new JSONObject(json);
                // Missing fields don't fail parsing; only input that isn't a JSON object makes
                // parse return null.
                info.file = jo.optString("file");
                info.id = jo.optString("id");
                info.json = json;
                return info;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Falls back to an empty string when the description could not be parsed.
     */
    public String getInfoJson() {
        if (info == null) {
            return "";
        } else {
            return info.json;
        }
    }
}
