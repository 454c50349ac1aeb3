/*
 * Base RecyclerView row holder that binds its child views with ButterKnife, routes the row's own
 * click and long-click to itself, and passes both on to the adapter's listeners along with the row
 * position. Subclasses implement bind to fill the row from one data item.
 */
package com.bridatro.weatherradarmaps.ui.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;

import butterknife.ButterKnife;

public abstract class ClickableViewHolder<Data> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected Context context;
    private BaseAdapter.OnItemClickListener clickListener;
    private BaseAdapter.OnItemLongClickListener longClickListener;

    private boolean hasHeader = false;


    /**
     * Fills this row's views from a single item; each subclass implements it.
     */
    public abstract void bind(Data data);

    public ClickableViewHolder(Context context, View itemView, BaseAdapter.OnItemClickListener clickListener, BaseAdapter.OnItemLongClickListener longClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // with a header row the item positions are shifted by one
        if(clickListener != null) clickListener.onItemClick(view, hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true only when a listener handled the press, so without one the view's default
        // long-press handling still runs.
        if(longClickListener != null) {
            longClickListener.onItemLongClick(view, hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
            return true;
        }
        return false;
    }

}
