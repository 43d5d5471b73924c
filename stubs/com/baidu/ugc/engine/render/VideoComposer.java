// Stands in for the render engine's composer, which decodes a job's photos and clips, draws them one
// after another into one video and encodes it. Without the engine it writes a small file at the
// output path, as the recorder's encoder stand-in writes a take: the video's size and length, then
// each item with its length; progress goes up item by item and the end hands back the path. No
// frames are decoded or encoded.
package com.baidu.ugc.engine.render;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class VideoComposer {
    /** Events of one compose: progress 0..100, then one of complete (with the path) or fail. */
    public interface Listener {
        void onProgress(int progress);

        void onComplete(String path);

        void onFail(String message);
    }

    private final List<MultiMediaData> items;
    private final String outputPath;
    private final int width;
    private final int height;

    public VideoComposer(List<MultiMediaData> items, String outputPath, int width, int height) {
        this.items = items;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }

    /** Composes the items in their order on the calling thread. */
    public void compose(Listener listener) {
        StringBuilder lines = new StringBuilder();
        long length = 0;
        for (int i = 0; i < items.size(); i++) {
            MultiMediaData item = items.get(i);
            length += item.getDuration();
            lines.append(item.type == 1 ? "video " : "photo ").append(item.path).append(' ')
                    .append(item.getDuration()).append("ms\n");
            listener.onProgress((i + 1) * 100 / items.size());
        }
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(("video " + width + "x" + height + " " + length + "ms\n" + lines).getBytes("UTF-8"));
        } catch (IOException e) {
            listener.onFail(e.toString());
            return;
        }
        listener.onComplete(out.getAbsolutePath());
    }
}
