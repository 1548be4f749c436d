/*
 * Binds a result screen's test list into rows showing the product name, the test type with its
 * accuracy percentage, and the air and liquid weights. The adapter never changes the list. The
 * delete icon passes the row's current position to deleteTestProduct on the owning activity when
 * it is one of the four result activities (ResultActivity, GoldAutoResultActivity,
 * SilverResultActivity or SilverAutoResultActivity), and that activity does the removal.
 */
package com.alvorix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.GoldAutoResultActivity;
import com.alvorix.R;
import com.alvorix.ResultActivity;
import com.alvorix.SilverAutoResultActivity;
import com.alvorix.SilverResultActivity;
import com.alvorix.model.ProductTestData;

import java.util.ArrayList;

/**
 * The test list of a result screen. Delete hands the row back to the screen that owns the list.
 */
public class ProductTestAdapter extends RecyclerView.Adapter<ProductTestAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * This is the activity's own list, so removals made there show here once the activity notifies
     * the adapter.
     */
    private final ArrayList<ProductTestData> testList;

    public ProductTestAdapter(Activity activity, ArrayList<ProductTestData> testList) {
        this.activity = activity;
        this.testList = testList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.product_test_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductTestData test = testList.get(position);
        holder.tvProduct.setText(test.getProduct_name());
        // For example, a result of 91.6 shows as "<type> : 91.6%".
        holder.tvTestType.setText(test.getTest_type() + " : " + test.getTest_result() + "%");
        holder.tvAirweight.setText("Air weight : " + test.getAir_weight());
        holder.tvLiqweight.setText("Liquid weight : " + test.getLiq_weight());
        holder.imgDelete.setOnClickListener(view -> {
            // The position is read at click time, so after earlier deletions it still matches this
            // row; on any other activity type the click does nothing.
            int index = holder.getAdapterPosition();
            if (activity instanceof ResultActivity) {
                ((ResultActivity) activity).deleteTestProduct(index);
            } else if (activity instanceof GoldAutoResultActivity) {
                ((GoldAutoResultActivity) activity).deleteTestProduct(index);
            } else if (activity instanceof SilverResultActivity) {
                ((SilverResultActivity) activity).deleteTestProduct(index);
            } else if (activity instanceof SilverAutoResultActivity) {
                ((SilverAutoResultActivity) activity).deleteTestProduct(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    /**
     * Keeps the five row views found at creation, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProduct, tvTestType, tvAirweight, tvLiqweight;
        ImageView imgDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvProduct = itemView.findViewById(R.id.tvProduct);
            tvTestType = itemView.findViewById(R.id.tvTestType);
            tvAirweight = itemView.findViewById(R.id.tvAirweight);
            tvLiqweight = itemView.findViewById(R.id.tvLiqweight);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }
}
