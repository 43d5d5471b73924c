/*
 * Supplies the route handler list by loading each listed class by name and instantiating it. A
 * class that is absent, fails to link, is not a RouteHandler, or cannot be constructed is skipped,
 * and the rest still load. Every get builds fresh instances, in array order.
 */
package router.handler;

import java.util.ArrayList;
import java.util.List;

import provider.Provider;

/**
 * Lists one instance of each route handler of the app. Handlers are named here rather than
 * imported, so that the router does not depend on the screens they open; a handler whose class is
 * not in the build is left out.
 */
public class RouteHandlerProvider implements Provider<List<RouteHandler>> {

    /**
     * The order here is the order of the returned list. An entry that is not a RouteHandler
     * subclass is ignored rather than reported.
     */
    static final String[] HANDLERS = {
            "com.baidu.ugc.route.ShootRoute",
            "com.baidu.ugc.route.PublishRoute",
            "com.baidu.ugc.route.KSongSelectRoute",
            "com.baidu.ugc.route.FamilyScanningRoute",
            "com.baidu.ugc.route.CartoonProduceRoute",
            "com.baidu.ugc.browser.scheme.matcher.CloseScheme",
            "com.baidu.ugc.browser.scheme.matcher.CollectionSelectScheme",
            "com.baidu.ugc.browser.scheme.matcher.TopicSelectScheme",
            "com.baidu.ugc.browser.scheme.matcher.GoodsSelectScheme",
            "com.baidu.ugc.browser.scheme.matcher.ToastScheme",
            "com.baidu.ugc.browser.scheme.matcher.MultimediaScheme",
            "com.baidu.ugc.browser.scheme.matcher.EditPreviewScheme",
            "com.baidu.ugc.browser.scheme.matcher.PreviewScheme",
            "com.baidu.ugc.browser.scheme.matcher.SelectCoverScheme",
            "com.baidu.ugc.localfile.scheme.AlbumSchemeHandler",
            "com.baidu.ugc.draft.route.DraftListRouteHandler",
            "com.baidu.ugc.scheme.music.MusicListSchemeHandler",
    };

    @Override
    public List<RouteHandler> get() {
        List<RouteHandler> handlers = new ArrayList<>();
        for (String name : HANDLERS) {
            try {
                Class<?> clazz = Class.forName(name);
                // Checked before construction, so an unrelated class on the list is never
                // instantiated.
                if (RouteHandler.class.isAssignableFrom(clazz)) {
                    // Class.newInstance needs an accessible no-arg constructor. Without one, it
                    // throws into the ReflectiveOperationException branch below.
                    handlers.add((RouteHandler) clazz.newInstance());
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // not in this build
            } catch (ReflectiveOperationException e) {
                // no public no-arg constructor: the router could not run it either
            }
        }
        // The list is empty when none of the listed classes is present.
        return handlers;
    }
}
