package router.env;

import android.app.Activity;

import java.util.List;

import router.RouteTarget;
import router.handler.RouteHandler;

/**
 * 路由环境抽象类，负责提供路由相关的资源（如目标列表、Activity 列表、处理器等），
 * 通过单例模式管理环境实例。
 *
 * <p>子类需实现具体的环境初始化逻辑，提供以下资源：
 * <ul>
 *     <li>自定义路由目标列表（RouteTarget）</li>
 *     <li>支持路由跳转的 Activity 列表</li>
 *     <li>处理路由请求的 Handler 列表</li>
 * </ul>
 * </p>
 */
public abstract class RouterEnvironment {

    /**
     * Not volatile and never assigned in this class, so getInstance throws until a subclass or
     * setup code sets it.
     */
    private static RouterEnvironment instance;

    /**
     * 获取当前路由环境的单例实例。
     *
     * @return RouterEnvironment 实例
     * @throws IllegalStateException 如果尚未初始化环境实例
     */
    public static RouterEnvironment getInstance() {
        // Read once into a local so the null check and the return see the same reference.
        RouterEnvironment current = instance;
        if (current == null) {
            throw new IllegalStateException("未初始化");
        }
        return current;
    }

    /**
     * 获取应用内所有路由目标（RouteTarget）列表。
     *
     * @return 路由目标列表
     */
    public abstract List<RouteTarget> getRouteTargets();

    /**
     * 获取支持路由跳转的 Activity 列表。
     * 这些 Activity 将被 RouterProviders 收集并注入到路由系统。
     *
     * @return Activity 列表
     */
    public abstract List<Activity> getActivities();

    /**
     * 获取路由处理器（RouteHandler）列表。
     * 这些 Handler 负责处理特定路由请求的具体逻辑。
     *
     * @return RouteHandler 列表
     */
    public abstract List<RouteHandler> getRouteHandlers();

}
