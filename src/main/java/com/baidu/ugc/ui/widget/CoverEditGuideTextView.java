/*
 * Text bubble that shows a cover-editing hint only a limited number of times across app runs. The
 * count is kept in shared preferences, and the limit, the text and the duration come from the
 * SDK's start configuration. It hides after the duration, or when tapped.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;

@SuppressLint("AppCompatCustomView")
public class CoverEditGuideTextView extends TextView implements View.OnClickListener {

	public CoverEditGuideTextView(Context context) {
		this(context, null);
	}

	public CoverEditGuideTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoverEditGuideTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
	}

	public void setCoverEditGuideVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean showCoverEditTips() {
		// Shows only while hidden and while the stored count is below mMaxShowTimes; for example,
		// a count of 1 against a limit of 2 shows once more and then stops for good.
		if (getVisibility() != View.VISIBLE
				&& UgcSharedPreferences.getShowCoverEditTipsNum()
				< UgcSdk.getInstance().getStartData().mPreviewCoverEditConfigEntity.mMaxShowTimes) {
			// The count is incremented before display, so every true return uses up one show.
			UgcSharedPreferences.addShowCoverEditTipsNum();
			if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPreviewCoverEditConfigEntity.mTipsText)){
				setText(R.string.ugc_cover_edit_remind);
			} else {
				setText(UgcSdk.getInstance().getStartData().mPreviewCoverEditConfigEntity.mTipsText);
			}
			setCoverEditGuideVisible(true);
			// Seconds; zero or negative becomes 4, which is 4000 ms before the bubble hides.
			int mTime = UgcSdk.getInstance().getStartData().mPreviewCoverEditConfigEntity.mShowDuration;

			if (mTime <= 0){
				mTime = 4;
			}
			postDelayed(new Runnable() {
				@Override
				public void run() {
					CoverEditGuideTextView.this.setCoverEditGuideVisible(false);
				}
			}, mTime * 1000);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// A tap hides the bubble early.
		setCoverEditGuideVisible(false);
	}
}
