/*
 * Picks the loader for the request's type, prepares it with a listener that passes its events to
 * the CoverCallback under the request's label, then starts it on the shared pool. The callback
 * therefore runs on a pool thread, and because the generator keeps no reference to the loader, the
 * task cannot be cancelled from here.
 */
package com.baidu.ugc.utils.cover.generator;

import com.baidu.ugc.utils.cover.CoverCallback;
import com.baidu.ugc.utils.cover.CoverListener;
import com.baidu.ugc.utils.cover.factory.LoaderFactory;
import com.baidu.ugc.utils.cover.loader.LocalCoverLoader;
import com.baidu.ugc.utils.cover.model.CoverRequest;
import com.baidu.ugc.utils.cover.model.CoverResult;

/**
 * Makes one cover for a request on the thread pool; the callback gets the request's label as the
 * task id.
 */
public class CoverGenerator {

    private final LoaderFactory mFactory = new LoaderFactory();

    public void generate(final CoverRequest request, final CoverCallback callback) {
        String type = request.type != null ? request.type : "default";
        // The cast holds because LoaderFactory always returns a LocalCoverLoader, whose start is
        // needed below.
        LocalCoverLoader loader = (LocalCoverLoader) mFactory.create(type);
        loader.prepare(request, new CoverListener() {
            @Override
            public void onCoverSaved(String type, CoverResult coverResult) {
                if (callback != null) {
                    callback.onCoverResult(request.label, coverResult);
                }
            }

            @Override
            public void onCoverError(String type, String err) {
                if (callback != null) {
                    callback.onCoverError(request.label, err);
                }
            }
        });
        loader.start();
    }
}
