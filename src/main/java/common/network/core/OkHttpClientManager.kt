/*
 * Provides the process-wide OkHttpClient and network config, both created lazily on first use. The
 * client copies the shared library client through newBuilder. It then swaps in the sweeper
 * dispatcher and adds one header interceptor. The network config comes from NetworkLibrary.
 */
package common.network.core

import app.netcore.OkHttpClientHolder
import app.netcore.NetworkLibrary
import app.netconfig.SweeperConfigs
import okhttp3.OkHttpClient

object OkHttpClientManager {

    /**
     * Inserting at index 0 makes the header interceptor run before any application interceptor
     * already present on the base client.
     */
    private val okHttpClientHolder: Lazy<OkHttpClient> =
        lazy {
            val okHttpClient = OkHttpClientHolder
                .getInstance()
                .okHttpClient
                .newBuilder()
                .dispatcher(SweeperConfigs.defaultConfig.dispatcher)
                .apply {
                    interceptors().add(0, sHeaderInterceptor)
                }
                .build()

            okHttpClient
        }

    private val headerInterceptorHolder: Lazy<HeaderInterceptor> =
        lazy { HeaderInterceptor() }

    /**
     * The lazy holder means every client built here shares one HeaderInterceptor instance.
     */
    @JvmStatic
    private val sHeaderInterceptor: HeaderInterceptor
        get() = headerInterceptorHolder.value


    private val globalConfigHolder: Lazy<NetworkConfig> =
        lazy {
            NetworkLibrary.getInstance().networkConfig
        }

    @JvmStatic
    val globalConfig: NetworkConfig
        get() = globalConfigHolder.value

    @JvmStatic
    val okHttpClient: OkHttpClient
        get() = okHttpClientHolder.value

    /**
     * The builder starts from the managed client, so derived clients keep its dispatcher and
     * header interceptor.
     */
    @JvmStatic
    fun newHttpBuilder(): OkHttpClient.Builder {
        return okHttpClient.newBuilder()
    }
}
