/*
 * Applies voice-change effects to PCM audio through an operator that init builds by reflection and
 * starts at a neutral rate. Input bytes are pushed with processPCMData and transformed bytes are
 * pulled with getResultData, while two running counters record how many bytes went in and came
 * out. setAudioChangeType switches the effect, with type 0 meaning the original voice. flush asks
 * the operator to finish and release drops it.
 */
package com.baidu.ugc.audioprocessor.pcmprocessor;

import com.baidu.ugc.audioedit.IVoiceChanger;
import com.baidu.ugc.audioprocessor.IPCMProcessor;
import com.baidu.ugc.utils.ReflectionUtils;

public class SoundtouchProcessor implements IPCMProcessor {
    private boolean mIsAvaiable = true;
    private IVoiceChanger mVoiceChanger;
    private int mAudioChangeType = 0;
    private int mInputDataSize, mOutPutDataSize;

    @Override
    public boolean init(int sampleRate, int channels, int bitWidth, int duration) {
        mVoiceChanger = (IVoiceChanger) ReflectionUtils.getNewInstance("com.baidu.ugc.audioedit.AudioChangeOperator");
        if (mVoiceChanger != null) {
            mVoiceChanger.initVoiceChanger(sampleRate, channels, bitWidth, duration, 1f, 1f);
            mVoiceChanger.setRate(1);
        }
        return mVoiceChanger != null;
    }

    @Override
    public int processPCMData(byte[] inPutBytes, int inputLength) {
        if (mVoiceChanger != null && inPutBytes != null) {
            // The counter grows by the whole array length, not by inputLength, and the return
            // value is the running total rather than this call's count: two 4096-byte buffers
            // return 4096 and then 8192. Null input returns 0 and leaves the total unchanged.
            mInputDataSize += inPutBytes.length;
            mVoiceChanger.putBytes(inPutBytes);
            return mInputDataSize;
        }

        return 0;
    }

    @Override
    public byte[] getResultData(int inputLength) {
        if (mVoiceChanger != null) {
            // inputLength caps how many bytes are pulled at once. A partial read is trimmed into a
            // new array, so 1000 of 4096 bytes gives a 1000-byte copy. An empty read returns null
            // rather than an empty array.
            byte[] data = new byte[inputLength];
            int size = mVoiceChanger.getBytes(data);
            mOutPutDataSize += size;
            if (size == 0) {
                return null;
            } else if (inputLength == size) {
                return data;
            } else {
                byte[] newData = new byte[size];
                System.arraycopy(data, 0, newData, 0, size);
                return newData;
            }
        }

        return new byte[0];
    }

    @Override
    public boolean isAvailable() {
        return isInit() && mIsAvaiable && mAudioChangeType != 0;
    }

    @Override
    public void setAvailable(boolean available) {
        mIsAvaiable = available;
    }

    @Override
    public boolean isInit() {
        return mVoiceChanger != null;
    }

    @Override
    public void flush() {
        if (mVoiceChanger != null) {
            mVoiceChanger.finish();
        }
    }

    @Override
    public void release() {
        if (mVoiceChanger != null) {
            mVoiceChanger.release();
            mVoiceChanger = null;
        }
    }

    /**
     * 类型为0时恢复原声（音调、速度、速率均为1）
     */
    public void setAudioChangeType(int voiceChangeType) {
        if (mAudioChangeType == voiceChangeType) {
            return;
        }
        // The type is stored even before init, but init does not apply it, and a later call with
        // the same type returns early. Set the type after init.
        mAudioChangeType = voiceChangeType;
        if (mVoiceChanger != null) {
            if (voiceChangeType == 0) {
                mVoiceChanger.setPitchSemi(1f);
                mVoiceChanger.setTempo(1f);
                mVoiceChanger.setRate(1f);
            } else {
                mVoiceChanger.setVoiceChangeType(voiceChangeType);
            }
        }
    }

    public int getInputDataSize() {
        return mInputDataSize;
    }

    public int getOutPutDataSize() {
        return mOutPutDataSize;
    }
}
