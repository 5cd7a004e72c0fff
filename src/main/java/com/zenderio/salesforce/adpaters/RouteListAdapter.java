/*
 * Lists routes by name. A tap acts only when RouteListActivity.fromMain is set. It then stores the
 * route's id and name as the current route in the session preferences and finishes the hosting
 * screen. When the flag is unset, taps do nothing.
 */
package com.zenderio.salesforce.adpaters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.activities.RouteListActivity;
import com.zenderio.salesforce.dao.RouteDao;

import java.util.List;

/**
 * A row per route. When the list was opened to pick a route, tapping one makes it the current
 * route and closes the list.
 */
public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.ViewHolder> {

    private final List<RouteDao.ResponseBean> list;
    private final Context context;

    public RouteListAdapter(List<RouteDao.ResponseBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_route, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final, so the listener keeps this row's route; each bind replaces the listener, so a
        // recycled row never sets an earlier route.
        final RouteDao.ResponseBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is read when the user taps, not when the row is bound.
                if (RouteListActivity.fromMain) {
                    // The route is stored before finishing, so the screen below can read it
                    // through getRouteId. The cast that follows needs the adapter to be built with
                    // an Activity context, or it throws ClassCastException.
                    Const.setRoute(context, bean.getId(), bean.getName());
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
