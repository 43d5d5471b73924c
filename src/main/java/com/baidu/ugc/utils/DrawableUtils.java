/*
 * Looks up a drawable resource id by image name in the package named by the string resource
 * capture_application_id.
 */
package com.baidu.ugc.utils;

import android.content.res.Resources;

import com.baidu.ugc.registry.CaptureResIds;

public class DrawableUtils {

  /**
   * 根据String获取drawableId
   *
   * @param imageName 图片名称
   * @return drawable资源id
   */
  public static int getDrawableId(String imageName) {
    Resources resource = AppContext.getInstance().getResources();
    String resourcePackageName = resource.getString(CaptureResIds.capture_application_id);
    // getIdentifier returns 0 when no drawable has this name.
    return resource.getIdentifier(imageName, "drawable", resourcePackageName);
  }
}
