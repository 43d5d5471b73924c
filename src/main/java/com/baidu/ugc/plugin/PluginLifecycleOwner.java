/*
 * LifecycleOwner whose LifecycleRegistry receives events only while attached. Each lifecycle
 * method records its event as current and dispatches it if started. attach replays the latest
 * event so observers catch up, and detach stops forwarding without sending anything. The manager
 * argument is not kept.
 */
package com.baidu.ugc.plugin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.baidu.ugc.arch.ComponentArchManager;

public class PluginLifecycleOwner implements LifecycleOwner {

    private boolean started = false;
    /**
     * Set once any event reaches the registry. destroy forwards ON_DESTROY only when it is set,
     * even while detached, and then clears it.
     */
    private boolean eventDispatched = false;

    private LifecycleRegistry registry;

    private Lifecycle.Event currentEvent;

    public PluginLifecycleOwner(ComponentArchManager manager) {
        registry = new LifecycleRegistry(this);
        // ON_CREATE is the event that attach replays if no other lifecycle method ran first.
        currentEvent = Lifecycle.Event.ON_CREATE;
    }

    private void dispatchEvent(Lifecycle.Event event) {
        if (started) {
            eventDispatched = true;
            registry.handleLifecycleEvent(event);
        }
    }

    public void attach() {
        started = true;
        dispatchEvent(currentEvent);
    }

    public void detach() {
        started = false;
    }

    public void create() {
        currentEvent = Lifecycle.Event.ON_CREATE;
        dispatchEvent(currentEvent);
    }

    public void destroy() {
        currentEvent = Lifecycle.Event.ON_DESTROY;

        // Unlike the other methods, this bypasses the started check, so observers that received
        // any event also receive ON_DESTROY after detach.
        if (eventDispatched) {
            eventDispatched = false;
            registry.handleLifecycleEvent(currentEvent);
        }
    }

    public void pause() {
        currentEvent = Lifecycle.Event.ON_PAUSE;
        dispatchEvent(currentEvent);
    }

    public void resume() {
        currentEvent = Lifecycle.Event.ON_RESUME;
        dispatchEvent(currentEvent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    public void start() {
        currentEvent = Lifecycle.Event.ON_START;
        dispatchEvent(currentEvent);
    }

    public void stop() {
        currentEvent = Lifecycle.Event.ON_STOP;
        dispatchEvent(currentEvent);
    }
}
