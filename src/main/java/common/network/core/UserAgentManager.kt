/*
 * Builds the User-Agent string and caches it in memory and in a file under the cache directory.
 * initUserAgent runs only on the main thread. It first reads the file, and when that yields
 * nothing, it builds a fresh value in this order: the WebView agent, then http.agent, then a fixed
 * Chrome string, each followed by the app suffix. Callers on other threads block until the main
 * thread has done the work. invalidate clears both caches, so the next getUserAgent builds a new
 * value.
 */
package common.network.core

import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebSettings
import app.netcore.NetworkLibrary
import channel.util.FileWriteTask
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.CountDownLatch

object UserAgentManager {

    /**
     * Reads the network config when this object is first initialised, not on each use.
     */
    private val mGlobalConfig = OkHttpClientManager.globalConfig

    private val configHolder: Lazy<ExtraConfig> =
        lazy {
            NetworkLibrary.getInstance().networkHelper
        }

    private val config: ExtraConfig
        get() = configHolder.value

    /**
     * The empty string means "not computed yet"; initUserAgent writes this field only on the main
     * thread.
     */
    private var userAgent = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun buildFullUserAgent(): String {
        // Built fresh on each call and never cached, unlike getUserAgent.
        return "${buildChromeUserAgent()} ${apkType()}"
    }

    @JvmStatic
    private fun apkType(): String {
        // Pairs such as ("a","1") and ("b","2") become "a/1 b/2".
        val version = config.extraHeaders.joinToString(" ") { "${it.first}/${it.second}" }

        return String.format("%s (Exampleco; P1 %s)", version, Build.VERSION.RELEASE)
    }

    @JvmStatic
    private fun buildChromeUserAgent(): String {
        return "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; Android Phone Build/${Build.ID}; wv) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 " +
            "Chrome/55.0.2883.91 Mobile Safari/537.36"
    }

    @JvmStatic
    private fun getSystemUserAgent(): String {
        var userAgent: String? = null
        userAgent = System.getProperty("http.agent")
        return userAgent ?: ""
    }

    @JvmStatic
    private fun getWebViewUserAgent(): String {
        var agent: String
        agent = try {
            WebSettings.getDefaultUserAgent(mGlobalConfig.context)
        } catch (e: Exception) {
            ""
        }
        return agent
    }

    @JvmStatic
    private fun getUserAgentFile(): File {
        val userAgentDir = config.cacheDir

        if (!userAgentDir.exists()) {
            userAgentDir.mkdirs()
        }

        // The file name changes with the app version, the OS release or the header values. For
        // example, version "1.2|3", release "13" and header values "1","2" give "1.2-3-13-1-2".
        // After an upgrade the old file is no longer read.
        return File(userAgentDir, String.format(
            "%s-%s-%s",
            mGlobalConfig.appVersion.replace('|', '-'),
            Build.VERSION.RELEASE,
            config.extraHeaders.joinToString("-") { it.second }))
    }

    @JvmStatic
    private fun fetchUserAgent(): String {
        // 取webview的user agent
        var isPersisted = false

        var baseUserAgent = ""
        // The WebView agent is tried only when no app id is set; otherwise the value falls through
        // to http.agent.
        baseUserAgent = if (TextUtils.isEmpty(mGlobalConfig.appId)) {
            // 如果没有APP_ID，我们再用webview的user agent
            getWebViewUserAgent()
        } else {
            ""
        }
        // 如果webview没有拿到，我们再用http.agent
        if (TextUtils.isEmpty(baseUserAgent)) {
            baseUserAgent = getSystemUserAgent()
        } else {
            // user agent由webview取得，将内容持久化
            isPersisted = true
        }

        // 如果系统也没有user agent，我们就再用一个mobilesafari的user agent
        if (TextUtils.isEmpty(baseUserAgent)) {
            baseUserAgent = buildChromeUserAgent()
        }

        val userAgent = String.format("%s %s", baseUserAgent, apkType())

        // Only an agent taken from the WebView is persisted, and the file is written on the thread
        // pool without waiting.
        if (isPersisted) {
            FileWriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userAgent, getUserAgentFile())
        }

        return userAgent
    }

    @JvmStatic
    private fun readCachedUserAgent(): String {
        // Any read error, including a missing file, gives "", which makes initUserAgent fall
        // through to fetchUserAgent.
        return try {
            getUserAgentFile().readText(Charset.forName("utf-8"))
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    private fun assertMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("请在UI线程使用该方法")
        }
    }

    @JvmStatic
    private fun assertNotMainThread() {
        if (isMainThread()) {
            throw IllegalStateException("请在UI线程使用该方法")
        }
    }

    @JvmStatic
    private fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    @JvmStatic
    private fun runOnMainThread(action: () -> Unit) {
        // Blocking the main thread on a latch that only the main thread can release would hang it.
        assertNotMainThread()

        val latch = CountDownLatch(1)

        mainHandler.post(object : Runnable {
            override fun run() {
                action()
                latch.countDown()
            }
        })

        // The calling thread waits here until the posted action has run.
        latch.await()
    }

    @JvmStatic
    fun initUserAgent() {
        assertMainThread()

        // The file cache is checked before the more expensive fetch; a value already in memory
        // skips both steps.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readCachedUserAgent()
        }

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = fetchUserAgent()
        }
    }

    @JvmStatic
    fun getUserAgent(): String {
        if (TextUtils.isEmpty(userAgent)) {
            if (isMainThread()) {
                initUserAgent()
            } else {
                runOnMainThread {
                    initUserAgent()
                }
            }
        }

        return userAgent
    }

    @JvmStatic
    fun invalidate() {
        // On another thread this posts itself to the main thread, where the first branch runs, and
        // blocks until it is done.
        if (isMainThread()) {
            userAgent = ""
            getUserAgentFile().delete()
        } else {
            runOnMainThread {
                invalidate()
            }
        }
    }

}
