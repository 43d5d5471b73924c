package router;

/**
 * 路由回调接口，用于路由请求处理完成后返回结果。
 * 泛型 Result 表示返回结果类型。
 */
public interface RouteCallback<Result> {
    /**
     * 路由处理结果回调。
     *
     * @param request 发起回调的路由请求
     * @param result  路由处理返回的结果，类型由泛型指定
     */
    public void onResult(RouteRequest request, Result result);
}
