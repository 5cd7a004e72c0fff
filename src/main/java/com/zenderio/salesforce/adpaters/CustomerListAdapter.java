/*
 * Binds the route's customers to rows showing name, contact person, mobile and address. A row tap
 * opens the order screen with that customer's id as the cust_id extra. The list is kept by
 * reference, not copied. After changing it, the owner must call the adapter's notify methods so
 * the rows follow.
 */
package com.zenderio.salesforce.adpaters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderio.salesforce.R;
import com.zenderio.salesforce.activities.AddOrderActivity;
import com.zenderio.salesforce.dao.CustomerDao;

import java.util.List;

/**
 * A row per customer of the route. Tapping one starts an order for that customer.
 */
public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {

    private final List<CustomerDao.ResponseBean> list;
    private final Context context;

    public CustomerListAdapter(List<CustomerDao.ResponseBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // bean is final so the click listener captures this row's customer. A new listener is set
        // on every bind, replacing the one left from the holder's previous customer, so a recycled
        // row never opens the wrong customer.
        final CustomerDao.ResponseBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvPerson.setText(bean.getCpname());
        holder.tvMobile.setText(bean.getMobile());
        holder.tvAddress.setText(bean.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddOrderActivity.class).putExtra("cust_id", bean.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPerson, tvMobile, tvAddress;

        /**
         * Views are looked up once per holder rather than on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPerson = itemView.findViewById(R.id.tvPerson);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
