/*
 * Divider row whose expand view is hidden in the data manager's local mode and shown otherwise.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.manager.MusicDataManager;

public class MenuDividerHolder extends BaseMusicHolder {

    private final MusicDataManager dataManager;

    public MenuDividerHolder(View itemView,MusicDataManager dataManager) {
        super(itemView);
        this.dataManager = dataManager;
    }


    @Override
    public void bind(int position, MusicBaseBean bean) {
        super.bind(position, bean);
        // The view is looked up on every bind; a null data manager counts as not local, so the
        // view shows.
        View viewById = itemView.findViewById(ViewIds.view_expand);
        if(dataManager != null && dataManager.isLocalMode()){
            viewById.setVisibility(View.GONE);
        }else{
            viewById.setVisibility(View.VISIBLE);
        }
    }
}
