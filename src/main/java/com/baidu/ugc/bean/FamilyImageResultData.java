/*
 * Serializable holder for an id and three string results; no logic.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

public class FamilyImageResultData implements Serializable {

    public String id;
    public String boy;
    public String cropface;
    public String girl;

}
