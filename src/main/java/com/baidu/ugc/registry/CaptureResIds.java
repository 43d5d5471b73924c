/*
 * Holds one fixed int constant read by the capture utilities; the private constructor prevents
 * instances.
 */
package com.baidu.ugc.registry;

/**
 * Resource numbers that the capture utilities read (DrawableUtils), pinned like the other id
 * classes: capture_application_id is the package under which resources are looked up by name.
 */
public final class CaptureResIds {
    public static final int capture_application_id = 2131296307;

    private CaptureResIds() {
    }
}
