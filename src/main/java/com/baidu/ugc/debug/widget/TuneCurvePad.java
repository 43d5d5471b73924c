/*
 * Builds a control panel around a TuneCurveView by inflating its layout into itself, sending the
 * channel, hide, reset, export and quit buttons to one click handler, and passing curve-change
 * listeners on to the embedded view. While the compare button is held down, the view's listener
 * receives the default curves; on release or cancel it receives the edited curves again, so a
 * preview can switch between the two. Quitting is reported through OnCurveListener, which the host
 * supplies.
 */
package com.baidu.ugc.debug.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;

/**
 * 色彩编辑控制台
 */
public class TuneCurvePad extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so onClick can reach the clipboard service and show a Toast.
     */
    Context context;
    private TuneCurveView curveView;
    private TextView comButton;
    private TextView redButton;
    private TextView greenButton;
    private TextView blueButton;
    private TextView minButton;
    private TextView resetButton;
    private TextView compareButton;
    private TextView outputButton;
    private TextView quitButton;
    private LinearLayout colorBar;

    public TuneCurvePad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs here, so curveView and every button exist before any setter on this pad is
     * called.
     */
    public TuneCurvePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's children are added to this pad and v is the pad
        // itself, so the lookups below search those children.
        View v = inflater.inflate(LayoutIds.tone_curve_pad, TuneCurvePad.this, true);
        curveView = (TuneCurveView) v.findViewById(ViewIds.tone_curve);
        colorBar = (LinearLayout) v.findViewById(ViewIds.tone_color_bar);

        comButton = (TextView) v.findViewById(ViewIds.tone_com);
        redButton = (TextView) v.findViewById(ViewIds.tone_red);
        greenButton = (TextView) v.findViewById(ViewIds.tone_green);
        blueButton = (TextView) v.findViewById(ViewIds.tone_blue);
        minButton  = (TextView) v.findViewById(ViewIds.tone_min);
        resetButton = (TextView) v.findViewById(ViewIds.tone_reset);
        compareButton = (TextView) v.findViewById(ViewIds.tone_compare);
        outputButton = (TextView) v.findViewById(ViewIds.tone_output);
        quitButton = (TextView) v.findViewById(ViewIds.tone_quit);

        // The compare button is left out of these click registrations; it is handled through its
        // own touch listener below.
        comButton.setOnClickListener(this);
        redButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        outputButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        // Consumes every touch on the colour bar, so no touch passes through to views under it.
        colorBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拒绝传递到下层
                return true;
            }
        });
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming here, and handling
        // ACTION_CANCEL as well as ACTION_UP restores the edited curves even when the gesture is
        // taken away.
        compareButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TuneCurveView.OnSelectedCurveListener onSelectedCurveListener = curveView.getOnSelectedCurveListener();
                    if (onSelectedCurveListener != null) {
                        onSelectedCurveListener.onCurveChanged(curveView.getAllDefaultCurveLists());
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    TuneCurveView.OnSelectedCurveListener onSelectedCurveListener = curveView.getOnSelectedCurveListener();
                    if (onSelectedCurveListener != null) {
                        onSelectedCurveListener.onCurveChanged(curveView.getAllCurveLists());
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The four channel buttons map to curve types 0 composite, 1 red, 2 green and 3 blue in
        // TuneCurveView.
        int id = v.getId();
        if (id == ViewIds.tone_com) {
            curveView.setCurCurveType(0);
        } else if (id == ViewIds.tone_red) {
            curveView.setCurCurveType(1);
        } else if (id == ViewIds.tone_green) {
            curveView.setCurCurveType(2);
        } else if (id == ViewIds.tone_blue) {
            curveView.setCurCurveType(3);
        } else if (id == ViewIds.tone_min) {
            // INVISIBLE rather than GONE keeps the curve view's space in the layout, so the
            // buttons do not shift when it is hidden.
            if (curveView.getVisibility() != View.VISIBLE) {
                curveView.setVisibility(View.VISIBLE);
            } else {
                curveView.setVisibility(View.INVISIBLE);
            }
        } else if (id == ViewIds.tone_reset) {            
            curveView.reset();
        } else if (id == ViewIds.tone_output) {
        	// The JSON text from getCurveString becomes the clip content; "curve:" is only the
        	// clip's label.
        	String curve = curveView.getCurveString();
        	ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        	ClipData clipData = ClipData.newPlainText("curve:", curve);
        	manager.setPrimaryClip(clipData);
        	
        	Toast.makeText(context, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
        } else if (id == ViewIds.tone_quit) {
            // Quitting is only reported; the pad does not hide or remove itself.
            if (curveListener != null) {
                curveListener.onQuit();
            }
        }
    }

    public interface OnCurveListener {
        void onQuit();
    }

    /**
     * Stays null until setOnCurveListener is called, and the quit button does nothing until then.
     */
    OnCurveListener curveListener;

    public void setOnCurveListener(OnCurveListener curveListener) {
        this.curveListener = curveListener;
    }

    /**
     * The compare button reads this listener back from the view, so setting it here also makes
     * comparison work.
     */
    public void setOnSelectedCurveListener(TuneCurveView.OnSelectedCurveListener onSelectedCurveListener) {
        this.curveView.setOnSelectedCurveListener(onSelectedCurveListener);
    }
}
