// Stand-in for Glide's SimpleTarget (see com/bumptech/glide/Glide.java): receives the loaded
// resource instead of a view.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {
    /**
     * No failure or clearing callbacks.
     */
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
