/*
 * Runs the setup hooks readIntent, findViews, bindListeners and initData in that order whenever
 * any setContentView variant is called. Subclasses therefore put their setup in those hooks, which
 * run inside setContentView rather than later in onCreate.
 */
package com.baidu.ugc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;

public abstract class SuperActivity extends SuperBaseActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }
 
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }
 
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }
 
    /**
     * Intent data is read first so later hooks can use it, and views are found before listeners
     * bind to them and data fills them. Calling setContentView again reruns every hook.
     */
    private void setupViews() {
        readIntent(getIntent());
 
        findViews();
 
        bindListeners();
 
        initData();
    }
 
    protected void readIntent(Intent intent) {
    }
 
    protected void findViews() {
    }
 
    protected void bindListeners() {
    }
 
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
