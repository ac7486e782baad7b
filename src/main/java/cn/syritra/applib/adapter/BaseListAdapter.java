/*
 * Base ListView adapter over a list the caller owns: counts and items come straight from that
 * list. Each row view is built and filled by a BaseViewHolder that createViewHolder returns. A
 * changed list only shows after the caller notifies the adapter.
 */
package cn.syritra.applib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView适配器，每行由{@link BaseViewHolder}创建与填充。列表实例由调用方持有并修改
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
    private final List<E> listData;

    public BaseListAdapter(List<E> listData) {
        this.listData = listData;
    }

    public List<E> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public E getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 复用的行在tag中保存其ViewHolder
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<E> holder;
        // A new row gets a holder for its view type, and the holder is kept in the view's tag so a
        // recycled convertView can reuse it.
        if (convertView == null) {
            holder = createViewHolder(getItemViewType(position));
            convertView = holder.init(parent);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<E>) convertView.getTag();
        }
        // This runs for both new and recycled rows, so the holder must overwrite everything a
        // previous item set.
        holder.init4Data(listData, position);
        return convertView;
    }

    protected abstract BaseViewHolder<E> createViewHolder(int viewType);
}
