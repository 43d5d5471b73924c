/*
 * Declares the muxing steps: preparing from a source path, adding segment paths, muxing the given
 * data, and finishing.
 */
package capture;

import android.content.Context;

import com.baidu.ugc.editvideo.data.VideoMuxerData;

public interface Muxer {

    void mux(VideoMuxerData data);
    void prepare(Context context, String srcPath);
    void finish();
    void addSegment(String path);
}
