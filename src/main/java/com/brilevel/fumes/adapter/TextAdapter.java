/*
 * Base adapter that renders each element of a caller-owned list as one text line; subclasses only
 * turn an item into text. Because the list is shared, whoever changes it must call the matching
 * notify method.
 */
package com.brilevel.fumes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 文字行列表：每条数据一行文字，文字由子类生成；读取调用方传入的同一个List
 */
public abstract class TextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> list;

    public TextAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * 一行显示的文字
     */
    protected abstract CharSequence getText(T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The root view
        // of item_text must be a TextView for the cast used when binding.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getText(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
