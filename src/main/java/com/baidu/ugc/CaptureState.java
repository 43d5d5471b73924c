/*
 * Lazily created singleton holding two per-instance boolean flags and one static flag. getInstance
 * checks for null twice, the second time under the class lock, so concurrent first calls still
 * create one instance. staticFlag belongs to the class rather than the instance, although it is
 * read and written through instance methods.
 */
package com.baidu.ugc;

public class CaptureState {
    private static CaptureState instance;
    private boolean flagA = false;
    private boolean flagB = false;

    private static boolean staticFlag = false;

    private CaptureState() {
    }

    public static CaptureState getInstance() {
        if (instance == null) {
            synchronized (CaptureState.class) {
                if (instance == null) {
                    instance = new CaptureState();
                }
            }
        }
        return instance;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public boolean getStaticFlag() {
        return staticFlag;
    }

    public boolean getFlagA() {
        return flagA;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public void setStaticFlag(boolean flagB) {
        // Writes the class-wide field, so every caller of getStaticFlag sees this value.
        this.staticFlag = flagB;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }
}
