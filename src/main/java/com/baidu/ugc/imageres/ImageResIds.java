/*
 * Groups fixed integer identifiers for image resources as public static final constants, so other
 * code can use a name instead of a raw number; the class is final and has no state or behaviour.
 */
package com.baidu.ugc.imageres;

public final class ImageResIds {
    public static final int abc_vector_test=0x7f050000;
    public static final int ic_edit=0x7f050087;
    public static final int ic_scale=0x7f0500df;
    public static final int ic_delete=0x7f050086;
    public static final int video_dotted_line=0x7f05025b;

    /**
     * The eight ic_record_size values rise by exactly one in the order listed, so the suffix order
     * and the value order match.
     */
    public static final int ic_record_size11= 0x7f0500be;
    public static final int ic_record_size169= 0x7f0500bf;
    public static final int ic_record_size23= 0x7f0500c0;
    public static final int ic_record_size32= 0x7f0500c1;
    public static final int ic_record_size34= 0x7f0500c2;
    public static final int ic_record_size43= 0x7f0500c3;
    public static final int ic_record_size67= 0x7f0500c4;
    public static final int ic_record_size916= 0x7f0500c5;

    /**
     * The ic_resolution group uses the same eight suffixes in the same order, again with values
     * rising by one.
     */
    public static final int ic_resolution_11= 0x7f0500d6;
    public static final int ic_resolution_169= 0x7f0500d7;
    public static final int ic_resolution_23= 0x7f0500d8;
    public static final int ic_resolution_32= 0x7f0500d9;
    public static final int ic_resolution_34= 0x7f0500da;
    public static final int ic_resolution_43= 0x7f0500db;
    public static final int ic_resolution_67= 0x7f0500dc;
    public static final int ic_resolution_916= 0x7f0500dd;

}
