/*
 * Receives frames from a producer through a Surface backed by an external texture and reads the
 * output back as Bitmaps. setup, or initSize (no PBOs, no handler), must run first: it can create
 * an offscreen EGL surface and two pixel pack buffers, then builds the texture through EglCore and
 * wraps it in a SurfaceTexture. That SurfaceTexture's frame callback sets frameReady under
 * frameLock. A consumer latches frames with waitAndUpdateTexture or updateFrame. It then calls
 * captureBitmap, which tries the double-buffered PBO read and falls back to a blocking
 * glReadPixels; release tears everything down.
 */
package com.baidu.ugc.gles.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.baidu.ugc.editvideo.faceunity.gles.EglContextHolder;
import com.baidu.ugc.editvideo.faceunity.gles.EglCore;
import com.baidu.ugc.editvideo.faceunity.gles.EglRenderSurface;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class SurfaceTextureRenderer implements SurfaceTexture.OnFrameAvailableListener {
    protected EglCore eglCore;
    protected SurfaceTexture surfaceTexture;
    protected Surface surface;
    /**
     * Guards frameReady, which onFrameAvailable sets on the listener's thread while
     * waitAndUpdateTexture blocks on the consumer thread.
     */
    protected Object frameLock = new Object();
    protected boolean frameReady;
    protected int textureId;
    protected int width;            // width of output frame
    protected int height;           // height of output frame
    protected ByteBuffer pixelBuffer;

    protected EglContextHolder eglContextHolder; // for gles version 3.0
    protected EglRenderSurface eglRenderSurface; // for gles version 3.0
    /**
     * Filled by updateFrame from getTransformMatrix: 16 floats, a 4x4 matrix for the texture
     * coordinates of the most recently latched frame.
     */
    protected final float transformMatrix[] = new float[16];

    protected boolean usePbo;             // if pbo used, or use glReadPixels
    /**
     * Two pack buffers used alternately: one receives the current glReadPixels while the other,
     * filled one call earlier, is mapped and copied.
     */
    private int pboIds[];           // used for async glReadPixels
    private int pboWriteIndex;
    private int pboReadIndex;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createPboBuffers(){
        // Each buffer holds one RGBA frame at 4 bytes per pixel; for example 720x1280 gives
        // 3,686,400 bytes. Binding 0 at the end keeps later glReadPixels calls writing to client
        // memory instead of a PBO.
        pboIds = new int[2];
        GLES30.glGenBuffers(2, pboIds, 0);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER , pboIds[0]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, width * height * 4, null, GLES30.GL_DYNAMIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER , pboIds[1]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, width *height *4, null, GLES30.GL_DYNAMIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private Bitmap readPixelsViaPbo(int width, int height){
        try{
            long startTime = System.currentTimeMillis();
            // With a pack buffer bound, the last argument of glReadPixels is an offset into that
            // buffer, so the copy is queued and need not finish before the call returns.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[pboWriteIndex]);
            GLES30.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0);
            long endTime = System.currentTimeMillis();

            startTime = System.currentTimeMillis();
            // Maps the other buffer, so the bitmap holds the frame read by the previous call. On
            // the first call both indices are 0, so the buffer just written is the one mapped.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[pboReadIndex]);
            Buffer pixels = GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER,
                                                                    0, this.width*4*this.height, GLES30.GL_MAP_READ_BIT);
            endTime = System.currentTimeMillis();

            startTime = System.currentTimeMillis();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            endTime = System.currentTimeMillis();
            // The mapped Buffer stops being valid once unmapped, which is why the copy into the
            // bitmap comes first.
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer( GLES30.GL_PIXEL_PACK_BUFFER , 0);
            // Swaps roles: write 0 becomes 1 with read 0, then write 1 becomes 0 with read 1, so
            // read always names the buffer written by the previous call.
            pboWriteIndex = (pboWriteIndex + 1) % 2;
            pboReadIndex = (pboWriteIndex +1) % 2;
            return bitmap;
        }catch (OutOfMemoryError e){
            Logger.logThrowable(e);
            return null;
        }
    }

    private void setupEgl(){
        // Without PBOs no separate EGL surface is made; whatever context is current on the calling
        // thread is used.
        if(!usePbo){
            return ;
        }
        // Makes an offscreen surface of the output size current, so the texture creation and PBO
        // allocation that follow target this context.
        eglContextHolder = new EglContextHolder(null, 2);
        eglRenderSurface = new EglRenderSurface(eglContextHolder, width, height);
        eglRenderSurface.makeCurrent();
        pixelBuffer = ByteBuffer.allocateDirect(width*height*4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        createPboBuffers();
    }

    /**
     * Latches the next buffer into the texture.  Must be called from the thread that created
     * this object, after the onFrameAvailable callback has signaled that new
     * data is available.
     */
    public void waitAndUpdateTexture(){
        synchronized (frameLock) {
            // Waits at most once: after a signal, a 5 s timeout or an interrupt the flag is forced
            // true, so the loop ends and the flag is cleared even if no frame came.
            while (!frameReady) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    frameLock.wait(5 * 1000);
                } catch (InterruptedException ie) {
                }
                frameReady = true;
            }
            frameReady = false;
        }

        // Latch the data.
        checkGlError("before updateTexImage");
        // release nulls surfaceTexture, so a call after release returns here.
        if(surfaceTexture == null){
            return;
        }
        surfaceTexture.updateTexImage();
    }

    public void checkGlError(String op) {
        int error;
        // glGetError returns one recorded flag per call, so the loop drains every pending error
        // and logs each with the label.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error(op + ": glError " + error);
        }
    }

    /**
     * update frame and its transform matrix, should make sure its called in the gl thread
     */
    public void updateFrame(int textureIndex) {
        if(surfaceTexture == null){
            return;
        }
        // Unlike waitAndUpdateTexture this does not wait for onFrameAvailable; it latches the
        // newest frame and refreshes transformMatrix to match.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    /**
     * capture the current frame as a bitmap, or null if out of memory
     */
    public Bitmap captureBitmap()
    {
        Bitmap bitmap = null;
        // The PBO path needs API 24 or later and a holder reporting version 3; a null result there
        // (out of memory) falls through to the synchronous read below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && eglContextHolder != null
                && eglContextHolder.getVersion() == 3){
            bitmap = readPixelsViaPbo(width, height);
        }
        if(bitmap != null){
            return bitmap;
        }
        try{
            long startTime = System.currentTimeMillis();
            if (pixelBuffer == null) {
                pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
                pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            }
            // copyPixelsFromBuffer advances the buffer's position, so both rewinds are needed to
            // read and copy from the start on every capture; the RGBA bytes go into the ARGB_8888
            // bitmap unchanged.
            pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            long endTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixelBuffer.rewind();
            bitmap.copyPixelsFromBuffer(pixelBuffer);
            endTime = System.currentTimeMillis();
        }catch (OutOfMemoryError e){
            Logger.logThrowable(e);
            bitmap = null;
        }
        return bitmap;
    }

    public Surface getSurface(){
        return surface;
    }

    public void initSize(int width, int height){
        setup(width, height, false, null);
    }

    /**
     * Order matters: the EGL surface is made current before the texture is created, and the
     * texture id must exist before the SurfaceTexture is built on it.
     */
    public void setup(int width, int height, boolean usePbo, Handler handler){
        this.usePbo = usePbo;
        this.width = width;
        this.height = height;
        setupEgl();
        createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        // The handler overload exists only from API 21; otherwise SurfaceTexture picks the
        // callback thread itself.
        if(handler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            surfaceTexture.setOnFrameAvailableListener(this, handler);
        }else{
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    /**
     * Each object is released once and its field nulled, so a repeated call skips them; texture
     * and PBO deletion are issued on every call.
     */
    public void release(){
        if(surface != null){
            surface.release();
            surface = null;
        }
        if(surfaceTexture != null){
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (eglCore != null) {
            eglCore.release(true);
            eglCore = null;
        }
        if(eglRenderSurface != null){
            eglRenderSurface.release();
            eglRenderSurface = null;
        }
        if(eglContextHolder != null){
            eglContextHolder.release();
            eglContextHolder = null;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        if(pboIds != null){
            GLES20.glDeleteBuffers(pboIds.length, pboIds, 0);
        }
    }

    public void createTexture(){
        // The program type is for external textures, which is the kind a SurfaceTexture streams
        // frames into; textureId is that texture.
        eglCore = new EglCore(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        textureId = eglCore.getTextureId();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on the handler's thread when one was given, and wakes any thread blocked in
        // waitAndUpdateTexture.
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
    }

}
