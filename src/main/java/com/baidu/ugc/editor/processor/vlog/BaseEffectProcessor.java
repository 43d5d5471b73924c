/*
 * Keeps the EffectProcessor switch in one field that starts true; subclasses such as the optional
 * pass turn it off in their constructor.
 */
package com.baidu.ugc.editor.processor.vlog;

/** An effect pass that is on unless switched off. */
public class BaseEffectProcessor implements EffectProcessor {
    private boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
