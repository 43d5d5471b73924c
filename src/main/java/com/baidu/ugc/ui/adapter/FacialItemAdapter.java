/*
 * Shared row adapter for the beauty and makeup panels, binding each entry's icon and name and
 * marking the chosen row. Subclasses only choose which entries are enabled by overriding
 * isItemEnabled, which the holder calls on each bind. Holders keep a reference to their adapter to
 * make that call.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.ui.widget.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * The rows of the beauty and makeup panels: an icon and a name per entry, the chosen one marked
 * selected, entries that may not be used shown dimmed.
 */
public abstract class FacialItemAdapter<D extends DuBeautyEntity>
        extends BaseRecyclerViewAdapter<List<D>, D, FacialItemAdapter.ItemHolder<D>> {

    public FacialItemAdapter(Context context, List<D> datas) {
        super(context, datas);
    }

    @Override
    public D getItemData(int position) {
        // A null list or an index outside 0..size-1 gives null, which onBind then skips.
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Whether the entry at position may be used. */
    protected boolean isItemEnabled(int position, D item) {
        // Default: every entry is enabled; subclasses narrow this.
        return true;
    }

    @Override
    public ItemHolder<D> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not used.
        return new ItemHolder<>(mInflater.inflate(R.layout.preview_facial_item, parent, false), this);
    }

    public static class ItemHolder<D extends DuBeautyEntity> extends BaseViewHolder<D> {
        private final FacialItemAdapter<D> adapter;
        final ImageView icon;
        final TextView name;

        ItemHolder(View itemView, FacialItemAdapter<D> adapter) {
            super(itemView);
            this.adapter = adapter;
            icon = itemView.findViewById(R.id.preview_facial_icon);
            name = itemView.findViewById(R.id.preview_facial_name);
        }

        @Override
        public void onBind(int position, D item) {
            if (item == null) {
                return;
            }
            // An icon id of 0 means no icon, and the image view keeps whatever it held.
            if (item.iconId != 0) {
                icon.setImageResource(item.iconId);
            }
            // A null or empty name becomes empty text, so a reused row does not keep an older
            // name.
            name.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            mEnable = adapter.isItemEnabled(position, item);
            // Disabled rows are drawn at 40% opacity; the flag is stored in mEnable for the
            // holder's base class.
            itemView.setAlpha(mEnable ? 1f : 0.4f);
        }

        @Override
        public boolean setCurrentPosition(int currentPosition) {
            // Marks this row selected only when the given position equals the holder's own
            // position; every other row is cleared.
            mSeleced = currentPosition == position;
            itemView.setSelected(mSeleced);
            return mSeleced;
        }
    }
}
