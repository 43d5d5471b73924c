/*
 * Declares a panel that creates, binds, shows, hides, attaches and detaches views, and manages its
 * title, enabled state, size, style, hint and reset. Callers can ask isReady before using it.
 */
package capture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.ugc.ReportBuilder;

public interface PreviewPanel {

    boolean isReady();

    void bindItem(ReportBuilder builder, View target, int pos);

    void setViewState(boolean enabled, View target);

    void setTitle(String title);

    void showHint(Context context, boolean useInternalAlbum);

    String getTitle();

    View createView(ViewGroup parent);

    void setEnabled(boolean enabled);

    void setSize(View target, int size);

    void applyStyle(Context ctx, boolean isFolded, View target);

    void reset();

    void showView(View view);

    void hideView(View view);

    void attachView(View view);

    void detachView(View view);
}
