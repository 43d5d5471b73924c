/*
 * Lists video drafts in a RecyclerView behind a single description header row: adapter position 0
 * is the header and position p shows mList entry p-1. Edit mode decides whether rows show check
 * boxes that reflect each bean's selected flag. Click and long-press callbacks receive list
 * indices rather than adapter positions.
 */
package com.baidu.ugc.ui.adapter.draft;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.ui.adapter.draft.holder.DraftDescribeHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftItemHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftStyle;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftHolder> {

    private Context mContext;
    /**
     * Backing list; addDraftBeans refills this same instance, so the list handed to onItemClick is
     * the adapter's own live list.
     */
    private List<VideoDraftBean> mList;
    private OnItemClickListener mItemClickListener;
    /**
     * 0 means not editing; any other value turns the check boxes on.
     */
    private int mEditMode;

    public interface OnItemClickListener {
        void onItemClick(int position,List<VideoDraftBean> list);
        void onLongClick(int position);
    }

    public DraftAdapter(Context context) {
        mContext= context;
        mList = new ArrayList<>();
    }

    /**
     * Replaces the whole contents rather than appending, e.g. passing three beans after five
     * leaves three.
     */
    public void addDraftBeans(List<VideoDraftBean> beans) {
        mList.clear();
        mList.addAll(beans);
    }

    @Override
    public DraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DraftStyle.DESCRIBE.value()) {
            return DraftHolder.createDescribeHolder(mContext, parent);
        }else if(viewType == DraftStyle.COMMON_DRAFT.value()){
            return DraftHolder.createItemHolder(mContext, parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull DraftHolder holder, int position) {

        if(position == 0 && holder instanceof DraftDescribeHolder){
            holder.bind(position,null);
            return;
        }

        if(holder instanceof DraftItemHolder){
            // Shifts past the header: adapter position 3 reads mList.get(2).
            VideoDraftBean videoDraftBean = mList.get(position - 1);
            holder.bind(position, videoDraftBean);
            // The first setCheckState argument says whether check boxes apply, the second is the
            // bean's selected flag.
            if(mEditMode == 0){//非编辑状态
                ((DraftItemHolder)holder).setCheckState(false,false);
            }else{
                if(videoDraftBean.getDraftSelectedStatus()){//已选中
                    ((DraftItemHolder)holder).setCheckState(true,true);
                }else{//未选中
                    ((DraftItemHolder)holder).setCheckState(true,false);
                }
            }

            ((DraftItemHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null){
                        // The position captured at bind time, minus one for the header, indexes
                        // the full list passed alongside it.
                        mItemClickListener.onItemClick(position - 1,mList);
                    }
                }
            });

            ((DraftItemHolder)holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mItemClickListener != null){
                        mItemClickListener.onLongClick(position - 1);
                    }
                    // Returning true consumes the long press, so no normal click
                    // follows.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty draft list still shows one row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return DraftStyle.DESCRIBE.value();
        }else{
            return DraftStyle.COMMON_DRAFT.value();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DraftHolder holder) {
        holder.onDetached();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DraftHolder holder) {
        holder.onAttached();
    }

    /**
     * notifyDataSetChanged rebinds every visible row so the check boxes follow the new mode.
     */
    public void setEditMode(int editMode) {
        this.mEditMode =editMode;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener){
        this.mItemClickListener= listener;
    }

    public void clearSelectNum(){
        // Resets every bean's selection flag in place; rows show the change on their next bind.
        for(VideoDraftBean videoDraftBean : mList){
            videoDraftBean.setDraftSelected(false);
        }
    }

    /** The page that opened the list ("del_draft" opens it for deleting). */
    public void setPageFrom(String pageFrom) {
        mPageFrom = pageFrom;
    }

    private String mPageFrom;
}
