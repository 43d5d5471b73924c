package com.baidu.ugc.arch.api

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.baidu.ugc.arch.ComponentArchManager

/**
 * container is lateinit. getRoot throws until a subclass assigns it.
 */
open class AbsLayoutManager<VG : ViewGroup> : ILayoutManager {
  protected lateinit var container: VG
  protected lateinit var manager: ComponentArchManager
  var map: HashMap<Int, View> = hashMapOf()


  /**
   * 初始化布局manager
   *
   * @param context
   */
  override fun initManager(context: Context) {
    return
  }


  /**
   * 初始化布局manager，布局manager需要使用manager生成和处理组件API
   *
   * @param componentManager 组件管理器实例
   * @param context 上下文
   */
  override fun initManager(componentManager: ComponentArchManager, context: Context) {
    // Must be called before inflateComponentView, which uses manager.
    manager = componentManager
  }

  /**
   * 将组件view添加到布局中的指定位置
   *
   * @param view 组件view
   * @param index 挂载位置
   */
  override fun addView(view: View, index: Int) {
    // In this base class the view is never attached. Subclasses override this to place it.
    return
  }

  /**
   * 根据组件的名字创建组件view，如果view尚未挂载则按index加入布局
   *
   * @param componentName 组件名
   * @param index 挂载位置
   * @return 创建的view，创建失败时返回null
   */
  override fun inflateComponentView(componentName: String, index: Int): View? {
    // The index is passed both to the manager and to addView.
    var newView = manager.createComponentView(componentName, index)
    return when {
      newView != null -> {
        // A view that already has a parent is returned as is. Android rejects adding a child that
        // already has a parent.
        if (newView.parent == null) {
          addView(newView, index)
        }
        newView
      }
      else -> null
    }
  }


  /**
   * 布局相关方法，inflate 生成基础view，比如 xml layout，或者 view tree
   * 或者其中的子组件的view都应该在这个阶段调用
   */
  override fun inflate() {
    return
  }

  /**
   * layout，用于修改布局树结构
   */
  override fun layout() {
    return
  }

  /**
   * 获得根布局，用于组装组件
   */
  override fun getRoot(): View {
    // Throws UninitializedPropertyAccessException if container was never set.
    return container
  }


  /**
   * 配置变化（如屏幕旋转）时回调
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    return
  }
}
