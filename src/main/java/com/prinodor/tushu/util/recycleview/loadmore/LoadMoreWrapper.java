/*
 * An adapter that shows every row of the wrapped adapter plus one footer row at the end. Positions
 * before the wrapped count are forwarded to the wrapped adapter. The position equal to that count
 * is the footer, bound according to loadState and showEnd. setLoadState, and a full-change
 * notification from the wrapped adapter, both refresh the whole wrapper.
 */
package com.prinodor.tushu.util.recycleview.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;

/**
 * 给列表适配器加一个底部加载状态栏：1 正在加载，2 加载完成（不显示），3 没有更多了
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;

    /**
     * A type near the top of the int range, kept apart from the wrapped adapter's types; a wrapped
     * type with this same value would be treated as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private RecyclerView.Adapter adapter;
    /**
     * Starts in the hidden-footer state until setLoadState is called.
     */
    private int loadState = LOADING_COMPLETE;
    private boolean showEnd = true;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // 内部适配器的刷新也刷新整个列表
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wrapped rows the footer sits at position 10, and getItemCount returns 11.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_load_more_footer, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, so every other holder is handed back to
        // the wrapped adapter.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    // The item and the progress bar are both made visible again, because an
                    // earlier binding may have hidden them.
                    footViewHolder.itemView.setVisibility(View.VISIBLE);
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setText("正在加载...");
                    break;
                case LOADING_END:
                    // When showEnd is false, even the "no more" state shows nothing.
                    footViewHolder.itemView.setVisibility(showEnd ? View.VISIBLE : View.GONE);
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setText("没有更多了");
                    break;
                // LOADING_COMPLETE, and any value other than 1 or 3, hides the footer.
                default:
                    footViewHolder.itemView.setVisibility(View.GONE);
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer always adds one row, so an empty wrapped adapter still yields the footer at
        // position 0.
        return adapter.getItemCount() + 1;
    }

    public void setLoadState(int loadState) {
        // The one-argument form always shows the "no more" text.
        setLoadState(loadState, true);
    }

    /**
     * @param show 状态为“没有更多了”时是否显示提示
     */
    public void setLoadState(int loadState, boolean show) {
        this.loadState = loadState;
        this.showEnd = show;
        // A full refresh makes the footer bind again with the new state.
        notifyDataSetChanged();
    }

    private static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;

        FootViewHolder(View itemView) {
            super(itemView);
            // Looked up once when the holder is built, so binding only sets visibility and text.
            pbLoading = itemView.findViewById(R.id.load_more_footer_pb);
            tvLoading = itemView.findViewById(R.id.load_more_footer_tv);
        }
    }
}
