/*
 * Binds a list of effect items into a RecyclerView and turns touches on each item into calls on an
 * EffectCallback. Holding an item for 300 ms starts an effect through onMagicEffectChanged and
 * shows a tinted select mark, and lifting afterwards reports onEffectSelected. A quick tap that
 * stays within touch slop instead shows a tip bubble over the item and reports onEffectRemoved.
 * All items share one set of gesture fields, so only one press is tracked at a time.
 * setRecyclerView must be called before any touch, because onTouch calls the RecyclerView without
 * a null check.
 */
package com.baidu.ugc.sticker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.l0.d.listener.EffectCallback;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectColors;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> implements View.OnTouchListener {
    /**
     * Must be non-null for getItemCount. onBindViewHolder tolerates a null list and out-of-range
     * positions.
     */
    private List<EffectData> items;
    private EffectCallback listener;
    private RecyclerView recyclerView;
    private FrameLayout decorView;
    /**
     * Created on the first tap, reused afterwards, and hidden on every ACTION_DOWN.
     */
    private FrameLayout tipView;
    /**
     * Effect type of the current long press. It is NO_MATCH between gestures and is reset on every
     * release.
     */
    private EffectType selectedType = EffectType.NO_MATCH;
    /**
     * Time of the latest ACTION_DOWN. It also identifies that press for the delayed long-press
     * check.
     */
    private long pressTime = 0;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private float touchSlop;
    /**
     * Set once the delayed long press fires. On release it decides whether onEffectSelected is
     * sent, and during MOVE it keeps the list from scrolling.
     */
    private boolean isLongPressTriggered = false;
    // Flag indicating that there was a down event.
    private boolean isPressed = false;

    class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        ImageView selectMark;

        public EffectViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(ResourceIds.iv_effect);
            title = (TextView) view.findViewById(ResourceIds.tv_name);
            selectMark = (ImageView) view.findViewById(ResourceIds.iv_effect_select);
            // The adapter is the touch listener for every item view, so all items share its
            // gesture state.
            view.setOnTouchListener(EffectAdapter.this);
        }
    }

    public EffectAdapter(List<EffectData> items, Context context) {
        this.items = items;
        // Scaled touch slop from the application context: movement smaller than this still counts
        // as a tap.
        touchSlop = ViewConfiguration.get(AppContextUtil.getContext()).getScaledTouchSlop();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_video_effect, null));
    }

    public void setEffectListener(EffectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        if (items == null || position < 0 || position > items.size() - 1) {
            return;
        }
        EffectData effect = items.get(position);
        if (effect == null) {
            return;
        }

        holder.thumbnail.setImageResource(effect.imageRes);
        if (holder.thumbnail.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable)holder.thumbnail.getBackground()).setColor(AppContextUtil.getContext().getResources().getColor(ColorIds.color_0FFFFFFF));
        }
        holder.title.setText(effect.title);
        // The holder is stored as the plain tag so onTouch can reach selectMark. The bound
        // position is stored under the iv_effect key so getItemAt can map the view back to its
        // item.
        holder.itemView.setTag(holder);
        holder.itemView.setTag(ResourceIds.iv_effect,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onTouch(final View itemView, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hideTip();
                // Record the down event and start the long press timer.
                pressTime = System.currentTimeMillis();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                isPressed = true;

                // After 300ms it counts as a long press if:
                //   a) the finger is still down.
                //   b) no newer down event has happened.
                final long pressedAt = pressTime;
                // Example: down at 1000 ms, up at 1100, down again at 1200. The first runnable
                // runs at 1300, sees pressTime 1200 instead of 1000, and does nothing. Finger
                // movement is not checked here; only isPressed and pressTime decide.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPressed && pressTime == pressedAt) {
                            EffectData effectData = getItemAt(itemView);
                            if (effectData != null) {
                                // long press begin
                                final BaseEffect effect = createEffect(effectData.effectType);
                                effect.baseType = 1;
                                selectedType = effect.effectType;
                                if (listener != null) {
                                    listener.onMagicEffectChanged(effect, effectData);
                                }
                                if (itemView.getTag() instanceof EffectViewHolder) {
                                    EffectViewHolder holder = (EffectViewHolder) itemView.getTag();
                                    // Tints the mark with the effect's color at alpha 77 on the
                                    // 0–255 scale.
                                    if (holder.selectMark.getBackground() instanceof GradientDrawable) {
                                        ((GradientDrawable) holder.selectMark.getBackground()).setColor(EffectColors.colorOf(effectData.effectType));
                                        ((GradientDrawable) holder.selectMark.getBackground()).setAlpha(77);
                                    }
                                    holder.selectMark.setVisibility(View.VISIBLE);
                                }
                                isLongPressTriggered = true;
                            }
                        }
                    }
                }, 300L);
                // Keeps the RecyclerView from intercepting while the press is undecided, so the
                // item keeps receiving MOVE and UP.
                recyclerView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL takes the same path as UP, so a short cancel within slop also
                // counts as a tap.
                EffectData effectData = getItemAt(itemView);
                // short press (single click)
                if (isWithinTouchSlop(motionEvent) && !isLongPressTriggered && System.currentTimeMillis() - pressTime < 300L) {
                    // A tap needs three things: no movement beyond slop, no long press, and under
                    // 300 ms since down. For example, an up at 250 ms after 5 px of movement with
                    // slop 16 qualifies.
                    showTip(itemView);
                    if (effectData != null) {
                        final BaseEffect effect = createEffect(effectData.effectType);
                        if (listener != null && effect != null) {
                            listener.onEffectRemoved(effect.effectType, effectData);
                        }
                    }
                }
                recyclerView.requestDisallowInterceptTouchEvent(false);
                // Clearing isPressed makes any pending long-press runnable for this press do
                // nothing.
                isPressed = false;
                // selectedType still holds the long-pressed type here, because it is reset only
                // after this call.
                if (listener != null && isLongPressTriggered) {
                    listener.onEffectSelected(selectedType, effectData);
                }
                isLongPressTriggered = false;
                selectedType = EffectType.NO_MATCH;
                if (itemView.getTag() instanceof EffectViewHolder) {
                    EffectViewHolder holder = (EffectViewHolder) itemView.getTag();
                    holder.selectMark.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While the finger stays within slop, or once a long press is active, the list may
                // not intercept. If the finger moves past slop before a long press, interception
                // is allowed so the list can scroll, and the item then receives ACTION_CANCEL.
                if (isWithinTouchSlop(motionEvent) || isLongPressTriggered) {
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                } else {
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                //Do nothing
        }
        // Always consumes the event so the item keeps getting the rest of the gesture.
        return true;
    }

    private EffectData getItemAt(View itemView) {
        // A view that was never bound has no Integer tag and yields null.
        if (itemView.getTag(ResourceIds.iv_effect) instanceof Integer) {
            int index = (int)itemView.getTag(ResourceIds.iv_effect);
            return ListUtils.getItemAt(items, index);
        }
        return null;
    }

    private boolean isWithinTouchSlop(MotionEvent motionEvent) {
        final float x = Math.abs(motionEvent.getX() - downX);
        final float y = Math.abs(motionEvent.getY() - downY);
        // Checks each axis separately with strict bounds. With slop 16, a move of (10, 15) is
        // within, but (16, 0) is not.
        return x < touchSlop && y < touchSlop;
    }

    private BaseEffect createEffect(EffectType effectType) {
        // Only SCALE_BIG and SOUL_OUT get start and end percentages and a duration of 500. Every
        // other type, NO_MATCH included, gets a bare effect carrying just its type.
        switch (effectType) {
            case SCALE_BIG:
                BaseEffect scaleEffect = new BaseEffect();
                scaleEffect.effectType = EffectType.SCALE_BIG;
                scaleEffect.startPercentage = 0;
                scaleEffect.endPercentage = 30f;
                scaleEffect.duration = 500;
                return scaleEffect;
            case SOUL_OUT:
                BaseEffect distortionEffect = new BaseEffect();
                distortionEffect.effectType = EffectType.SOUL_OUT;
                distortionEffect.startPercentage = 0f;
                distortionEffect.endPercentage = 40f;
                distortionEffect.duration = 500;
                return distortionEffect;
            case NO_MATCH:
            default:
                BaseEffect noEffect = new BaseEffect();
                noEffect.effectType = effectType;
                return noEffect;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void showTip(final View anchor) {
        if (tipView == null) {
            // Built once: a FrameLayout with the tip background and a centered single-line label,
            // added hidden to the window's decor view. The anchor's context must be an Activity
            // for the decor lookup.
            tipView = new FrameLayout(anchor.getContext());
            tipView.setBackgroundResource(DrawableIds.icon_record_tip);

            TextView textView = new TextView(anchor.getContext());
            textView.setText(StringRes.touch_add_effect);
            textView.setTextColor(anchor.getContext().getResources().getColor(ColorIds.white));
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimensionPixelSize(DimenIds.fontsize26));

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            textParams.leftMargin = ResUtils.getDimensionPixelSize(DimenIds.ds24);
            textParams.rightMargin = ResUtils.getDimensionPixelSize(DimenIds.ds24);
            tipView.addView(textView, textParams);

            if (decorView == null) {
                decorView = (FrameLayout) ((Activity) anchor.getContext()).getWindow().getDecorView();
            }
            FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tipView.setVisibility(View.GONE);
            decorView.addView(tipView, tipParams);
        }

        // Posted so the tip has been laid out and getMeasuredWidth is valid when placing it.
        tipView.post(new Runnable() {
            @Override
            public void run() {
                // If the anchor's parent-relative left or right lies outside the display width,
                // the tip is hidden instead of placed.
                if (anchor.getLeft() < 0 || anchor.getRight() > ScreenUtils.getDisplayWidth()) {
                    tipView.setVisibility(View.GONE);
                    return;
                }
                int w = tipView.getMeasuredWidth();
                int[] locations = new int[2];
                anchor.getLocationOnScreen(locations);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                // By default the tip sits ds80 right of the anchor's screen x and ds74 above its
                // screen y.
                params.leftMargin = locations[0] + ResUtils.getDimensionPixelSize(DimenIds.ds80);
                params.topMargin = locations[1] - ResUtils.getDimensionPixelSize(DimenIds.ds74);
                // Example: display 1080, tip width 300, anchor at x 900 with width 120, and ds80
                // resolving to 80 px. The default gives 980 + 300 > 1080. Since 900 + 120 - 80 =
                // 940 fits on screen, leftMargin becomes 900 + 120 - 300 - 80 = 640 and the
                // right-down background is used.
                if (params.leftMargin + w > ScreenUtils.getDisplayWidth()) {
                    //自动贴边向右对齐
                    if (locations[0] + anchor.getMeasuredWidth() - ResUtils.getDimensionPixelSize(DimenIds.ds80) > ScreenUtils.getDisplayWidth()) {
                        // icon 已超出屏幕右边界，tip 整体贴右边
                        params.leftMargin = ScreenUtils.getDisplayWidth() - w;
                    } else {
                        params.leftMargin = locations[0] + anchor.getMeasuredWidth() - w - ResUtils.getDimensionPixelSize(DimenIds.ds80);
                    }
                    tipView.setBackgroundResource(DrawableIds.icon_record_tip_right_down);
                } else {
                    // Resets the default background, since an earlier tap may have switched to the
                    // right-down one.
                    tipView.setBackgroundResource(DrawableIds.icon_record_tip);
                }
                tipView.setLayoutParams(params);
                tipView.setVisibility(View.VISIBLE);
            }
        });
    }
}
