/*
 * Measures the draft root folder and, once it reaches 2 GiB, shows a dialog. Its confirm button
 * opens the local draft page and its cancel button just closes it. checkAndRemind is the entry
 * point and tells the caller whether the size reached the threshold.
 */
package com.baidu.ugc.cleanup;

import android.app.Activity;
import android.view.View;

import com.baidu.ugc.resources2.StringIds;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.schemelaunch.LocalDraftLauncher;
import com.baidu.ugc.schemematcher.been.LocalDraftSchemeData;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.FileUtils3;

public class DraftDeleteRemind
{
    private long getDraftSize()
    {
        return FileUtils3.getFolderSize(CachePaths.getDraftRootDir());
    }

    private void showDeleteDialog(final Activity activity)
    {
        // The activity is rechecked here and in each button handler, because it may finish between
        // the size check and a click.
        if(!ActivityUtils.isActivityValid(activity))
            return;
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setFirstMessage(StringIds.ugc_capture_remind_draft_delete_message);
        dialog.setConfirmButton(StringIds.ugc_capture_remind_draft_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!ActivityUtils.isActivityValid(activity))
                    return;
                dialog.dismiss();
                // Dismisses before launching. The launch data carries an empty update value, no
                // user id and del_draft as the page source.
                LocalDraftLauncher.launchLocalDraft(activity,
                        new LocalDraftSchemeData().setUpdateData("").setUserId(null).setPageFrom("del_draft"));
            }
        });
        dialog.setCancelButton(StringIds.ugc_capture_remind_draft_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!ActivityUtils.isActivityValid(activity))
                    return;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean checkAndRemind(Activity activity)
    {
        // The L suffixes keep the product in long arithmetic: 1024³ × 2 = 2,147,483,648, one past
        // the largest int. Returns true even when an invalid activity stops the dialog from
        // showing.
        if(1024L*1024L*1024L*2L <= getDraftSize())
        {
            showDeleteDialog(activity);
            return true;
        }
        return false;
    }
}
