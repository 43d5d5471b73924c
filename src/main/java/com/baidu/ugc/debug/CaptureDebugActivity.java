/*
 * Debug settings screen for the capture SDK: each switch row shows a DebugPrefs flag and writes it
 * back when toggled, while three plain rows only show a fixed hint string. findViews fills the
 * view fields, initData copies the stored flags and hints into them, and bindListeners attaches
 * the toggle handlers. Both of the latter use fields set by findViews, so findViews must run first
 * and after setContentView.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.StringResIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.widget.SettingItemSwitchView;
import com.baidu.ugc.debug.widget.SettingItemView;
import com.baidu.ugc.ui.activity.BaseActivity;

public class CaptureDebugActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These three plain rows get only a right-hand hint in initData and no listener here.
	 */
	private SettingItemView filterSwitch;
	private SettingItemSwitchView performancePanelSwitch;
	private SettingItemSwitchView beautyToolSwitch;
	private SettingItemSwitchView qualityPanelSwitch;
	private SettingItemSwitchView recordRawSwitch;
	private SettingItemSwitchView arCameraSwitch;
	private SettingItemSwitchView autoFaceSwitch;
	private SettingItemSwitchView arFaceGridSwitch;
	private SettingItemSwitchView arLutFilterSwitch;
	private SettingItemView filterReadType;
	private SettingItemView makeupPanel;
	private TextView titleView;
	private ImageView backButton;

	/**
	 * Starts the screen with no extras; all the state it shows comes from DebugPrefs.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, CaptureDebugActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here, and the view fields stay null until findViews runs against
		// it.
		setContentView(LayoutIds.activity_capture_debug);
	}

	@Override
	protected void initData() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("录制SDK设置");
		filterSwitch.setRightHint(mContext.getString(StringResIds.catpure_debug_filter_switch_server));
		performancePanelSwitch.setSwitchChecked(DebugPrefs.isPerformancePanelShowed());
		beautyToolSwitch.setSwitchChecked(DebugPrefs.isBeautyToolShowed());
		filterReadType.setRightHint(mContext.getString(StringResIds.catpure_debug_filter_read_type_network));
		makeupPanel.setRightHint(mContext.getString(StringResIds.catpure_debug_makeup_panel_server));
		autoFaceSwitch.setSwitchChecked(DebugPrefs.isFaceFocusShowed());
		arCameraSwitch.setSwitchChecked(DebugPrefs.isArCameraMonitorShowed());
		arFaceGridSwitch.setSwitchChecked(DebugPrefs.isFaceGridShowed());
		arLutFilterSwitch.setSwitchChecked(DebugPrefs.isLutFilterVerifyShowed());
		qualityPanelSwitch.setSwitchChecked(DebugPrefs.isQualityToolShowed());
		recordRawSwitch.setSwitchChecked(DebugPrefs.isRecordRawVideoShowed());

		// The left title-bar image acts as a back button that only finishes this activity.
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void bindListeners() {
		performancePanelSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setPerformancePanelShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setPerformancePanelShowed(true);
			}
		}, performancePanelSwitch.getId());

		beautyToolSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setBeautyToolShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setBeautyToolShowed(true);
			}
		}, beautyToolSwitch.getId());


		// The AR camera row is stored as the camera-monitor flag.
		arCameraSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setArCameraMonitorShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setArCameraMonitorShowed(true);
			}
		}, arCameraSwitch.getId());

		qualityPanelSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setQualityToolShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setQualityToolShowed(true);
			}
		}, qualityPanelSwitch.getId());

		recordRawSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setRecordRawVideoShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setRecordRawVideoShowed(true);
			}
		}, recordRawSwitch.getId());
		// The auto-face row is stored under the face-focus flag, the one initData reads with
		// isFaceFocusShowed.
		autoFaceSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setFaceFocusShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setFaceFocusShowed(true);
			}
		}, autoFaceSwitch.getId());

		arFaceGridSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setFaceGridShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setFaceGridShowed(true);
			}
		}, arFaceGridSwitch.getId());

		// The LUT filter row maps to the LUT-filter-verify flag.
		arLutFilterSwitch.setSwitchListener(new SettingItemSwitchView.SwitchListener() {
			@Override
			public void onUnchecked(int id) {
				DebugPrefs.setLutFilterVerifyShowed(false);
			}

			@Override
			public void onChecked(int id) {
				DebugPrefs.setLutFilterVerifyShowed(true);
			}
		}, arLutFilterSwitch.getId());
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(ViewIds.titlebar_title);
		backButton = (ImageView) findViewById(ViewIds.titlebar_imgleft);
		filterSwitch = (SettingItemView) findViewById(ViewIds.filter_switch);

		SettingItemSwitchView renderFrameRateSwitch = (SettingItemSwitchView) findViewById(ViewIds.beauty_debug);
		SettingItemSwitchView resolutionSwitch = (SettingItemSwitchView) findViewById(ViewIds.resolution);

		performancePanelSwitch = (SettingItemSwitchView) findViewById(ViewIds.performance_panel);
		filterReadType = (SettingItemView) findViewById(ViewIds.filter_read_type);
		makeupPanel = (SettingItemView) findViewById(ViewIds.makeup_panel);
		qualityPanelSwitch = (SettingItemSwitchView) findViewById(ViewIds.quality_panel);
		recordRawSwitch = (SettingItemSwitchView) findViewById(ViewIds.record_raw_video);
		autoFaceSwitch = (SettingItemSwitchView) findViewById(ViewIds.auto_face);
		beautyToolSwitch = (SettingItemSwitchView) findViewById(ViewIds.beauty_tool);
		arCameraSwitch = (SettingItemSwitchView) findViewById(ViewIds.ar_camera);
		arFaceGridSwitch = (SettingItemSwitchView) findViewById(ViewIds.ar_face_grid);
		arLutFilterSwitch = (SettingItemSwitchView) findViewById(ViewIds.ar_lut_filter);
	}

	@Override
	public void onClick(View v) {

	}
}
