package provider.lazy;

import java.util.List;

import provider.Provider;

/**
 * 懒加载列表的简单本地实现类。
 *
 * <p>该类支持通过 Provider 配置一个数据源，延迟获取列表内容。</p>
 *
 * <p>支持以下两种数据提供方式：</p>
 * <ul>
 *     <li><b>provider</b>：可通过 {@link #setProvider(Provider)} 配置，优先级最高。</li>
 *     <li><b>fallbackProvider</b>：若未设置主 provider，则使用此 fallback。</li>
 * </ul>
 *
 * <p>适用于延迟初始化、数据可变更的场景，比如从不同来源获取列表数据。</p>
 *
 * @param <T> 列表中存储的元素类型
 */
public class LazyListImpl<T> implements LazyList<T> {

    /**
     * 缓存的列表对象，延迟加载后将保存在此字段中。
     */
    public List<T> value;

    /**
     * 主数据提供器，外部可以通过 {@link #setProvider(Provider)} 设置。
     * 若设置后，会在下次调用 getList() 时重新加载数据。
     */
    public Provider<List<T>> provider;

    /**
     * 后备数据提供器（fallback），当未设置主提供器时使用，其结果不缓存。
     */
    public Provider<List<T>> fallbackProvider;

    /**
     * 工厂方法：创建一个 {@link LazyListImpl} 实例。
     *
     * @return 新的 LazyListImpl 实例
     */
    public static LazyListImpl create() {
        return new LazyListImpl<>();
    }

    /**
     * 返回列表内容，延迟加载策略如下：
     * <ol>
     *     <li>若 value 已存在，直接返回；</li>
     *     <li>若设置了 provider，优先使用它加载数据；</li>
     *     <li>若 provider 不存在，则尝试使用 fallbackProvider；</li>
     *     <li>都没有则返回 null。</li>
     * </ol>
     *
     * @return 当前列表内容，可能为空或 null
     */
    @Override
    public List<T> getList() {
        // A non-null cached value wins, even when a newer provider is waiting; setProvider clears
        // the cache to switch sources.
        if (value != null) {
            return value;
        }

        if (provider != null) {
            // The primary provider's result is cached. If it returns null, the next call asks the
            // provider again.
            value = provider.get();
            return value;
        }

        if (fallbackProvider != null) {
            // The fallback result is not cached, so every call invokes the fallback again.
            return fallbackProvider.get();
        }

        return null;
    }

    /**
     * 设置用于加载列表数据的 provider。
     * 调用后将重置 value，确保下一次调用 {@link #getList()} 会重新延迟加载。
     *
     * @param provider 用于获取列表的数据提供器
     */
    @Override
    public void setProvider(Provider<List<T>> provider) {
        this.provider = provider;
        // Clearing the cache here makes the next getList read from the new provider instead of
        // stale data.
        this.value = null; // 重置缓存，强制延迟加载新数据
    }
}
