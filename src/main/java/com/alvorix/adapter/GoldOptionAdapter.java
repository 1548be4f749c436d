/*
 * Shows density options as radio buttons whose checked state comes from each row's isselected
 * flag. A click rewrites the flags on the list so that exactly one row is "Y", then rebinds every
 * row. The list object is the caller's own, so the caller sees the choice through the flags.
 */
package com.alvorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.R;
import com.alvorix.Retrofit.GoldOptionData;

import java.util.ArrayList;

/**
 * Density option list. Choosing a row marks it "Y" and every other row "N".
 */
public class GoldOptionAdapter extends RecyclerView.Adapter<GoldOptionAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<GoldOptionData> optionList;

    public GoldOptionAdapter(Context context, ArrayList<GoldOptionData> optionList) {
        this.context = context;
        this.optionList = optionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gold_option_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoldOptionData option = optionList.get(position);
        holder.radioOption.setText(option.getOption_value());
        // The checked state is set on every bind because row views are recycled; a row whose flag
        // is anything other than "Y" shows unchecked.
        holder.radioOption.setChecked(option.getIsselected().equals("Y"));
        holder.radioOption.setOnClickListener(view -> {
            // Clearing every flag before setting the clicked one keeps a single selection; for
            // example, clicking row 28 after row 0 sets row 0 to "N" and row 28 to "Y".
            for (int i = 0; i < optionList.size(); i++) {
                optionList.get(i).setIsselected("N");
            }
            optionList.get(holder.getAdapterPosition()).setIsselected("Y");
            // A full rebind is needed because the row that was checked before may sit anywhere in
            // the list, not only at the clicked position.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioOption;

        ViewHolder(View itemView) {
            super(itemView);
            radioOption = itemView.findViewById(R.id.radioOption);
        }
    }
}
