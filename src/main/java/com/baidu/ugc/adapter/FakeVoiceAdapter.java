/*
 * Shows voice options as rows with a name and an icon, and marks the row whose id matches the
 * selected voice with a shadow. Callers hand in the list and the selection, and each of those
 * setters rebinds every row. onCreateViewHolder gives each holder the adapter and whichever
 * listener is set at that moment. When a row is tapped, the holder uses the adapter's getItem to
 * look up the voice and passes it to the listener. Set the listener before rows are created,
 * because holders made earlier keep the listener they were given.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.ListUtils;

import java.util.List;

public class FakeVoiceAdapter extends RecyclerView.Adapter<FakeVoiceAdapter.FakeVoiceViewHolder> {
    private List<FakeVoiceInfo> items;
    private Context context;
    /**
     * Matched by id rather than by reference in onBindViewHolder; null means no row gets the
     * shadow.
     */
    private FakeVoiceInfo selected;
    private FakeVoiceClickListener listener;

    public FakeVoiceAdapter(Context context) {
        this.context = context;
    }


    /**
     * 语音选择点击事件
     */
    public interface FakeVoiceClickListener {
        void onItemClick(View v, int pos, FakeVoiceInfo info);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show only after another
     * notify.
     */
    public void setItems(List<FakeVoiceInfo> list) {
        items = list;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(FakeVoiceClickListener l) {
        listener = l;
    }

    public void setSelected(FakeVoiceInfo info) {
        selected = info;
        notifyDataSetChanged();
    }


    /**
     * Returns null when there is no list or pos is past the end, for example size 3 and pos 3.
     */
    private FakeVoiceInfo getItem(int pos) {
        if (items != null && items.size() > pos) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(FakeVoiceViewHolder holder, int position) {
        // With a null or empty list nothing is bound, and the row keeps whatever it showed before.
        if (ListUtils.isEmptyList(items)) {
            return;
        }
        FakeVoiceInfo item = items.get(position);
        if (item == null) {
            return;
        }
        holder.name.setText(item.name);
        holder.icon.setImageResource(item.iconResources);

        // TextUtils.equals treats two null ids as equal, so a selected voice with a null id marks
        // every row whose id is also null.
        if (selected != null && TextUtils.equals(selected.id, item.id)) {
            holder.selectShadow.setVisibility(View.VISIBLE);
        } else {
            holder.selectShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public FakeVoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_fake_voice_layout, null);
        return new FakeVoiceViewHolder(view, this, listener);
    }

    /**
     * Holds the row views, plus the adapter and listener needed to turn a tap into a voice.
     */
    public static class FakeVoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout root;
        private final View selectShadow;
        private final TextView name;
        private final LoadingView loadingView;
        private final MyImageView icon;
        private FakeVoiceClickListener listener;
        private FakeVoiceAdapter adapter;

        public FakeVoiceViewHolder(View itemView, FakeVoiceAdapter faceEffectAdapter,
                                   FakeVoiceClickListener clickListener) {
            super(itemView);
            this.adapter = faceEffectAdapter;
            this.listener = clickListener;
            root = (LinearLayout) itemView.findViewById(ResourceIds.ll_root);
            icon = (MyImageView) itemView.findViewById(ResourceIds.iv_fake_voice_icon);
            selectShadow = itemView.findViewById(ResourceIds.iv_select_shadow);
            loadingView = (LoadingView) itemView.findViewById(ResourceIds.loading_view);
            name = (TextView) itemView.findViewById(ResourceIds.tv_fake_voice_name);
            // The whole row acts as the tap target, and the holder is stored as its tag.
            root.setOnClickListener(this);
            root.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are dropped.
            if (listener != null) {
                // getPosition can be stale or -1 during layout changes. A tap without a position is
                // ignored, as a null item would pick the original voice.
                int position = getPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClick(v, position, adapter.getItem(position));
            }
        }
    }

}
