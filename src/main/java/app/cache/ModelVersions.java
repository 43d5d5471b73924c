/*
 * Holds one fixed, unmodifiable list whose value at each slot equals the slot, 0 through 10, so
 * slot 3 gives a file ending in "_v3.bin".
 */
package app.cache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Model file versions by slot: a model file is named "<name>_v<MODEL_VERSIONS.get(slot)>.bin".
 */
public class ModelVersions {
    public static final List<Integer> MODEL_VERSIONS =
            Collections.unmodifiableList(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
}
