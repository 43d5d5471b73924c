package provider.lazy;

import java.util.List;

import provider.Provider;

/**
 * 延迟初始化列表（懒加载列表），支持从外部提供器动态加载数据。
 *
 * @param <T> 列表元素类型
 */
public interface LazyList<T> {

    /**
     * 获取当前列表内容；若尚未加载，可能会触发延迟加载逻辑。
     *
     * @return 当前列表，可能为 null 或空列表
     */
    List<T> getList();

    /**
     * 设置用于加载列表数据的 Provider。
     * 在下次访问 {@link #getList()} 时，将使用该 Provider 获取数据。
     *
     * @param provider 列表数据提供器
     */
    void setProvider(Provider<List<T>> provider);
}
