/*
 * Shows the products chosen for an order, one read-only row each with the name and the quantity
 * after "Qty: ". The quantity is the string stored on the bean, so an empty or non-numeric entry
 * appears exactly as typed.
 */
package com.zenderio.salesforce.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderio.salesforce.R;
import com.zenderio.salesforce.dao.ProductDetail;

import java.util.List;

/**
 * The order's lines: each product's name and quantity.
 */
public class ProductFilteredListAdapter extends RecyclerView.Adapter<ProductFilteredListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference, so rebinding shows the latest edits made to the shared beans.
     */
    private final List<ProductDetail.ResponseBean> list;

    public ProductFilteredListAdapter(Context context, List<ProductDetail.ResponseBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_filtered, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // A product whose quantity was never edited shows Qty: 1, from the bean's default.
        holder.tvQuantity.setText("Qty: " + list.get(position).getpQuantity());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvQuantity;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
        }
    }
}
