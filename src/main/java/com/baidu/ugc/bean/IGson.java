/*
 * The Class overload fits plain types, while the Type overload carries generic types such as a
 * List<T> built with Gson's TypeToken.
 */
package com.baidu.ugc.bean;

import java.lang.reflect.Type;

/**
 * JSON conversion as the beans use it; QMGson answers with the host's Gson when it hands one in.
 */
public interface IGson {
    String toJson(Object src);

    <T> T fromJson(String json, Class<T> classOfT);

    <T> T fromJson(String json, Type typeOfT);
}
