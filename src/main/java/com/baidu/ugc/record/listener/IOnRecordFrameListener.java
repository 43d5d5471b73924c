/*
 * Callback through which a recorder has each frame drawn into the encoder, given the encoder and
 * the frame's SurfaceTexture.
 */
package com.baidu.ugc.record.listener;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.record.encoder.TextureMovieEncoder;

/** Called for each frame the recorder hands to the encoder, to draw it into the encoder's surface. */
public interface IOnRecordFrameListener {
    void onRecord(TextureMovieEncoder textureMovieEncoder, SurfaceTexture surfaceTexture);
}
