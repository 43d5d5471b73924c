/*
 * Every strategy, including an unknown or null one, gets a new LocalCoverLoader that carries the
 * strategy as its type.
 */
package com.baidu.ugc.utils.cover.factory;

import com.baidu.ugc.utils.cover.CoverLoader;
import com.baidu.ugc.utils.cover.loader.LocalCoverLoader;

/**
 * The loader for a cover strategy ("default", "smart", "manual", "form_time"); all of them take
 * the cover from the media on the device.
 */
public class LoaderFactory {

    public CoverLoader create(String strategy) {
        return new LocalCoverLoader(strategy);
    }
}
