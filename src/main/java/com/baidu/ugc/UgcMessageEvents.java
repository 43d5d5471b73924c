/*
 * A mutable message with chainable setters: new UgcMessageEvents().setType(t).setObj(o) builds it
 * in one expression.
 */
package com.baidu.ugc;

/**
 * A message between parts of the plug-in, sent over the EventBus: its type (e.g.
 * "first_shoot_guide") and what it carries.
 */
public class UgcMessageEvents {
    public String type;
    public Object obj;

    /**
     * Returns this so the setters can be chained.
     */
    public UgcMessageEvents setType(String type) {
        this.type = type;
        return this;
    }

    public UgcMessageEvents setObj(Object obj) {
        this.obj = obj;
        return this;
    }
}
