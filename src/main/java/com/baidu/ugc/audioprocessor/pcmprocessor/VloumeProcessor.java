/*
 * Scales the amplitude of 16-bit little-endian PCM by a volume factor and keeps one result buffer,
 * which the next getResultData call hands out once. No setup is needed: init does nothing and
 * isInit is always true.
 */
package com.baidu.ugc.audioprocessor.pcmprocessor;

import com.baidu.ugc.audioprocessor.IPCMProcessor;

public class VloumeProcessor implements IPCMProcessor {
    private float mVolume = 1;
    private boolean mHasOutPutData;
    private byte[] mOutPutBytes;

    @Override
    public boolean init(int sampleRate, int channels, int bitWidth, int duration) {

        return false;
    }

    @Override
    public int processPCMData(byte[] inPutBytes, int inputLength) {
        // At volume 1 the input array itself, even a null one, becomes the output. At other
        // volumes the samples are scaled in place, so the caller's array is changed. Null input at
        // other volumes leaves any earlier output pending.
        if (mVolume == 1) {
            mOutPutBytes = inPutBytes;
            mHasOutPutData = true;
        } else if (inPutBytes != null) {
            mOutPutBytes = modifyPCMBytesVolume(inPutBytes, mVolume);
            mHasOutPutData = true;
        }

        return inputLength;
    }

    @Override
    public byte[] getResultData(int inputLength) {
        // The flag makes each output one-shot: a second call without new input returns null.
        if (mHasOutPutData) {
            mHasOutPutData = false;
            return mOutPutBytes;
        }

        return null;
    }

    @Override
    public boolean isAvailable() {
        // Volumes above 1 report unavailable, so this processor only ever attenuates. The default
        // volume of 1 passes the audio through unchanged.
        return mVolume >= 0 && mVolume <= 1;
    }

    @Override
    public boolean isInit() {
        return true;
    }

    @Override
    public void setAvailable(boolean available) {
    }

    @Override
    public void flush() {
        mHasOutPutData = false;
        mOutPutBytes = null;
    }

    @Override
    public void release() {
        mHasOutPutData = false;
        mOutPutBytes = null;
    }

    /**
     * 设置基础音量
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    private byte[] modifyPCMBytesVolume(byte[] oriData, float voltage) {
        if (oriData == null || oriData.length == 0) {
            return null;
        }

        // An odd trailing byte is left unscaled. Example: the bytes 0x00, 0x40 read as 16384; at
        // volume 0.5 that becomes 8192, written back as 0x00, 0x20. The float product is truncated
        // toward zero.
        short[] shortArray = new short[oriData.length / 2];
        for (int i = 0; i < shortArray.length; i++) {
            // 16位小端采样，先还原为有符号short再乘以音量
            shortArray[i] = (short) (int) ((short) ((oriData[i * 2] & 0xff) | (oriData[i * 2 + 1] & 0xff) << 8) * voltage);
        }
        for (int i = 0; i < shortArray.length; i++) {
            oriData[i * 2] = (byte) (shortArray[i] & 0xff);
            oriData[i * 2 + 1] = (byte) ((shortArray[i] & 0xff00) >> 8);
        }

        return oriData;
    }
}
