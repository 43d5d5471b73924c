/*
 * Declares how a draft is checked for family type and which preview tag, possibly null, it gets.
 */
package com.baidu.ugc.preview.view;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.g1.contract.Listener;

public interface GroupPrimarySpec extends Listener{

    boolean isFamilyDraft(VideoDraftBean videoDraftBean);

    String getFamilyPreviewTag(VideoDraftBean videoDraftBean);
}
