package com.baidu.ar;

// Stand-in for the AR engine's com.baidu.ar.DuMixInput: the input side handed over in onSetup.
public class DuMixInput {
}
