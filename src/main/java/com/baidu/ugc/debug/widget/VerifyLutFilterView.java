/*
 * Debug panel that lists the png files sitting next to a given file and reports the user's choices
 * to a LutFilterListener. setLutFilterFilePath scans the file's folder and fills three structures
 * that the list adapter and the row-click handler share: the paths, the names, and a name-to-path
 * map. Tapping a row resolves its path through the map and asks the listener to apply it. Holding
 * the original button asks the listener to show the original, and releasing it reapplies the
 * current path. The choose button opens a system image picker, and the quit button forwards to the
 * listener.
 */
package com.baidu.ugc.debug.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.StringListAdapter;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyLutFilterView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView quitButton;
    private TextView chooseButton;
    private TextView originalButton;
    private TextView chooseTip;
    private TextView currentFileName;
    private RecyclerView lutList;
    private List<String> fileNames;
    private List<String> filePaths;
    /**
     * Maps each listed file name to its absolute path. Names within one folder are distinct, so no
     * entry overwrites another.
     */
    private Map<String, String> pathByName;
    private StringListAdapter adapter;
    /**
     * Path of the last tapped row, which the original button reapplies on release. It stays null
     * until a row is tapped and is not reset by a rescan.
     */
    private String currentPath;

    private CustomLinearLayoutManager layoutManager;

    public VerifyLutFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLutFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutIds.lut_filter_verify_layout, this, true);
        quitButton = findViewById(ViewIds.lut_filter_quit);
        chooseButton = findViewById(ViewIds.lut_filter_choose);
        originalButton = findViewById(ViewIds.lut_filter_yuantu);
        currentFileName = findViewById(ViewIds.lut_filter_cur_filename);
        lutList = findViewById(ViewIds.lut_filter_list);
        chooseTip = findViewById(ViewIds.lut_filter_choose_tip);
        layoutManager = new CustomLinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lutList.setLayoutManager(layoutManager);
        // A gap of 5 dp converted to pixels for this screen's density, used as the second and
        // fourth spacing arguments.
        int offset = DensityUtils.dpToPx(this.context, 5.0F);
        lutList.addItemDecoration(new SpacingItemDecoration(0, offset, 0, offset, 0));
        adapter = new StringListAdapter(this.context);
        lutList.setAdapter(adapter);
        // The real item list reaches the adapter from setLutFilterFilePath, because fileNames is
        // only created at the end of init.
        adapter.setItems(fileNames);
        adapter.setOnItemClickListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes fileNames, the same list instance the adapter displays, so
                // a row and its name stay aligned.
                if (fileNames != null) {
                    String fileName = fileNames.get(position);
                    currentFileName.setText(fileName);
                    currentPath = pathByName.get(fileName);
                    // A blank or unmapped path updates the label but skips the callback.
                    if (listener != null && !StringUtils.isBlank(currentPath)) {
                        listener.onApplyLut(currentPath);
                    }
                    // Passes a null RecyclerView.State to the layout manager's smooth scroll.
                    layoutManager.smoothScrollToPosition(lutList, null, position);
                }
            }
        });
        originalButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing down swaps to the original. Releasing or cancelling switches back to
                // the last chosen LUT.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onShowOriginal();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null && !StringUtils.isBlank(currentPath)) {
                        listener.onApplyLut(currentPath);
                    }
                }
                // Returning true claims the gesture, so this view keeps receiving the UP or CANCEL
                // event for the press, and that event is what restores the filter.
                return true;
            }
        });


        quitButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        filePaths = new ArrayList<>();
        fileNames = new ArrayList<>();
        pathByName = new HashMap<>();
    }

    /**
     * Asks the hosting activity to start an image pick wrapped in a chooser, with request code
     * 100, so the result is delivered to that activity and not to this view. When nothing can
     * handle the intent, a short toast is shown instead.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            BaseActivity.getActivityFromContext(context)
                    .startActivityForResult(Intent.createChooser(intent, "选择一个lut文件"), 100);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "没有文件管理器", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Dispatches by view id, because one listener serves both the quit and choose buttons.
        int id = v.getId();
        if (id == ViewIds.lut_filter_quit) {
            if (listener != null) {
                listener.onQuit();
            }
        } else if (id == ViewIds.lut_filter_choose) {
            openFilePicker();
        }
    }

    /**
     * Only a non-blank path to an existing file is used, and only its parent folder is scanned, so
     * passing any file inside a LUT folder lists all of its png siblings.
     */
    public void setLutFilterFilePath(String path) {
        if (!StringUtils.isBlank(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    // The list is cleared before the scan, so if no png is found the old names are
                    // dropped from these lists, and the adapter is given the emptied list at once.
                    filePaths.clear();
                    fileNames.clear();
                    pathByName.clear();
                    adapter.setItems(fileNames);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // Clears the shown name, since the previous selection may not belong to
                        // the new folder.
                        currentFileName.setText("");
                        for (File childFile : parent.listFiles()) {
                            // Keeps plain files whose names end in png, case-sensitively, so
                            // subfolders and names ending in PNG are skipped. The order is
                            // whatever listFiles returns.
                            if (childFile.isFile() && childFile.getName().endsWith("png")) {
                                String p = childFile.getAbsolutePath();
                                String name = childFile.getName();
                                filePaths.add(p);
                                fileNames.add(name);
                                pathByName.put(name, p);
                            }
                        }
                    }
                    // The tip is hidden only when at least one png was found, and nothing here
                    // shows it again.
                    if (fileNames.size() > 0) {
                        adapter.setItems(fileNames);
                        chooseTip.setVisibility(GONE);
                    }
                }
            } catch (Exception ex) {
                // Any failure during the scan, such as a null folder listing, is printed, and the
                // lists keep whatever was added before the failure.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Receives all callbacks. Each call site checks it for null, so the view runs with no listener
     * set.
     */
    private LutFilterListener listener;
    public void setLutFilterListener(LutFilterListener listener) {
        this.listener = listener;
    }
    public interface LutFilterListener {
        void onShowOriginal();
        void onApplyLut(String lutPath);
        void onQuit();
    }
}
