package com.cyrera.adapter;

/**
 * This interface is used for adapters that need to distinguish between multiple different view types
 */
public interface MultiItemTypeSupport<T> {
    /**
     * Picks the layout resource for an item with the given view type.
     */
    int getLayoutId(int itemType, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
