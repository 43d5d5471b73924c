package com.baidu.ar;

// Stand-in for the AR engine's com.baidu.ar.DuMixOutput: the output side handed over in onSetup.
public class DuMixOutput {
}
