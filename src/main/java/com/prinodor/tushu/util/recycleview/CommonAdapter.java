/*
 * An abstract RecyclerView adapter in which every row inflates the same layout through
 * ViewHolder.createViewHolder. Subclasses bind the item at each position in convert. The list is
 * held by reference, so a caller's later changes to it show up once the adapter is notified.
 */
package com.prinodor.tushu.util.recycleview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：每项用同一个布局，数据在 convert 中绑定
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Hands the subclass both the item and its position, so rows can depend on where they sit.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on every call.
        return mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
