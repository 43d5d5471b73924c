/*
 * Holds one shared proxy setting, a library type that starts as TURBONET and is reported as text
 * by toString.
 */
package com.baidu.turbonet.net.proxy;

/**
 * proxy用的配置
 */
public class ProxyConfig {

    public enum LibType { NATIVE, TURBONET }

    public static final ProxyConfig INSTANCE = new ProxyConfig();

    private LibType mLibType = LibType.TURBONET;

    private ProxyConfig(){

    }

    @Override
    public String toString() {
        return mLibType == LibType.NATIVE ? "NATIVE" : "TURBONET";
    }
}
