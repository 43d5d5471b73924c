/*
 * Shows a two-button dialog-style screen with a message about login status. launch starts it from
 * the app context in a new task, and only while the host SDK callback is set. Opening the screen
 * and tapping either button send click reports; confirm marks the server login status, logs the
 * user out and asks the host callback to open login before the screen closes. Opening and closing
 * run with no transition animation.
 */
package com.baidu.ugc.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.res.LayoutIds;
import com.baidu.ugc.res.StringIds;
import com.baidu.ugc.res.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.AppContext;

public class LoginStatusOutActivity extends BaseActivity implements View.OnClickListener { 

	/**
	 * The new-task flag lets the activity start from a context that may not be an Activity.
	 */
	public static void launch() {
		if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
			Intent intent = new Intent(AppContext.getContext(), LoginStatusOutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		}
	}
	
	private Button mCancelButton;

	private Button mOkButton;

	private TextView mMessageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageFrom must be set before reportClick below, which sends it with each report.
		pageFrom = "LoginStatusOut";
		setContentView(LayoutIds.ugc_login_status_error_dialog);
		mMessageView = (TextView) findViewById(ViewIds.ugc_capture_common_dialog_message_one);
		mCancelButton = (Button) findViewById(ViewIds.ugc_capture_common_dialog_cancelbtn);
		mOkButton = (Button) findViewById(ViewIds.ugc_capture_common_dialog_okbtn);

		mMessageView.setText(StringIds.ugc_login_status_error_message);
		mMessageView.setVisibility(View.VISIBLE);
		mCancelButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		reportClick("login_status_out");
		// Zero resources turn off the opening animation; finish does the same for closing.
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * The start data's mPreLoc is sent when start data exists, otherwise null.
	 */
	public void reportClick(String from) {
		if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
			UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(from, pageFrom, null, null,
					null, null, UgcSdk.getInstance().getStartData() != null
							? UgcSdk.getInstance().getStartData().mPreLoc : null, null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.ugc_capture_common_dialog_cancelbtn) {
			reportClick("login_status_out_cancel");
			finish();
		} else if (id == ViewIds.ugc_capture_common_dialog_okbtn) {
			// Confirm does nothing while the host callback is missing, so the screen then stays
			// open.
			if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
				reportClick("login_status_out_ok");
				// Order here: the status is recorded, the host logs out, then login is opened with
				// this activity as context, and only then does the screen close.
				CaptureSpHelper.setServerLoginStatus(true);
				UgcSdk.getInstance().getUgcSdkCallback().logout();
				
				UgcSdk.getInstance().getUgcSdkCallback().toLogin(this, 3, "");
                finish();
			}
		}
	}
}
