package com.baidu.ugc.arch.api

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.baidu.ugc.arch.ComponentArchManager

interface ILayoutManager {

    /**
     * 初始化布局manager
     *
     * @param context
     */
    fun initManager(context: Context)

    /**
     * 初始化布局manager，布局manager需要使用manager生成和处理组件API
     *
     * @param componentManager 组件管理器实例
     * @param context 上下文
     */
    fun initManager(componentManager: ComponentArchManager, context: Context)

    /**
     * 将组件view添加到布局中的指定位置
     *
     * @param view 组件view
     * @param index 挂载位置
     */
    fun addView(view: View, index: Int = 0)

    /**
     * 根据组件的名字创建组件view，如果view尚未挂载则按index加入布局
     *
     * @param componentName 组件名
     * @param index 挂载位置
     * @return 创建的view，创建失败时返回null
     */

    fun inflateComponentView(componentName: String, index: Int): View?

    /**
     * 布局相关方法，inflate 生成基础view，比如 xml layout，或者 view tree
     * 或者其中的子组件的view都应该在这个阶段调用
     */
    fun inflate()

    /**
     * layout，用于修改布局树结构
     */
    fun layout()

    /**
     * 获得根布局，用于组装组件
     */
    fun getRoot(): View


    /**
     * 配置变化（如屏幕旋转）时回调
     */
    fun onConfigurationChanged(newConfig: Configuration)

}
