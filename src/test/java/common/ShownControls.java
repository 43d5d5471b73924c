package common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/** A screen's controls show: each is on screen, bigger than 0x0 and draws an image, a word or a background. */
public final class ShownControls {
    private ShownControls() {
    }

    public static void assertShown(View... controls) {
        for (View control : controls) {
            assertNotNull(control);
            String name = control.getId() == View.NO_ID ? control.toString()
                    : control.getResources().getResourceEntryName(control.getId());
            assertTrue(name + " is shown", control.isShown());
            assertTrue(name + " is " + control.getWidth() + "x" + control.getHeight(),
                    control.getWidth() > 0 && control.getHeight() > 0);
            assertTrue(name + " draws something", draws(control));
        }
    }

    /** Each visible image and word under a view that builds its own controls (no ids) shows. */
    public static void assertLeavesShown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof ImageView || child instanceof TextView) {
                    assertShown(child);
                } else if (child instanceof ViewGroup) {
                    assertLeavesShown((ViewGroup) child);
                }
            }
        }
    }

    /** For a group: one of its visible children draws. */
    private static boolean draws(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getBackground() != null) {
            return true;
        }
        if (view instanceof DraweeView) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) ((DraweeView<?>) view).getHierarchy();
            Object image = ((ImageView) view).getDrawable();
            return hierarchy.hasPlaceholderImage() || image != null && image != hierarchy.getTopLevelDrawable();
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (draws(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
