/*
 * Builds a bottom dialog in code: a list of item rows above a fixed cancel row. Items are only
 * recorded by addSheetItem, and their rows are rebuilt on every show, so items added after
 * builder() still appear. The setters and show build the dialog themselves if builder() was not
 * called. Calling builder() again creates a new dialog and drops settings made on the old one.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of choices with a cancel row. Items are added with addSheetItem, then builder()
 * builds the sheet; a tap on an item closes the sheet and reports the item's number (1 for the
 * first). The setters return this, so a sheet can be set up in one chain.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener listener;

        SheetItem(String name, OnSheetItemClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }

    private final Activity activity;
    /**
     * Items in the order added; a row's number is its index plus one.
     */
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Activity activity) {
        this.activity = activity;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        // The cancel row only closes the sheet and reports no item.
        TextView cancel = newRow(activity.getString(R.string.ugc_capture_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Only a window-backed dialog can be pinned to the bottom, so the gravity is skipped when
        // there is no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return this;
    }

    private TextView newRow(String text) {
        TextView row = new TextView(activity);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        // Each row is at least 48 dp tall.
        row.setMinHeight(DensityUtils.dp(activity, 48));
        return row;
    }

    public ActionSheetDialog addSheetItem(String name, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, listener));
        return this;
    }

    /**
     * Building first means the flag lands on the dialog that show will display.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        ensureBuilt();
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        ensureBuilt();
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void ensureBuilt() {
        if (dialog == null) {
            builder();
        }
    }

    public void show() {
        ensureBuilt();
        // Clearing first keeps repeated shows from stacking duplicate rows.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // Example: the third item added is reported as 3.
            final int which = i + 1;
            TextView row = newRow(item.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first, then the item's listener runs; a null listener just
                    // closes it.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            itemsLayout.addView(row);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
