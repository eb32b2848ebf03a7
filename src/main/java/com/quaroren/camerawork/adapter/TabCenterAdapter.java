/*
 * Shows three tab labels in a horizontal RecyclerView, snaps the chosen tab to the middle and
 * highlights it. A blank placeholder view at each end lets the first and last tab reach the
 * center. Once bindRecyclerViewScrollListener attaches a LinearSnapHelper, a tab click scrolls by
 * the snap distance. When scrolling stops, the snapped position becomes center_index and is passed
 * to the caller's listener. Positions here are adapter positions: tabs sit at 1 to 3, and
 * placeholders at 0 and 4.
 */
package com.quaroren.camerawork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroren.camerawork.R;
import com.quaroren.camerawork.utils.UIUtils;
import com.quaroren.camerawork.view.MainNewActivity;

/**
 * 中间选中项变色显示的标签适配器
 */
public class TabCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One placeholder at each end; -1 is their view type, kept apart from type 0, which the
     * default getItemViewType gives real tabs.
     */
    private final int EMPTY_VIEW_COUNT = 2, EMPTY_VIEW_CODE = -1;
    /**
     * Adapter positions, not tab indexes: 1 is the first tab, so that tab starts out highlighted.
     */
    private int center_index = 1, last_index = 1;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private int placeholder_width;

    private final String[] tabs = {"拍摄", "视频", "拼图"};

    public TabCenterAdapter(Context mContext) {
        this.mContext = mContext;
        // Tab width in pixels that the placeholder width is computed from.
        placeholder_width = UIUtils.dp2px(mContext, 100);
    }

    public void setCenter_index(int center_index) {
        if (center_index == this.center_index) {
            return;
        }
        // Keep the old position so both it and the new one are rebound, which moves the highlight;
        // a repeated index returns above with no redraw.
        last_index = this.center_index;
        this.center_index = center_index;
        notifyItemChanged(last_index);
        notifyItemChanged(this.center_index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW_CODE) {
            View view = new View(mContext);
            // Half the parent width minus half the tab width, e.g. a 1080 px parent and a 300 px
            // tab give 540 - 150 = 390 px, so a tab of that width beside the placeholder can sit
            // centered.
            int left = (parent.getMeasuredWidth() / 2) - (placeholder_width / 2);
            view.setLayoutParams(new RecyclerView.LayoutParams(left, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new PlaceHolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_search_or_mark, parent, false);
            return new UnionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UnionViewHolder) {
            TextView tv_name = ((UnionViewHolder) holder).tv_name;
            TextView v = ((UnionViewHolder) holder).v;
            LinearLayout ll_one = ((UnionViewHolder) holder).ll_one;
            // This is null until bindRecyclerViewScrollListener runs, so tabs bound before then
            // get no click handling.
            ll_one.setOnClickListener(onCenterTabPositionCallBack);
            // Shift by one for the leading placeholder: position 1 shows tabs[0].
            tv_name.setText(tabs[position - 1]);
            if (position == center_index) {
                v.setVisibility(View.VISIBLE);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                v.setVisibility(View.GONE);
                tv_name.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With five items, positions 0 and 4 are the placeholders.
        if (position == 0 || position == getItemCount() - 1) {
            return EMPTY_VIEW_CODE;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Call before items bind so the click listener exists; each call adds another scroll listener
     * to the view.
     */
    public void bindRecyclerViewScrollListener(RecyclerView recyclerView, MainNewActivity.OnItemClickListener onItemClickListener) {
        mRecyclerView = recyclerView;
        final LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
        onCenterTabPositionCallBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distance that brings the clicked view to the snap point; scrolling by it ends in
                // the idle state handled below, which updates the highlight.
                int[] step = mLinearSnapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                        v);
                mRecyclerView.smoothScrollBy(step[0], step[1]);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Act only once scrolling has fully stopped, after a fling, a drag or a
                // click-started smooth scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    View view = mLinearSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    //拿到中间位置
                    int index = recyclerView.getChildLayoutPosition(view);
                    setCenter_index(index);
                    // Fires even when the index is unchanged; if a placeholder snaps, 0 or 4 is
                    // passed and no tab is highlighted.
                    onItemClickListener.onItemClick(index);
                }
            }
        });
    }

    /**
     * One listener shared by every tab item.
     */
    private View.OnClickListener onCenterTabPositionCallBack;

    @Override
    public int getItemCount() {
        // Three tabs plus two placeholders gives 5.
        return tabs.length + EMPTY_VIEW_COUNT;
    }

    class PlaceHolderViewHolder extends RecyclerView.ViewHolder {

        public PlaceHolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class UnionViewHolder extends RecyclerView.ViewHolder {
        /**
         * v is made visible only on the centered tab.
         */
        TextView tv_name, v;
        LinearLayout ll_one;

        public UnionViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.bv_name);
            v = itemView.findViewById(R.id.v);
            ll_one = itemView.findViewById(R.id.ll_one);
        }
    }
}
