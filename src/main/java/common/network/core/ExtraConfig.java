/*
 * Contract for supplying extra request header name/value pairs and a cache directory.
 */
package common.network.core;

import android.util.Pair;

import java.io.File;
import java.util.List;

public interface ExtraConfig {
    List<Pair<String, String>> getExtraHeaders();
    File getCacheDir();
}
