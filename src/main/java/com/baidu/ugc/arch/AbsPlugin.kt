/*
 * Gives IPlugin a base where each callback is empty or returns false, so subclasses override only
 * the hooks they need. ComponentArchManager fills context and manager through the inject methods
 * before initPlugin runs, then adds the plugin as a lifecycle observer, so the annotated methods
 * fire as the host lifecycle moves.
 */
package com.baidu.ugc.arch

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.ugc.arch.api.IPlugin

abstract class AbsPlugin : IPlugin {
    /**
     * Set only by injectContext and manager only by injectManager; reading either before injection
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var context: Context
    protected lateinit var manager: ComponentArchManager

    override fun injectContext(context: Context) {
        this.context = context
    }

    override fun injectManager(manager: ComponentArchManager) {
        this.manager = manager
    }

    override fun injectService() {
    }

    override fun initPlugin() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

    }

    /**
     * Default false reports the key event as not handled by this plugin.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent) {
    }

    /**
     * These annotations make the observed Lifecycle call each method when the matching event is
     * dispatched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
    }
}
