// Stand-in for the host app's feature control (com.baidu.minivideo.plugin.capture.functioncontrol): the
// set of effect keys the host hides.
package com.baidu.minivideo.plugin.capture.functioncontrol;

import java.util.HashSet;
import java.util.Set;

public class FunctionControlProvided {

    private static final FunctionControlProvided INSTANCE = new FunctionControlProvided();

    private final Set<String> shieldEffects = new HashSet<>();

    public static FunctionControlProvided getInstance() {
        return INSTANCE;
    }

    public synchronized Set<String> shieldEffectSet() {
        return new HashSet<>(shieldEffects);
    }

    /** Host side: hide one effect. */
    public synchronized void shieldEffect(String effectKey) {
        shieldEffects.add(effectKey);
    }
}
