// Stand-in for the native voice changer's interface (com.baidu.ugc.audioedit.IVoiceChanger, the
// SoundTouch library's wrapper, loaded by reflection as AudioChangeOperator); no implementation ships here.
package com.baidu.ugc.audioedit;

public interface IVoiceChanger {
    void initVoiceChanger(int sampleRate, int channels, int bitWidth, int duration, float pitch, float tempo);

    void setRate(float rate);

    void setPitchSemi(float pitch);

    void setTempo(float tempo);

    void setVoiceChangeType(int type);

    void putBytes(byte[] bytes);

    int getBytes(byte[] out);

    void finish();

    void release();
}
