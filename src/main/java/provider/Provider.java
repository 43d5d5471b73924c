package provider;

/**
 * 提供类型为 T 的实例。
 *
 * <p>用于延迟初始化、对象获取等场景，解耦对象的创建或获取逻辑。</p>
 *
 * @param <T> 提供的实例类型
 */
public interface Provider<T> {
    /**
     * Each call may create a new value or return a shared one, depending on the implementation.
     */
    T get();
}
