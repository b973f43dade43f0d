package com.zalvania.outof.grocerylistapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An abstract class that we do not use directly but sub classes.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so only classes in this package can construct or extend it.
     */
    AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
