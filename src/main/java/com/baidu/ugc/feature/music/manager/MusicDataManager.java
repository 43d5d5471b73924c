/*
 * Loads music categories and tabs through MusicCategoryLoader and exposes them to a grid adapter
 * as one flat list from getItems. MusicTypeList computes each row on demand: an optional banner,
 * the menu cells, a pack row in local mode only, then a divider and the tab selector. Counts, the
 * mode and the banner flag are static, so every instance and MusicMenuHolder share them.
 * requestMenus replaces a running load and reports to the callback from setCallback with codes 1,
 * 2 or 3.
 */
package com.baidu.ugc.feature.music.manager;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MenuDividedBean;
import com.baidu.ugc.feature.music.bean.MenuPackBean;
import com.baidu.ugc.feature.music.bean.MenuSelectBean;
import com.baidu.ugc.feature.music.bean.MusicBannerBean;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.feature.music.bean.MusicTabBean;
import com.baidu.ugc.music.remote.MusicCategoryLoader;
import com.baidu.ugc.music.remote.MusicListListener;
import com.baidu.ugc.music.remote.MusicListPageListener;
import com.baidu.ugc.utils.ListUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述 : 音乐分类数据管理
 */
public class MusicDataManager {

    private MusicBannerBean bannerBean;
    /**
     * Menu cells shown outside local mode and the total of parsed menus; a successful load
     * overwrites both, so these starting values apply only before that.
     */
    public static int menuShowCount = 10;
    public static int menuTotalCount = 14;
    private static final int maxMenuShowCount = 10; // 非本地模式下最多展示的条目数
    private static int headExtraCount = 1; // 分割栏与Tab选择栏各占的条目数
    private static int tailExtraCount = 1; // 本地模式下 MenuPackBean 占的条目数

    public static boolean localMode = false;

    /**
     * Becomes 1 when a load yields a banner; MusicMenuHolder subtracts it from adapter positions
     * to get menu indexes.
     */
    public static int bannerFlag = 0;

    /**
     * Shifts every index in MusicTypeList by one row when a non-empty banner is held.
     */
    public int getBannerOffset() {
        return hasBanner() ? 1 : 0;
    }

    /**
     * Menus drawn outside local mode, ending in an empty "more" bean when the list was cut;
     * allMenus holds every parsed menu and is used in local mode.
     */
    private ArrayList<MusicMenuBean> visibleMenus = new ArrayList<>();
    private ArrayList<MusicMenuBean> allMenus = new ArrayList<>();
    private ArrayList<MusicTabBean> tabs = new ArrayList<>();
    private MusicTypeList typeList = new MusicTypeList();
    /**
     * The same bean instances fill the fixed rows after the menus on every get.
     */
    private MusicMoreBean moreBean = new MusicMoreBean();
    private MenuPackBean packBean = new MenuPackBean();
    private MenuDividedBean dividedBean = new MenuDividedBean();
    private MenuSelectBean selectBean = new MenuSelectBean();

