package com.baidu.ar;

// Stand-in for the AR engine's com.baidu.ar.DuMixCallback: the engine's life-cycle callbacks.
public interface DuMixCallback {
    void onSetup(boolean success, DuMixInput input, DuMixOutput output);

    void onCaseCreate(boolean success, String caseId, String casePath);

    void onCaseDestroy();

    void onError(DuMixErrorType errorType, String errorCode, String errorMsg);

    void onRelease();
}
