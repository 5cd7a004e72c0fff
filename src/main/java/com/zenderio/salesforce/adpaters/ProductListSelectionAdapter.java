/*
 * Lets the user pick products and quantities by writing straight into the shared product beans.
 * The check box stores pSelected as 1 or 0, and the quantity field stores its text in pQuantity.
 * Each holder's listeners are set up once and write to whichever bean the holder currently shows.
 * Binding therefore detaches that bean while it refills the views. A name is drawn with the first
 * case-insensitive match of the search text highlighted.
 */
package com.zenderio.salesforce.adpaters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderio.salesforce.R;
import com.zenderio.salesforce.dao.ProductDetail;

import java.util.List;

/**
 * A row per product: its name with the search text highlighted, a check box that selects it and
 * the quantity to order.
 */
public class ProductListSelectionAdapter extends RecyclerView.Adapter<ProductListSelectionAdapter.ViewHolder> {

    private final Context context;
    private final List<ProductDetail.ResponseBean> list;
    /**
     * Must not be null; an empty string turns highlighting off.
     */
    private final String searchText;

    public ProductListSelectionAdapter(Context context, List<ProductDetail.ResponseBean> list, String searchText) {
        this.context = context;
        this.list = list;
        this.searchText = searchText;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductDetail.ResponseBean bean = list.get(position);
        SpannableString name = new SpannableString(bean.getName());
        // Example: name Green Tea with search tea lowercases to "green tea" and gives start 6.
        // Characters 6 up to 9 then get the yellow background.
        int start = bean.getName().toLowerCase().indexOf(searchText.toLowerCase());
        // indexOf of an empty string is 0, so the isEmpty check is what prevents a zero-length
        // span.
        if (!searchText.isEmpty() && start >= 0) {
            name.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvName.setText(name);
        // The row's listeners write to holder.bean, which is unset while the views are refilled.
        holder.bean = null;
        // setChecked and setText both fire the row's listeners. Without the detach, they would
        // copy this row's values into the bean the recycled holder showed before. A bean with no
        // pSelected yet shows unchecked.
        holder.cbSelect.setChecked("1".equals(bean.getpSelected()));
        holder.etQuantity.setText(bean.getpQuantity());
        // Set only after both views hold this bean's values, so from here on only the user's edits
        // reach it.
        holder.bean = bean;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cbSelect;
        EditText etQuantity;
        /**
         * The bean this row currently edits; null while binding.
         */
        ProductDetail.ResponseBean bean;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            etQuantity = itemView.findViewById(R.id.etQuantity);
            // Added once per holder, since adding them on each bind would stack one more listener
            // per rebind.
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (bean != null) {
                        bean.setpSelected(isChecked ? "1" : "0");
                    }
                }
            });
            etQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (bean != null) {
                        // Stored as raw text, so clearing the field leaves an empty quantity.
                        bean.setpQuantity(s.toString());
                    }
                }
            });
        }
    }
}
