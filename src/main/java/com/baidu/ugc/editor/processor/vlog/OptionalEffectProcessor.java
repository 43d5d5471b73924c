/*
 * A BaseEffectProcessor that starts disabled; calling setEnabled(true) is the only way to make it
 * take part.
 */
package com.baidu.ugc.editor.processor.vlog;

/**
 * The pass of the server's preview config (defog/denoise): off until the screen switches it on,
 * and dropped from the chain when the preview config is not in use.
 */
public class OptionalEffectProcessor extends BaseEffectProcessor {

    public OptionalEffectProcessor() {
        setEnabled(false);
    }
}
