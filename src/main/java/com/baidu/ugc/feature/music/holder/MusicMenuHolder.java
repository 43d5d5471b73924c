/*
 * Binds one music category cell, showing its name and a cover loaded through ImageLoader, with a
 * solid placeholder and failure colour when the cover view is a SimpleDraweeView. Static counts
 * and the mode flag in MusicDataManager decide whether this cell is the last visible slot of a
 * truncated menu list. If it is, the cell shows the "more" icon and label in place of the menu's
 * own cover and name.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawables.DrawableIds;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.feature.music.manager.MusicDataManager;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 功能描述 : 音乐分类holder
 */
public class MusicMenuHolder extends BaseMusicHolder {

    Context context;
    public ImageView coverImage;
    public TextView nameText;

    public MusicMenuHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        coverImage = (ImageView)itemView.findViewById(ViewIds.music_menu_img);
        nameText = (TextView)itemView.findViewById(ViewIds.music_menu_name);
    }

    @Override
    public void bind(int position, MusicBaseBean bean) {
        super.bind(position, bean);
        // Beans of any other type leave the cell's views as they were.
        if (bean != null && bean.type == MusicStyle.MENU.value()) {
            MusicMenuBean menuBean = (MusicMenuBean)bean;
            if (!TextUtils.isEmpty(menuBean.getName())) {
                nameText.setText(menuBean.getName());
            }
            if(coverImage instanceof SimpleDraweeView) {
                SimpleDraweeView sdv = (SimpleDraweeView)coverImage;
                // One colour serves as both placeholder and failure image, so a missing or failed
                // cover still fills the cell.
                ColorDrawable placeholder = new ColorDrawable(context.getResources().getColor(ColorRes.main_black_bg));
                GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
                hierarchy.setPlaceholderImage(placeholder);
                hierarchy.setFailureImage(placeholder);
            }
            // The cell becomes "more" when menus were cut down (shown count differs from total),
            // its position minus the banner row is the last shown slot, and local mode is off.
            // Example: with a banner and 10 shown of 14, position 10 gives 10 - 1 = 9 = 10 - 1.
            if (MusicDataManager.menuShowCount != MusicDataManager.menuTotalCount
                    && (position - MusicDataManager.bannerFlag) == MusicDataManager.menuShowCount - 1
                    && !MusicDataManager.localMode) {
                coverImage.setImageResource(DrawableIds.music_menu_more);
                nameText.setText(StringIds.ugc_more);
            } else {
                ImageLoader.loadLocalOrRemoteImage(context, menuBean.getCover(), coverImage, 0);
                if (!TextUtils.isEmpty(menuBean.getName())) {
                    nameText.setText(menuBean.getName());
                }
            }
        }
    }


}