    private MusicListPageListener callback;
    private MusicCategoryLoader loadTask; // 加载音乐分类任务

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.isLoaded = true;
            loadTask = null;
        }
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public MenuSelectBean getSelectBean() { return selectBean; }

    public List<MusicBaseBean> getItems() { return typeList; }

    private class MusicTypeList extends AbstractList<MusicBaseBean> {
        @Override
        public MusicBaseBean get(int index) {
            // An empty list still answers get with a new bean of span 0 instead of throwing.
            if (size() == 0) {
                return new MusicBaseBean() {
                    @Override
                    public int getSpanSize() {
                        return 0;
                    }
                };
            }
            if (hasBanner() && index == 0) {
                return bannerBean;
            }
            // Example, not local, with a banner and 10 shown: size is 13, index 0 is the banner, 1
            // to 10 the menus, 11 the divider and 12 the tab selector.
            int showSize = localMode ? menuTotalCount : menuShowCount;
            int position = index - getBannerOffset();
            if(position < showSize){
                return localMode ? allMenus.get(position) : visibleMenus.get(position);
            }
            if(localMode){
                if(position == showSize){
                    return packBean;
                }else if(position == showSize + 1) {
                    return dividedBean;
                } else if(position == showSize + 2){
                    return selectBean;
                } else {
                    return moreBean;
                }
            } else{
                if(position == showSize){
                    return dividedBean;
                } else if(position == showSize + 1){
                    return selectBean;
                } else {
                    return moreBean;
                }
            }
        }

        @Override
        public int size() {
            // The list stays empty until tabs and both menu lists hold data.
            if(tabs.size() == 0 || visibleMenus.size() == 0 || allMenus.size() == 0){
                return 0;
            }
            // Local mode counts every menu plus pack, divider and selector rows; otherwise the
            // shown menus plus divider and selector; a banner adds one in both. Example: 14 local
            // menus without a banner give 14 + 2 + 1 = 17.
            return localMode ? menuTotalCount + headExtraCount * 2 + tailExtraCount + getBannerOffset()
                    : menuShowCount + headExtraCount * 2 + getBannerOffset();
        }
    }

    public boolean hasBanner() {
        return bannerBean != null && bannerBean.mBannerEntity != null && !ListUtils.isEmptyList(bannerBean.mBannerEntity.items);
    }

    public void requestMenus() {
        // The earlier task is flagged through isLoaded before the reference moves to the new
        // loader.
        if (loadTask != null) {
            loadTask.isLoaded = true;
        }
        loadTask = new MusicCategoryLoader();
        loadTask.load();
        loadTask.setListener(new MusicListListener() {
            @Override
            public void onLoading(boolean isLoading) {
                if (callback != null) {
                    callback.onLoading(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // These three codes report 2 when nothing has loaded yet and 3 when earlier data
                // exists; any other error reports 1 only when nothing has loaded and is otherwise
                // not passed on.
                if (code == -1025 || code == -1026 || code == -1024) {
                    if (callback != null) {
                        if (visibleMenus.size() == 0 && tabs.size() == 0) {
                            callback.onMusicList(2, null);
                        } else {
                            callback.onMusicList(3, null);
                        }
                    }
                } else {
                    if (callback != null && visibleMenus.size() == 0 && tabs.size() == 0) {
                        callback.onMusicList(1, null);
                    }
                }

            }

            @Override
            public void onSuccess(JSONObject json) {
                // A banner is taken only when it has items; otherwise any earlier banner stays.
                MusicBannerBean bannerEntity = MusicBannerBean.parseBannerBean(json);
                if (bannerEntity != null
                        && bannerEntity.mBannerEntity != null
                        && !ListUtils.isEmptyList(bannerEntity.mBannerEntity.items)) {
                    bannerBean = bannerEntity;
                    bannerFlag = 1;
                }
                ArrayList<MusicMenuBean> menus = MusicMenuBean.parseArray(json);
                // An empty parse keeps the previous menus and counts.
                if (menus.size() > 0) {
                    allMenus = menus;
                    visibleMenus.clear();
                    if (allMenus.size() > maxMenuShowCount) {
                        // Keeps maxMenuShowCount - 1 real menus and appends an empty bean as the
                        // last slot, which MusicMenuHolder draws as "more". With 14 menus and
                        // count 10: 9 real plus 1.
                        for (int i = 0; i < maxMenuShowCount - 1; i++) {
                            visibleMenus.add(allMenus.get(i));
                        }
                        MusicMenuBean menuMoreBean = new MusicMenuBean();
                        visibleMenus.add(menuMoreBean);
                    } else {
                        // Up to maxMenuShowCount menus are shown unchanged, and both fields then
                        // refer to the same list object.
                        visibleMenus = allMenus;
                    }
                    // size() and the "more" check in MusicMenuHolder read these; 14 parsed menus
                    // give 14 and 10.
                    menuTotalCount = allMenus.size();
                    menuShowCount = visibleMenus.size();
                }
                ArrayList<MusicTabBean> tabList = MusicTabBean.parseArray(json);
                if (tabList.size() > 0) {
                    tabs = tabList;
                    // selectBean shares the tab list so the selector row draws the parsed tabs.
                    selectBean.mTabList = tabs;
                }
                if (callback != null) {
                    // 2 means menus or tabs are still missing after this load, 3 that both are
                    // present.
                    if (visibleMenus.size() == 0 || tabs.size() == 0) {
                        callback.onMusicList(2, null);
                    } else {
                        // 获取全部分类数据成功
                        callback.onMusicList(3, null);
                    }
                }
            }
        });
    }

    public void setCallback(MusicListPageListener callback) {
        this.callback = callback;
    }

    public void setLocalMode(boolean localMode) {
        // The static field is written, so the mode applies to every instance and to
        // MusicMenuHolder.
        MusicDataManager.localMode = localMode;
    }

}
