/*
 * A divider row whose expand view is hidden only when the shared MusicDataManager reports local
 * mode.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.manager.MusicDataManager;

public class MenuDivideLineHolder extends MusicBaseHolder {

    private final MusicDataManager dataManager;

    public MenuDivideLineHolder(View itemView, MusicDataManager dataManager) {
        super(itemView);
        this.dataManager = dataManager;
    }

    public void bind(int position, MusicBaseBean entity) {

        super.bind(position, entity);
        // A null dataManager counts as not local, so the expand view stays visible. The visibility
        // is recomputed on every bind because holders are reused.
        itemView.findViewById(R.id.view_expand).setVisibility(dataManager != null && dataManager.isLocalMode() ? View.GONE : View.VISIBLE);
    }

}
