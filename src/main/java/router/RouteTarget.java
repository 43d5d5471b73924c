package router;

import android.content.Context;

/**
 * 路由目标接口，用于将路由请求映射到具体的Java类。
 * <p>
 * 该接口的实现类通过注解 {@link Route} 标记路由路径，在路由系统初始化时注册。
 * </p>
 */
public interface RouteTarget {

    /**
     * 返回该路由目标对应的Java类，通常是Activity的class。
     * <p>
     * 路由系统将根据路由请求，将请求转发到返回的类。
     * </p>
     *
     * @return 目标Java类，必须继承自Context（如Activity）
     */
    Class<? extends Context> getTargetClass();
}
