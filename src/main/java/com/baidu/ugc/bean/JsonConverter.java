/*
 * Abstracts a JSON library for turning an object into JSON and back, by target class or by generic
 * Type.
 */
package com.baidu.ugc.bean;

import java.lang.reflect.Type;

public interface JsonConverter {
    String toJson(Object object);
    <T> T fromJson(String json, Class<T> cls);
    <T> T fromJson(String json, Type type);
}
