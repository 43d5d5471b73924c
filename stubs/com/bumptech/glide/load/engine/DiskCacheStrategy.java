// Stand-in for Glide's DiskCacheStrategy (see com/bumptech/glide/Glide.java); this stand-in keeps
// no disk cache, so the strategy is only recorded.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
