/*
 * A FlexboxLayout that holds a list of topics and the index of the selected one, and hands back
 * the selected TopicInfo through getCurrentSelected; the listener and activity setters have empty
 * bodies.
 */
package com.baidu.ugc.ui.widget.framework;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectLayout extends FlexboxLayout {

    public interface OnClickTopicListener {
    }

    public TopicSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TopicSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ArrayList<>();
        this.topics = new ArrayList<>();
        // -1 marks that no topic is selected.
        this.selectedIndex = -1;
    }

    public void setOnClickTopicListener(OnClickTopicListener onClickTopicListener) {
    }

    /**
     * Returns null when the list is null or empty, nothing is selected, or the index is past the
     * end (e.g. selectedIndex 3 with two topics); otherwise returns the topic at that index.
     */
    public TopicInfo getCurrentSelected(){
        if(topics == null || topics.isEmpty()){
            return null;
        }else if (selectedIndex == -1){
            return null;
        }else if(selectedIndex > topics.size() - 1){
            return null;
        }else{
            return topics.get(selectedIndex);
        }
    }

    public void setActivity(final BaseActivity mActivity) {
    }

    private List<TopicInfo> topics;
    private int selectedIndex;
}
