package com.baidu.ar.callback;

// Stand-in for the AR engine's com.baidu.ar.callback.ICallbackWith.
public interface ICallbackWith<T> {
    void run(T value);
}
