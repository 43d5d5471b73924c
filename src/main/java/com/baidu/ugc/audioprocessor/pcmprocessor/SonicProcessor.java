/*
 * Changes the playback speed of PCM audio by handing it to a speed operator that init creates by
 * reflection. Callers push bytes with processPCMData and pull converted bytes with getResultData,
 * and flush and release pass through to the operator. When no operator exists, every method falls
 * back to returning 0 or an empty array, or to doing nothing.
 */
package com.baidu.ugc.audioprocessor.pcmprocessor;

import com.baidu.ugc.audioedit.IAudioSpeed;
import com.baidu.ugc.audioprocessor.IPCMProcessor;
import com.baidu.ugc.utils.ReflectionUtils;

public class SonicProcessor implements IPCMProcessor {
    private float mSpeed = 1.0f;
    private boolean mIsAvaiable = true;
    private IAudioSpeed mSpeedChanger;

    @Override
    public boolean init(int sampleRate, int channels, int bitWidth, int duration) {
        mSpeedChanger = (IAudioSpeed) ReflectionUtils.getNewInstance("com.baidu.ugc.audioedit.AudioSpeedOperator");
        if (mSpeedChanger != null) {
            // Only the bit width and channel count reach the operator. Its speed starts at 1.0
            // whatever mSpeed holds, so setSpeed must be called after init for a chosen speed to
            // take effect.
            mSpeedChanger.init(bitWidth, channels);
            mSpeedChanger.setSpeed(1.0f);
        }
        return false;
    }

    @Override
    public int processPCMData(byte[] inPutBytes, int inputLength) {
        if (mSpeedChanger != null) {
            if (mSpeedChanger.putBytes(inPutBytes, inputLength)) {
                return inputLength;
            }
        }

        return 0;
    }

    @Override
    public byte[] getResultData(int inputLength) {
        if (mSpeedChanger != null) {
            return mSpeedChanger.getOutPutBytes();
        }

        return new byte[0];
    }

    @Override
    public boolean isAvailable() {
        // A speed of exactly 1.0 counts as unavailable, so the processor reports itself usable
        // only when a real speed change is requested.
        return isInit() && mIsAvaiable && mSpeed != 1f;
    }

    @Override
    public void setAvailable(boolean available) {
        mIsAvaiable = available;
    }

    @Override
    public boolean isInit() {
        return mSpeedChanger != null;
    }

    @Override
    public void flush() {
        if (mSpeedChanger != null) {
            mSpeedChanger.flush();
        }
    }

    @Override
    public void release() {
        if (mSpeedChanger != null) {
            mSpeedChanger.close();
            mSpeedChanger = null;
        }
    }

    /**
     * 设置播放速率
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mSpeedChanger != null) {
            mSpeedChanger.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }
}
