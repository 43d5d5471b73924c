/*
 * Checks BaseActivity through a HookScreen subclass started by Robolectric. Each hook appends its
 * name, so the list shows the order they ran in. Later hooks depend on fields set by earlier ones.
 * The screen must be on ActivityStack while alive and gone after destroy.
 */
package com.baidu.ugc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.ugc.capture.manager.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A screen on the plug-in's base chain opens with its layout, runs its set-up hooks in order and
 * is tracked on the activity stack while it lives.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static, so Robolectric can create it. bindListeners and initData use titleView
     * from findViews, and initData uses title from readIntent, so any other order would fail or
     * show no title.
     */
    public static class HookScreen extends BaseActivity {
        final List<String> hooks = new ArrayList<>();
        String title;
        TextView titleView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout provides the android.R.id.text1 view that findViews looks up.
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void readIntent(Intent intent) {
            hooks.add("intent");
            title = intent.getStringExtra("title");
        }

        @Override
        protected void findViews() {
            hooks.add("views");
            titleView = (TextView) findViewById(android.R.id.text1);
        }

        @Override
        protected void bindListeners() {
            hooks.add("listeners");
            titleView.setOnClickListener(v -> finish());
        }

        @Override
        protected void initData() {
            hooks.add("data");
            titleView.setText(title);
        }
    }

    @Test
    public void screenOpensWithItsLayoutAndRunsHooksInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HookScreen.class).putExtra("title", "Drafts");
        // setup takes the screen through creation, start and resume, which runs all four hooks.
        ActivityController<HookScreen> controller = Robolectric.buildActivity(HookScreen.class, intent).setup();
        HookScreen screen = controller.get();

        assertEquals(Arrays.asList("intent", "views", "listeners", "data"), screen.hooks);
        assertEquals("Drafts", screen.titleView.getText().toString());
        // ActivityStack is a shared singleton, so these checks assume no other screen is left on
        // it.
        assertFalse(ActivityStack.getInstance().isEmpty());

        // After a full teardown the screen must be gone from the stack.
        controller.pause().stop().destroy();
        assertTrue(ActivityStack.getInstance().isEmpty());
    }
}
