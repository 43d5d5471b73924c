/*
 * Base class for ListView adapters that hold a list of items and delegate each row's layout and
 * binding to an AbsAdapterItem created by the subclass. getView inflates a new row only when there
 * is no view to recycle, stores its AbsAdapterItem as the view tag, and on reuse reads it back
 * before binding the item at that position. Subclasses with several row types override
 * getAbsViewTypeCount, getAbsItemViewType and getAbsAdapterItem(int).
 */
package com.baidu.ugc.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    protected Context mContext;

    private List mList;

    public BaseListAdapter(Context c) {
        mContext = c;
        mList = new ArrayList();
    }

    public List getData() {
        return mList;
    }

    protected void invalidated() {
        notifyDataSetInvalidated();
    }

    /**
     * Replaces the list reference rather than copying it; neither this nor addList notifies the
     * view, so callers must refresh afterwards.
     */
    public void setList(List l) {
        this.mList = l;
    }

    public void addList(List l) {
        mList.addAll(l);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null, which getView uses to skip binding.
        if (position > getCount() - 1) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getAbsItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return getAbsViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item;
        AbsAdapterItem ai = null;
        View view = null;

        if (convertView == null) {
            if (getViewTypeCount() != 1) {
                ai = getAbsAdapterItem(getItemViewType(position));
            } else {
                ai = getAbsAdapterItem();
            }

            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(ai.getItemLayout(), null, false);

            ai.init(view);

            view.setTag(ai);

        } else {
            view = convertView;
        }

        if (ai == null) {
            ai = (AbsAdapterItem) view.getTag();
        }

        item = getItem(position);
        if (null != item) {
            ai.bindData(mList.get(position));
        }
        return view;
    }


    /**
     * @return 必需返回元素，不能为null
     */
    protected abstract AbsAdapterItem getAbsAdapterItem();

    /**
     * Returns null by default, so a subclass that reports more than one view type must override it
     * or getView fails when it calls getItemLayout.
     */
    protected AbsAdapterItem getAbsAdapterItem(int type) {
        return null;
    }

    /**
     * 默认返回1
     */
    protected int getAbsViewTypeCount() {
        return 1;
    }

    /**
     * 默认返回0
     */
    protected int getAbsItemViewType(int position) {
        return 0;
    }
}
