/*
 * An empty LocalEntity subclass that adds no fields or behavior.
 */
package com.baidu.ugc.localfile.entity;

import com.baidu.ugc.bean.LocalEntity;

public class LocalVideoDes extends LocalEntity {
}
