/*
 * Plugin contract: an androidx lifecycle observer that also receives forwarded activity callbacks
 * (new intent, activity result, configuration, permissions, key down), injection hooks for the
 * context, the component manager and services, and initPlugin.
 */
package com.baidu.ugc.arch.api

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import androidx.lifecycle.LifecycleObserver
import com.baidu.ugc.arch.ComponentArchManager

interface IPlugin : LifecycleObserver, ILifecycle {

  fun onNewIntent(intent: Intent)

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

  fun onConfigurationChanged(newConfig: Configuration)

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

  fun injectService()

  fun initPlugin()

  fun injectContext(context: Context)

  fun injectManager(manager: ComponentArchManager)

  fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean

}
