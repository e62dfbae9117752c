/*
 * Generic RecyclerView adapter that keeps its items in a list and pairs each add, replace or
 * remove with the matching RecyclerView notification so the list view stays in step. getItem
 * returns null for positions outside the list, and removals with a bad position or unknown item do
 * nothing. Subclasses supply view holders and binding, and read the item click callback stored
 * here.
 */
package com.rensatro.tklive.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.common.PositionedViewCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RVBaseAdapter<VH extends RecyclerView.ViewHolder,E> extends
        RecyclerView.Adapter<VH> {
    /**
     * getItems returns this same list, so changes made through it bypass the notifications these
     * methods send.
     */
    protected List<E> items = new ArrayList<>();

    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected PositionedViewCallback<E> onItemClickListener;

    public void setOnItemClickListener(
            PositionedViewCallback<E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public <T extends E> void addAll(Collection<T> datas) {
        if (datas != null) {
            this.items.addAll(datas);
            // The start is computed after adding: with 3 items and 2 new ones, size is 5, so the
            // inserted range starts at 3 with length 2.
            notifyItemRangeInserted(this.items.size() - datas.size(), datas.size());
        }
    }

    public <T extends E> void addItem(T item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1);
    }

    public E getItem(int position) {
        if (position >= items.size() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    public List<E> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public <T extends E> void replaceAll(Collection<T> newData) {
        // The list is cleared even when newData is null, leaving it empty.
        items.clear();
        if (newData != null) {
            this.items.addAll(newData);
        }
        // Every row is refreshed, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void removeAt(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void removeItem(E item) {
        // indexOf matches with equals and only the first equal item is removed.
        int pos = items.indexOf(item);
        if (pos >= 0) {
            removeAt(pos);
        }
    }


}
