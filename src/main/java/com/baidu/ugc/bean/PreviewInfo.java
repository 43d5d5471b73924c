package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * State that the preview page keeps about what it shows. It carries no fields yet.
 */
public class PreviewInfo implements Serializable {
}
