package com.baidu.minivideo.arface;

import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;

// Stand-in for the face SDK's com.baidu.minivideo.arface.DuMixCallbackAdapter: a DuMixCallback whose methods do nothing.
public abstract class DuMixCallbackAdapter implements DuMixCallback {
    @Override
    public void onSetup(boolean success, DuMixInput input, DuMixOutput output) {
    }

    @Override
    public void onCaseCreate(boolean success, String caseId, String casePath) {
    }

    @Override
    public void onCaseDestroy() {
    }

    @Override
    public void onError(DuMixErrorType errorType, String errorCode, String errorMsg) {
    }

    @Override
    public void onRelease() {
    }
}
