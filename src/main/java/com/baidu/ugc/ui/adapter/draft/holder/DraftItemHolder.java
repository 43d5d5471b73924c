/*
 * Fills one draft row with a cover image, a title and a time stamp, plus a check box for delete
 * mode. bind takes the cover from cartoon data when present, and otherwise from the page the draft
 * resumes on, then sets the title and the formatted time. setCheckState is called on its own to
 * show or hide the check mark.
 */
package com.baidu.ugc.ui.adapter.draft.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DrawableRes;
import com.baidu.ugc.draft.verify.IdRes;
import com.baidu.ugc.draft.verify.StringRes;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.utils.DateUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.List;

public class DraftItemHolder extends DraftHolder {

    private ImageView checkView;
    private ImageView coverView;
    private TextView titleView;
    private TextView timeView;

    public DraftItemHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(IdRes.draft_item_img);
        titleView = (TextView) itemView.findViewById(IdRes.draft_item_title);
        timeView = (TextView) itemView.findViewById(IdRes.draft_item_time_stamp);
        checkView = (ImageView) itemView.findViewById(IdRes.draft_item_check_box);
    }


    /**
     * resumePage 0 uses the first clip path from the temp clip JSON. 1 tries the cover path, then
     * the video path, then the first local album entry's path. Any other value, or an empty
     * source, loads nothing.
     */
    private void bindCover(VideoDraftBean draft) {
        if (draft.getResumePage() == 0) {
            List<DraftClip> clips = DraftClip.parseList(draft.getVideoTempData());
            if (clips != null && clips.size() > 0) {
                ImageLoader.loadImageWithDefault(coverView.getContext(), clips.get(0).path, coverView);
            }
        } else if (draft.getResumePage() == 1) {
            if (!TextUtils.isEmpty(draft.getCoverPath())) {
                ImageLoader.loadImageWithDefault(coverView.getContext(), draft.getCoverPath(), coverView);
            } else if (!TextUtils.isEmpty(draft.getVideoPath())) {
                ImageLoader.loadImageWithDefault(coverView.getContext(), draft.getVideoPath(), coverView);
            } else if (!TextUtils.isEmpty(draft.getLocalAlbumData())) {
                LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(draft.getLocalAlbumData());
                if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
                    LocalAlbumInfo localAlbumInfo = localAlbumListInfo.localAlbumList.get(0);
                    if (localAlbumInfo != null && !TextUtils.isEmpty(localAlbumInfo.path)) {
                        ImageLoader.loadImageWithDefault(coverView.getContext(), localAlbumInfo.path, coverView);
                    }
                }
            }
        }
    }


    @Override
    public void bind(int position, VideoDraftBean draft) {
        super.bind(position, draft);
        // A null draft leaves every view unchanged.
        if (draft != null) {
            // When cartoon data is present, it decides the cover instead of bindCover.
            if (TextUtils.isEmpty(draft.getCartoonData())) {
                bindCover(draft);
            } else {
                CartoonDraft cartoonDraft = new CartoonDraft();
                cartoonDraft.parseJson(draft.getCartoonData());
                // A produceStatus of 2 picks the compare image for cartoonType 1 and the normal
                // video otherwise; any other status uses the original video. For example, status 2
                // with type 0 loads cartoonNormalVideoPath.
                if (2 == cartoonDraft.produceStatus) {
                    if (1 == cartoonDraft.cartoonType) {
                        ImageLoader.loadImageWithDefault(coverView.getContext(), cartoonDraft.cartoonComparePath,
                                coverView);
                    } else {
                        ImageLoader.loadImageWithDefault(coverView.getContext(), cartoonDraft.cartoonNormalVideoPath,
                                coverView);
                    }
                } else {
                    ImageLoader.loadImageWithDefault(coverView.getContext(), cartoonDraft.originVideoPath, coverView);
                }
            }
            // A non-empty subtitle is shown in bold; otherwise the empty-title placeholder string
            // is shown.
            if (!TextUtils.isEmpty(draft.getSubTitle())) {
                titleView.setText(draft.getSubTitle());
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setText(StringRes.ugc_draft_title_empty);
            }

            timeView.setText(DateUtils.formatTimeStamp(draft.getTimeStamp(), null));
        }
    }

    public void setCheckState(boolean delete, boolean check) {
        // Outside delete mode the box is GONE and takes no space; in delete mode, check picks the
        // checked or unchecked drawable.
        if (delete) {
            checkView.setVisibility(View.VISIBLE);
            if (check) {
                checkView.setBackgroundResource(DrawableRes.draft_check);
            } else {
                checkView.setBackgroundResource(DrawableRes.draft_uncheck);
            }
        } else {
            checkView.setVisibility(View.GONE);
        }
    }
}
