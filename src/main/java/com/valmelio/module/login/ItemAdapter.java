/*
 * RecyclerView adapter base for rows of text. Subclasses pick the text for an item, and every row
 * is inflated from the given layout, which must contain a TextView with id tv_acount. After
 * setting that text, binding hands the holder and position to an optional callback, so the owner
 * can attach listeners to other views in the row.
 */
package com.valmelio.module.login;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hotbird.sjb.R;

import java.util.List;

public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface ItemSelectedCallBack {
        void onItem(Holder holder, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        /**
         * The return type is inferred from the call site, so callers skip the cast; findViewById
         * returns null when the row has no view with that id.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }
    }

    private final int layoutId;
    /**
     * Kept by reference, so the owner can edit the list and then tell the RecyclerView to refresh
     * through the notify methods.
     */
    private final List<T> list;
    private ItemSelectedCallBack callBack;

    ItemAdapter(int layoutId, List<T> list) {
        this.layoutId = layoutId;
        this.list = list;
    }

    protected abstract String getText(T item);

    public void setItemSelectedCallBack(ItemSelectedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the parent still supplies
        // its layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.getView(R.id.tv_acount)).setText(getText(list.get(position)));
        // Runs on every bind, including when a recycled holder is reused for a new position, so
        // listeners set here replace the old ones for that position.
        if (callBack != null) {
            callBack.onItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
