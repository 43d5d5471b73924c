// Stand-in for the native speed changer's interface (com.baidu.ugc.audioedit.IAudioSpeed, the Sonic
// library's wrapper, loaded by reflection as AudioSpeedOperator); no implementation ships here.
package com.baidu.ugc.audioedit;

public interface IAudioSpeed {
    void init(int bitWidth, int channels);

    void setSpeed(float speed);

    boolean putBytes(byte[] bytes, int length);

    byte[] getOutPutBytes();

    void flush();

    void close();
}
