/*
 * A bottom-anchored dialog for editing text, with a live character counter and optional header
 * buttons and footer. The caller sets the hint, draft, length limit, header, footer and listener
 * before showing it, because onCreateView reads those fields only once when it builds the view.
 * Typing updates the counter and reports each change to the IEditInput listener. The back key, the
 * edit text's own back callback, the IME Done/Send or Enter key, and the two header buttons all
 * close it through dismiss(), which hides the soft keyboard. The header buttons also report cancel
 * or OK to the listener afterwards.
 */
package com.baidu.ugc.publish.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.UIUtils;

public class PublishInputDialog extends DialogFragment implements View.OnClickListener, PublishEditText.BDCommitBackListener {
    public static String TAG = "PublishInputDialog";

    /**
     * It can come from setIEditInputListener or from the host activity in onAttach. Because
     * onAttach runs during show, a host that implements IEditInput replaces a listener set
     * earlier.
     */
    private IEditInput mListener;
    private Context mContext;
    private CharSequence mDraft = "";
    /**
     * Set once the fragment is paused and never cleared.
     */
    private boolean mHasOperation = false;
    private BaseActivity mAttachedActivity;
    //评论输入框
    private PublishEditText mCommentEditText;
    private RelativeLayout mRootView;
    private TextView mStatisticsText;
    private TextView mFootTextView;
    private TextView mEditCancelBtn;
    private TextView mEditOkBtn;
    private CharSequence mEditTextHint;
    private CharSequence mFootText;
    private static final int SEND_FROM_BUTTON = 0;
    private int mEditLimitNum;
    private boolean mHeaderVisible;
    private boolean mFooterVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (mContext instanceof Activity) {
            // The context is cast to BaseActivity, so the host activity must be a BaseActivity.
            mAttachedActivity = ((BaseActivity) mContext);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof IEditInput) {
            mListener = ((IEditInput) getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Applied in onStart, when the dialog's window is in place, so that the area behind the
        // dialog is dimmed by half.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        mRootView = (RelativeLayout) inflater.inflate(R.layout.view_publish_input_dialog, container, false);
        mRootView.setFocusableInTouchMode(true);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the bottom edge at full width, with its height following the
        // content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mRootView.setFocusableInTouchMode(true);
        // Consumes only the key-down of Back, so the matching key-up does not also reach the
        // dialog.
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissWithDraft();
                    return true;
                }
                return false;
            }
        });
        mCommentEditText = mRootView.findViewById(R.id.detail_add_comment_edittext);
        mStatisticsText = mRootView.findViewById(R.id.publish_restrict);
        mEditCancelBtn = mRootView.findViewById(R.id.publish_dialog_edit_cancel);
        mEditOkBtn = mRootView.findViewById(R.id.publish_dialog_edit_ok);
        mFootTextView = mRootView.findViewById(R.id.publish_dialog_footer_text);
        mCommentEditText.setText(mDraft);
        if (!TextUtils.isEmpty(mEditTextHint)) {
            mCommentEditText.setHint(mEditTextHint);
        }
        // Uses the limit given to setEditLimitNum; if that was never called the limit is 0 and the
        // filter admits no characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(mEditLimitNum)};
        mCommentEditText.setFilters(filters);
        // Buttons are wired only when the header is enabled; otherwise the layout's own visibility
        // applies.
        if (mHeaderVisible) {
            mEditCancelBtn.setVisibility(View.VISIBLE);
            mEditOkBtn.setVisibility(View.VISIBLE);
            mEditCancelBtn.setOnClickListener(this);
            mEditOkBtn.setOnClickListener(this);
        }
        if (mFooterVisible) {
            mFootTextView.setVisibility(View.VISIBLE);
            mFootTextView.setText(TextUtils.isEmpty(mFootText) ? "" : mFootText);
        }
        mCommentEditText.setBackListener(this);
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter is refreshed on every change, and the listener then receives the
                // full current text, not just the changed part.
                commentNumOfWords(charSequence);
                if (mListener != null) {
                    mListener.onEditInput(mCommentEditText.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches the Done or Send IME actions, or a hardware Enter key on key-down. event
                // is null for IME actions, hence the check.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        FrameLayout.LayoutParams lpDesc =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDesc.gravity = Gravity.CENTER;
        // Sizes the field for the current orientation; this must come after findViewById, since
        // setOrientation throws while the field is null.
        setOrientation(mContext.getResources().getConfiguration().orientation);
        mCommentEditText.requestFocus();
        // Fills in the counter for the restored draft before any typing happens.
        commentNumOfWords(mDraft);
        adjustMultiViewMode();
        return mRootView;
    }

    public void setHintText(CharSequence hintText) {
        mEditTextHint = hintText;
    }

    public void setHeaderVisible(boolean visible) {
        mHeaderVisible = visible;
    }

    public void setFooter(boolean visible, String footerText) {
        mFooterVisible = visible;
        mFootText = footerText;
    }

    public void setEditLimitNum(int num) {
        mEditLimitNum = num;
    }

    public void setIEditInputListener(IEditInput listener) {
        mListener = listener;
    }
    
    /**
     * 多窗口模式的一些适配
     */
    private void adjustMultiViewMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mAttachedActivity != null) {
                boolean isInMultiWindowMode = mAttachedActivity.isInMultiWindowMode();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (!mHasOperation && mCommentEditText != null) {
            String str = mCommentEditText.getText().toString();
            if (str.length() > 0 && str.length() < 3) {
            } else if (str.length() > 4) {
            } else {
            }
        }

        // Touching outside cancels the dialog without going through dismiss(), so the keyboard is
        // also hidden here, 400 ms later on the field's message queue.
        mCommentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mCommentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
            }
        }, 400);

        super.onDismiss(dialog);
    }

    public static PublishInputDialog newInstance() {
        return new PublishInputDialog();
    }

    /**
     * Empty or null drafts are ignored, so a draft set earlier stays in place.
     */
    public void setDraft(CharSequence draft) {
        if (!TextUtils.isEmpty(draft)) {
            mDraft = draft;
        }
    }

    /**
     * Throws NullPointerException if called before onCreateView has found the edit text.
     */
    public void setOrientation(int orientation) throws NullPointerException {
        if (null == mCommentEditText) {
            throw new NullPointerException();
        }
        RelativeLayout.LayoutParams lpDesc = (RelativeLayout.LayoutParams) mCommentEditText.getLayoutParams();
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {

                lpDesc.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // In landscape the field is fixed at 32 dp, with the same value as its height,
                // minimum and maximum height, so it stays one line tall. Other orientation values
                // leave the layout as it is.
                lpDesc.height = UIUtils.dip2px(mContext, 32);
                mCommentEditText.setLayoutParams(lpDesc);
                mCommentEditText.setMinHeight(UIUtils.dip2px(mContext, 32));
                mCommentEditText.setMaxHeight(UIUtils.dip2px(mContext, 32));
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                lpDesc.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpDesc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mCommentEditText.setLayoutParams(lpDesc);
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the listener hears which button was pressed.
        if (id == R.id.publish_dialog_edit_cancel) {
            dismiss();
            if (mListener != null) {
                mListener.onEditCancelClick();
            }
        } else if (id == R.id.publish_dialog_edit_ok) {
            dismiss();
            if (mListener != null) {
                mListener.onEditOkClick();
            }
        }
    }

    @Override
    public void back(EditText editText) {
        // Acts only while the dialog is showing, so a back event arriving after dismissal does
        // nothing.
        if (getDialog().isShowing()) {
            dismissWithDraft();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void commentNumOfWords(CharSequence str) {
        // The format string receives the current length and the limit as arguments and is rendered
        // as HTML, so the resource can style the count.
        mStatisticsText.setText(Html.fromHtml(getString(R.string.pubsh_share_restrict, str.length(), mEditLimitNum)));
    }

    public void dismissWithDraft() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mCommentEditText != null) {
            String str = mCommentEditText.getText().toString();
            if (str.length() > 0 && str.length() < 3) {
            } else if (str.length() > 4) {
            } else {
            }
            InputMethodManager imm = (InputMethodManager) mCommentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
            }
            // Dismissal is skipped while the activity is finishing. The state-loss variant lets
            // the dialog close after the activity has saved its state, and any exception it throws
            // is only logged.
            if (!((Activity) mContext).isFinishing()) {
                try {
                    super.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHasOperation = true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Removes this fragment from any earlier show before adding it again. Any exception
            // from either step is swallowed, so a failed show is silent.
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks from the dialog: the cancel and OK header buttons, and each change to the text.
     */
    public interface IEditInput {
        void onEditCancelClick();

        void onEditOkClick();

        void onEditInput(CharSequence input);
    }

}
