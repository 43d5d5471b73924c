/*
 * Hosts the creator-centre entry image and decides its visibility from three local flags plus the
 * host setting. setLocked and setDisplayDisabled only record their flag and force GONE when
 * turning a block on. Clearing either of them does not show the view, so callers follow up with
 * refresh, restore or setDisplay; setEffectMode always refreshes. Taps are checked against
 * canDisplay again.
 */
package com.baidu.ugc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.ugc.creatorcenter.UgcCreatorCenterHelper;
import com.baidu.ugc.utils.OnCompleteListener;

/**
 * The creator-centre entry on the capture screen. It shows only when the host's settings allow it
 * (UgcCreatorCenterHelper.showCreatorCenter) and nothing on the screen has switched it off: it is
 * disabled while recording or in effect mode, and locked until restore() once recording started.
 * A tap calls the bound OnCompleteListener (the screen opens the creator centre).
 */
public class CreatorCenterContainer extends FrameLayout implements View.OnClickListener {

    private ImageView entryView;
    private Activity activity;
    private OnCompleteListener listener;
    /**
     * Set while recording; cleared only by setLocked(false) or restore.
     */
    private boolean locked;
    private boolean displayDisabled;
    private boolean effectMode;

    public CreatorCenterContainer(Context context) {
        this(context, null);
    }

    public CreatorCenterContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatorCenterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        entryView = new ImageView(context);
        addView(entryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is set on the container, so the whole frame is the tap target.
        setOnClickListener(this);
    }

    public void bind(Activity activity, OnCompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Whether the entry may be on screen now. */
    public boolean canDisplay() {
        // Queries UgcCreatorCenterHelper on every call, so a change in the host's settings takes
        // effect at the next refresh, setDisplay or tap.
        return !locked && !displayDisabled && !effectMode && UgcCreatorCenterHelper.showCreatorCenter();
    }

    /** Re-reads the settings and shows or hides the entry. */
    public void refresh() {
        setVisibility(canDisplay() ? View.VISIBLE : View.GONE);
    }

    /** Shows (when allowed) or hides the entry. */
    public void setDisplay(int visibility) {
        // INVISIBLE and GONE requests always pass through. VISIBLE becomes GONE while any block is
        // set.
        if (visibility == View.VISIBLE && !canDisplay()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(visibility);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Clearing the lock leaves the view hidden. The entry comes back only through refresh,
        // restore or setDisplay.
        if (locked) {
            setVisibility(View.GONE);
        }
    }

    public void setDisplayDisabled(boolean disabled) {
        this.displayDisabled = disabled;
        if (disabled) {
            setVisibility(View.GONE);
        }
    }

    public void setDisabled(boolean disabled) {
        setDisplayDisabled(disabled);
    }

    public void setEffectMode(boolean effectMode) {
        this.effectMode = effectMode;
        refresh();
    }

    /** Unlocks after recording and shows the entry again when allowed. */
    public void restore() {
        locked = false;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Rechecks the blocks, so a tap arriving while the entry should be hidden does nothing.
        if (listener != null && canDisplay()) {
            listener.onComplete();
        }
    }
}
