/*
 * assertShown is the core check, and assertLeavesShown applies it to every visible image and text
 * found by walking a tree of views. press drives a touch through the root view and then runs the
 * main looper, so any work the touch posted is done before the caller asserts. draws decides
 * whether a view has visible content, recursing into groups.
 */
package common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/** A screen's controls show: each is on screen, bigger than 0x0 and draws an image, a word or a background; a finger reaches them through the window. */
public final class ShownControls {
    private ShownControls() {
    }

    public static void assertShown(View... controls) {
        for (View control : controls) {
            assertNotNull(control);
            // Views without an id are named by toString, since getResourceEntryName needs a real
            // resource id.
            String name = control.getId() == View.NO_ID ? control.toString()
                    : control.getResources().getResourceEntryName(control.getId());
            // isShown also requires every ancestor to be visible and the view to be attached to a
            // window, so a hidden parent fails this check.
            assertTrue(name + " is shown", control.isShown());
            assertTrue(name + " is " + control.getWidth() + "x" + control.getHeight(),
                    control.getWidth() > 0 && control.getHeight() > 0);
            assertTrue(name + " draws something", draws(control));
        }
    }

    /** A finger put down on the window at a control's centre, moved dx to the right and lifted (dx 0: a tap). */
    public static void press(View control, float dx) {
        // The centre is taken in window coordinates, which is what the root view's
        // dispatchTouchEvent receives, not the view's own left and top.
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // Down, move and up share the down time t, with event times 50 and 100 ms after it.
        long t = SystemClock.uptimeMillis();
        View window = control.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Clicks and other work the touch posted to the main looper run before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each visible image and word under a view that builds its own controls (no ids) shows. */
    public static void assertLeavesShown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Invisible and gone children are skipped along with everything under them. Other
            // groups are entered recursively.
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
        // An invisible view draws nothing, whatever its content.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A background counts as drawing for every kind of view, before any type-specific test.
        if (view.getBackground() != null) {
            return true;
        }
        // DraweeView is tested before ImageView because a DraweeView is an ImageView and would
        // otherwise pass on whatever getDrawable returns.
        if (view instanceof DraweeView) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) ((DraweeView<?>) view).getHierarchy();
            Object image = ((ImageView) view).getDrawable();
            // && binds before ||, so this reads: a placeholder is set, or a drawable exists that
            // is not the hierarchy's own top-level drawable.
            return hierarchy.hasPlaceholderImage() || image != null && image != hierarchy.getTopLevelDrawable();
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        // Text counts only when non-empty; a TextView with only a hint or compound drawables draws
        // nothing here unless it has a background.
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            // A group draws if any child does, by the same rules applied recursively.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (draws(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
