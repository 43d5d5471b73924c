package router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由注解，用于标识路由目标的路径信息。
 * <p>
 * 标注在类（通常是实现了 RouteTarget 接口的类）上，
 * 路由系统会扫描该注解来收集路由映射。
 * </p>
 *
 * <p>示例：</p>
 * <pre>
 * &#064;Route(path = "/home")
 * public class HomeTarget implements RouteTarget {
 *
 * }
 * </pre>
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    /**
     * 路由的 path 路径，如 "/home"，与 scheme、host 一起组成路由的 key。
     *
     * @return 路由路径字符串
     */
    String path() default "";

    String host() default "";

    // The default "*" stands for the configured scheme (RouteRequest.getSchemeConfig()).
    String scheme() default "*";
}
