/*
 * Draws each subtitle entry of a data track as a textured quad in surface pixel space, pairing
 * entries with the media track's segments by index. draw works out a scale from the entry's
 * scaleType and rotation, places it by its position fields and preview size, and then applies the
 * base renderer's zoom (mScaleX, mScaleY) and shift (mTx, mTy). After drawing, setTextureData
 * writes texture ids into the shader configs that the segment names.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTextureData;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.utils.BdLog;

import javax.microedition.khronos.opengles.GL10;

/**
 * @desc 字幕渲染器
 */
public class SubtitleRenderer extends MediaBaseRenderer {
    private MediaTrack mSubtitleTrack;
    /**
     * Pixel-space orthographic projection with a bottom-left origin, refilled on each surface
     * change.
     */
    private float[] mProjectionMatrix = new float[16];
    private MultiMediaDataTrack mSubtitleDataTrack;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
    }

    @Override
    public void onDrawFrame(IVlogEdit controller, int texId, float[]
            matrix) {
        if (null == controller || mSubtitleDataTrack == null || null == mSubtitleTrack) {
            return;
        }
        // The loop is bounded by the data list, and segments are fetched at the same index.
        int size = mSubtitleDataTrack.multiMediaDataList.size();
        for (int index = 0; index < size; index++) {
            MediaSegment segment = mSubtitleTrack.mediaSegments.get(index);
            if (segment == null){
                continue;
            }
            MultiMediaData data = mSubtitleDataTrack.multiMediaDataList.get(index);
            if (data != null && !TextUtils.isEmpty(data.subTitleText)) {
                // The subtitle is drawn first; setTextureData only stores ids in the shader config
                // and draws nothing.
                draw(data, mFullScreen2D, mFullScreenEXT);
                if (!TextUtils.isEmpty(segment.shaderConfigKey) && controller.getShaderConfigMap() != null) {
                    setTextureData(data, controller.getShaderConfigMap().get(segment.shaderConfigKey),
                            segment.textureId);
                }
                if (segment.mediaAEffect != null && !TextUtils.isEmpty(segment.mediaAEffect.shaderConfigKey)
                        && controller.getShaderConfigMap() != null) {
                    setTextureData(data, controller.getShaderConfigMap().get(segment
                            .mediaAEffect.shaderConfigKey), segment.textureId);
                }
            }
        }
    }

    /**
     * Builds the model matrix as translate, then rotate, then scale. It combines the result with
     * the projection and draws the texture on the 2D or EXT rect with blending on.
     */
    private void draw(MultiMediaData data, FullFrameRect fullScreen2D, FullFrameRect
            fullScreenEXT) {
        float scale = 1.0f;
        float adaptiveRatio = 1.0f;
        float[] tempPro = new float[16];
        Matrix.setIdentityM(tempPro, 0);
        // The entry's rotation and angle combine into one turn; the 90 and 270 checks below swap
        // width and height.
        float rotation = (data.rotation + data.angle) % 360;
        if (TextUtils.equals(data.scaleType, "center_crop") || TextUtils.equals(data.scaleType,
                "center_inside")) {
            float ratio = mSurfaceViewWidth * 1.0f / mSurfaceViewHeight;
            float expectRatio = 1f;
            if (rotation == 90 || rotation == 270) {
                expectRatio = data.height * 1f / data.width;
            } else {
                expectRatio = data.width * 1f / data.height;
            }
            String scaleType = data.scaleType;
                // Content narrower than a portrait surface is always cropped, e.g. surface
                // 1080x1920 (0.5625) with 720x1440 content (0.5) becomes center_crop and fits
                // width: scale = 1080 / 720 = 1.5.
                if (expectRatio < ratio && ratio < 1) {
                    scaleType = "center_crop";
                }
                // center_crop fits the width of content narrower than the surface and the height of
                // wider content; center_inside does the opposite. With 90 or 270 degrees, width and
                // height swap.
                if (TextUtils.equals(scaleType, "center_crop") == (expectRatio <= ratio)) {
                    if (rotation == 90 || rotation == 270) {
                        scale = mSurfaceViewWidth * 1.0f / data.height;
                    } else {
                        scale = mSurfaceViewWidth * 1.0f / data.width;
                    }
                } else {
                    if (rotation == 90 || rotation == 270) {
                        scale = mSurfaceViewHeight * 1.0f / data.width;
                    } else {
                        scale = mSurfaceViewHeight * 1.0f / data.height;
                    }
                }
        } else {
            // The scale reduces to adaptiveRatio when unrotated, e.g. surface 1080 and preview 360
            // under adaptive give 3. At 90 or 270 degrees it becomes width/height * adaptiveRatio.
            float ratio = 1f;
            if (rotation == 90 || rotation == 270) {
                ratio = mSurfaceViewWidth * 1.0f / data.height;
            } else {
                ratio = mSurfaceViewWidth * 1.0f / data.width;
            }
            if (mPreviewWidth != 0) {// 屏幕比例与实际播放器比例换算, 为了渲染清晰，渲染时需要放大，但是坐标时基于实际宽度换算的，此处需要换算到FrameBuffer坐标尺度
                if (TextUtils.equals(data.scaleType, "adaptive")) {
                    adaptiveRatio = mSurfaceViewWidth * 1.0f / mPreviewWidth;
                }
            }
            scale = ratio / (mSurfaceViewWidth * 1f / data.width) * adaptiveRatio;
        }

        // Defaults to the surface centre. Under top, y becomes H - h/2 so the quad touches the top
        // edge; under bottom, y becomes h/2 so it touches the bottom.
        float pointX = mSurfaceViewWidth / 2.0f;
        float pointY = mSurfaceViewHeight / 2.0f;
        if (TextUtils.equals(data.scaleType, "top")) {
            pointY = data.height / 2.0f + (mSurfaceViewHeight - data.height);
        } else if (TextUtils.equals(data.scaleType, "bottom")) {
            pointY = mSurfaceViewHeight - (data.height / 2.0f + (mSurfaceViewHeight - data.height));
        } else if (TextUtils.equals(data.scaleType, "adaptive")) {
            float px = 0;
            if (mPreviewWidth != 0) {
                px = (data.x + data.width / 2.0f) / (mPreviewWidth * 1f);
            }
            if (px != 0.0f) {
                pointX = px * mSurfaceViewWidth;
            } else {
                pointX = data.x + (data.width * adaptiveRatio) / 2.0f;
            }
            float py = 0;
            if (mPreviewHeight != 0) {
                py = data.y / (mPreviewHeight * 1f);
            }
            if (py != 0.0f) {
                pointY = (mSurfaceViewHeight - (data.height * adaptiveRatio) / 2.0f) - py * mSurfaceViewHeight;
            } else {
                pointY = (mSurfaceViewHeight - (data.height * adaptiveRatio) / 2.0f) - data.y;
            }
            BdLog.e("MultiMediaPreProcessor", "ADAPTIVE," + "x:" + data.x + ",y:" + data.y + ","
                    + "posx:" + pointX + ","
                    + "posy:" + pointY + ","
                    + "previewwidth:" + mPreviewWidth + ","
                    + "previeheight:" + mPreviewHeight);
        } else {
            // For other types, x is an offset from the surface centre and y is measured down from
            // the top; each is scaled by the preview size when that is known.
            if (data.x != 0) {
                float px = 0;
                if (mPreviewWidth != 0) {
                    px = data.x / (mPreviewWidth * 1f);
                }
                if (px != 0.0f) {
                    pointX = mSurfaceViewWidth / 2.0f + px * mSurfaceViewWidth;
                } else {
                    pointX = mSurfaceViewWidth / 2.0f + data.x;
                }
            }
            if (data.y != 0) {
                float py = 0;
                if (mPreviewHeight != 0) {
                    py = data.y / (mPreviewHeight * 1f);
                }
                if (py != 0.0f) {
                    pointY = (mSurfaceViewHeight - py * mSurfaceViewHeight);
                } else {
                    pointY = (mSurfaceViewHeight - data.y);
                }
            }
        }


        // Half extents serve as scale factors; integer division drops an odd pixel, e.g.
        // round(301.0) / 2 = 150.
        int halfWidth = Math.round((data.width * scale)) / 2;
        int halfHeight = Math.round((data.height * scale)) / 2;
        float[] tempModel = new float[16]; //填充本次要绘制的矩形的位置数据
        Matrix.setIdentityM(tempModel, 0);
        // Applies the base zoom about the surface centre plus a shift in half-surface units, e.g.
        // mScaleX 1 and mTx 0 leave pointX unchanged.
        Matrix.translateM(tempModel, 0,
                pointX * mScaleX + (1 - mScaleX) * mSurfaceViewWidth / 2 + mTx * mSurfaceViewWidth / 2,
                pointY * mScaleY + (1 - mScaleY) * mSurfaceViewHeight / 2 + mTy * mSurfaceViewHeight / 2, 1);
        // For type 0 the x scale is negated. When data.rotation is 0, the added 180-degree turn
        // plus that mirror amounts to a vertical flip.
        if (data.type == 0) {
            float endRotate = data.rotation == 0 ? rotation + 180 : rotation;
            Matrix.rotateM(tempModel, 0, endRotate % 360, 0, 0, 1);
            Matrix.scaleM(tempModel, 0, -halfWidth * data.scaleX * mScaleX, halfHeight * data.scaleY *mScaleY, 1);
        } else {
            Matrix.rotateM(tempModel, 0, rotation % 360, 0, 0, 1);
            Matrix.scaleM(tempModel, 0, halfWidth * data.scaleX * mScaleX, halfHeight * data.scaleY * mScaleY, 1);
        }

        Matrix.multiplyMM(tempPro, 0, mProjectionMatrix, 0, tempModel, 0);
        //打开混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // Uses source-one blending, the form for colors already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (data.type == 0) {
            fullScreen2D.setVertexPoint(tempPro);
            //根据纹理id绘制矩形
            fullScreen2D.drawFrame(data.textureId, data.mtx);

            // The rects are the shared full-screen rects from the base renderer, so their vertex
            // matrix is reset so later draws do not inherit this transform.
            Matrix.setIdentityM(tempPro, 0);
            fullScreen2D.setVertexPoint(tempPro);
        } else {
            fullScreenEXT.setVertexPoint(tempPro);
            //根据纹理id绘制矩形
            fullScreenEXT.drawFrame(data.textureId, data.mtx);

            Matrix.setIdentityM(tempPro, 0);
            fullScreenEXT.setVertexPoint(tempPro);
        }
        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Fills each texture slot in the config. LUT slots get the subtitle's texture, and video slots
     * and any other type get the segment's texture. A null or empty config changes nothing.
     */
    private void setTextureData(MultiMediaData data, ShaderConfig config, int videoTexture) {
        if (config != null && config.textures != null && config.textures.size() > 0) {//多个纹理，配置的纹理以待替换id代替
            for (MediaTextureData textureData : config.textures) {
                if (TextUtils.equals(textureData.type, MediaTextureData.TEXTURE_VIDEO)) {
                    textureData.textureId = videoTexture;
                } else if (TextUtils.equals(textureData.type, MediaTextureData.TEXTURE_LUT)) {
                    textureData.textureId = data.textureId;
                } else {
                    textureData.textureId = videoTexture;
                }
            }
        }
    }

    /**
     * Both tracks must be set before onDrawFrame draws anything; their lists are paired by index.
     */
    public void setSubtileTrack(MediaTrack subtileTrack, MultiMediaDataTrack subtitleDataTrack) {
        mSubtitleTrack = subtileTrack;
        mSubtitleDataTrack = subtitleDataTrack;
    }
}
