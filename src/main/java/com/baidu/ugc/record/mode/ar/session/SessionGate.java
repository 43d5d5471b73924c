/*
 * Holds a volatile on/off flag, which readers on any thread see as soon as it is written, and a
 * counter of facing changes guarded by the object's lock.
 */
package com.baidu.ugc.record.mode.ar.session;

/**
 * Whether AR frames may go into the recording outside of recording proper (e.g. while a capture
 * session is being opened), and the facing changes seen meanwhile.
 */
public class SessionGate {
    private volatile boolean active;
    /**
     * Changed and read only under the lock, so increments from several threads are not lost.
     */
    private int facingChanges;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** The AR camera ended up on another facing than the camera controller's. */
    public synchronized void onFacingChanged() {
        facingChanges++;
    }

    public synchronized int getFacingChanges() {
        return facingChanges;
    }
}
