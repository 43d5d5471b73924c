package com.baidu.ar;

// Stand-in for the AR engine's com.baidu.ar.DuMixErrorType.
public enum DuMixErrorType {
    LibraryError, LoadCaseError, RenderError, Unknown
}
