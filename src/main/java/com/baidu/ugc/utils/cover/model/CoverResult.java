/*
 * Output of a cover loader: the saved image path, plus the score CoverManager records for smart
 * covers.
 */
package com.baidu.ugc.utils.cover.model;

public class CoverResult {

    public String path;
    public float score;

}
