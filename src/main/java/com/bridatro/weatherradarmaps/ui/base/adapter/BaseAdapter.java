/*
 * Generic RecyclerView adapter over its own copy of the given list. Subclasses supply holders
 * through createHolder and layouts through getItemLayoutId, and bindItem passes each item to the
 * holder's bind. Item ids are positions, and the add, remove, clear and replace methods change the
 * list and send the matching change notifications.
 */
package com.bridatro.weatherradarmaps.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;
import com.common.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<Data, Holder extends ClickableViewHolder> extends RecyclerView.Adapter<Holder> {

  protected Context context;
  protected List<Data> items;
  protected OnItemClickListener itemClickListener;
  /**
   * Height of the first item view to be laid out, recorded once by a global layout listener; it
   * stays 0 until then.
   */
  private int itemHeight;

  public BaseAdapter(Context context, List<Data> items) {
    this.context = context;
    // Copies the items into a new ArrayList, so later changes to the caller's list do not reach
    // the adapter; a null list gives an empty adapter.
    this.items = new ArrayList<>();
    if (items != null) {
      this.items.addAll(items);
    }
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public abstract Holder createHolder(ViewGroup parent, int viewType);

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    bindItem(holder, position);
  }

  protected View inflateItemView(ViewGroup parent, int viewType) {
    final View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
    if (itemHeight == 0) {
      // A listener is added on each inflation until a height has been recorded, and each listener
      // removes itself after the first layout pass.
      itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          itemHeight = itemView.getHeight();
          itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }
    return itemView;
  }

  protected abstract int getItemLayoutId(int viewType);

  public void bindItem(Holder holder, int position) {
    final Data item = items.get(position);
    holder.bind(item);
  }

  @Override
  public int getItemCount() {
    try {
      return items.size();
    } catch (Exception e) {
      Logger.error(e);
    }
    return 0;
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item's id changes when items before it are added or removed.
    return position;
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public List<Data> getItems() {
    // Returns the internal list itself; changes made through it send no notifications.
    return items;
  }

  public void addItems(List<Data> items) {
    if (items != null) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  public void removeItemAt(int position) {
    // Out-of-range positions are ignored, which also covers removeItem passing -1 when indexOf
    // does not find the item.
    if (position >= 0 && position < items.size()) {
      items.remove(position);
      notifyItemRemoved(position);
    }
  }

  public void removeItem(Data item) {
    removeItemAt(items.indexOf(item));
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public void replaceItems(List<Data> items) {
    // Clearing first and then calling addItems sends a single notifyDataSetChanged; a null list
    // leaves the adapter empty.
    this.items.clear();
    addItems(items);
  }

  public interface OnItemClickListener {
    void onItemClick(View v, int position);
  }

  public interface OnItemLongClickListener {
    void onItemLongClick(View v, int position);
  }
}
