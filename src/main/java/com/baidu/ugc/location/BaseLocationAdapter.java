/*
 * Base ListView adapter over a raw item list that hands row layout and binding to ItemViewHolder
 * objects. When no recycled view is given, getView inflates the holder's layout, lets the holder
 * look up its views, and stores the holder as the view's tag. A recycled view instead gets its
 * holder back from that tag before binding. Subclasses supply createHolder, or override the type
 * hooks to get a holder per view type.
 */
package com.baidu.ugc.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：BaseLocationAdapter
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseLocationAdapter extends BaseAdapter {

    private List items;
    protected Context context;

    public BaseLocationAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addItems(List newItems) {
        items.addAll(newItems);
    }

    public List getItems() {
        return items;
    }

    // Stores the given list reference itself, so later addItems calls append to the caller's list
    // object.
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing, and getView then skips binding for
        // that row.
        if (position > getCount() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        final View view;
        if (convertView == null) {
            // With more than one view type the holder comes from createHolderForType, whose
            // default returns null, so a subclass that reports several types must override it.
            if (getViewTypeCount() != 1) {
                holder = createHolderForType(getItemViewType(position));
            } else {
                holder = createHolder();
            }
            view = LayoutInflater.from(context).inflate(holder.getLayoutId(), null, false);
            holder.initViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        if (holder == null) {
            holder = (ItemViewHolder) view.getTag();
        }

        if (getItem(position) != null) {
            holder.bind(items.get(position));
        }
        return view;
    }

    protected ItemViewHolder createHolderForType(int type) {
        return null;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected int getItemTypeCount() {
        return 1;
    }

    protected abstract ItemViewHolder createHolder();

    @Override
    public long getItemId(int position) {
        return position;
    }

}
