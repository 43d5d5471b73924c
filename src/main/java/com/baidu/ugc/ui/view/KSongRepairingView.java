/*
 * Full-area overlay for a karaoke repair step with three mutually exclusive layers: progress,
 * network error and server error. The show methods switch which layer is visible and reveal the
 * close button only with an error layer. setProgress updates the text and bar, and taps on close,
 * cancel and the two retry buttons are forwarded to one optional KSongRepairingListener.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;

public class KSongRepairingView extends RelativeLayout implements View.OnClickListener {

    Context context;

    View loadingLayout;
    View netErrorLayout;
    View serverErrorLayout;

    ImageView closeButton;

    TextView loadingText;
    ProgressBar progressBar;

    TextView cancelButton;
    TextView retryButton;
    TextView serverRetryButton;
    private KSongRepairingListener listener;

    public KSongRepairingView(Context context) {
        this(context, null);
    }

    public KSongRepairingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongRepairingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot true returns this view, so rootView and this are the same
        // object.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.ksong_loading_layout, this, true);
        loadingLayout = rootView.findViewById(ResourceIds.loading_layout);
        netErrorLayout = rootView.findViewById(ResourceIds.net_error_layout);
        serverErrorLayout = rootView.findViewById(ResourceIds.server_layer_error);
        closeButton = rootView.findViewById(ResourceIds.iv_close);

        loadingText = rootView.findViewById(ResourceIds.loading_text);
        progressBar = rootView.findViewById(ResourceIds.loading_progress);

        cancelButton = rootView.findViewById(ResourceIds.loading_cancel);
        retryButton = rootView.findViewById(ResourceIds.error_btn_retry);
        serverRetryButton = rootView.findViewById(ResourceIds.server_error_btn_retry);
        closeButton.setOnClickListener(this);
        // Hidden at first; only the two error methods show it.
        closeButton.setVisibility(GONE);
        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        serverRetryButton.setOnClickListener(this);
        // Makes the overlay itself clickable so it takes touches that would otherwise reach views
        // behind it.
        rootView.setOnClickListener(this);

        // Starts the text and bar at 0%.
        setProgress(0);
    }

    /**
     * Progress layer only, with the close button hidden.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        netErrorLayout.setVisibility(GONE);
        serverErrorLayout.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    /**
     * The server error layout is hidden here too; showRepairServerError shows it.
     */
    public void showNetError() {
        loadingLayout.setVisibility(GONE);
        serverErrorLayout.setVisibility(GONE);
        netErrorLayout.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each tap is dropped when no listener is set.
        int id = v.getId();
        if (id == ResourceIds.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == ResourceIds.loading_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == ResourceIds.error_btn_retry) {
            if (listener != null) {
                listener.onRetry();
            }
        } else if (id == ResourceIds.server_error_btn_retry) {
            if (listener != null) {
                listener.onServerRetry();
            }
        }
    }

    public void setKSongRepairingViewListener(KSongRepairingListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored, leaving the previous text and bar.
        if (progress < 0 || progress > 100) {
            return;
        }
        // The number is formatted with a percent sign into the repair-progress string, so 45
        // becomes "45%".
        loadingText.setText(context.getResources().getString(StringRes.ugc_k_song_repair_progress, String.valueOf(progress) + "%"));
        progressBar.setProgress(progress);
    }

    /** The repair server failed: its error layout (with retry) and the close button. */
    public void showRepairServerError() {
        loadingLayout.setVisibility(GONE);
        netErrorLayout.setVisibility(GONE);
        serverErrorLayout.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * Callbacks for the close, cancel, network retry and server retry buttons; close is only
     * visible once an error layer is shown.
     */
    public interface KSongRepairingListener {
        void onCancel();

        void onServerRetry();

        void onRetry();

        void onClose();
    }
}
