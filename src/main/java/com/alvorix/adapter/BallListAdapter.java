/*
 * Binds the balls added to a test into rows that read "name | align x count". The adapter never
 * changes the list itself. The remove link passes the row's current position to removeSelectedBall
 * on the owning activity, but only when that activity is a ResultActivity or a
 * GoldAutoResultActivity. That activity then edits the shared list.
 */
package com.alvorix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.GoldAutoResultActivity;
import com.alvorix.R;
import com.alvorix.ResultActivity;
import com.alvorix.Retrofit.BallData;

import java.util.ArrayList;

/**
 * Balls added to a gold test. Remove hands the row back to the screen that owns the list.
 */
public class BallListAdapter extends RecyclerView.Adapter<BallListAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * This is the owning activity's own list, not a copy, so changes the activity makes show here
     * once the adapter is notified.
     */
    private final ArrayList<BallData> ballList;

    public BallListAdapter(Activity activity, ArrayList<BallData> ballList) {
        this.activity = activity;
        this.ballList = ballList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ball_list_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BallData ball = ballList.get(position);
        holder.tvTextLabel.setText(ball.getName() + " | " + ball.getAlign() + " x " + ball.getBall_count());
        holder.txtRemove.setOnClickListener(view -> {
            // The position is read with getAdapterPosition at click time instead of using the
            // bound position, so the index still matches the row after earlier rows were removed.
            // On any other activity type the click does nothing.
            if (activity instanceof ResultActivity) {
                ((ResultActivity) activity).removeSelectedBall(holder.getAdapterPosition());
            } else if (activity instanceof GoldAutoResultActivity) {
                ((GoldAutoResultActivity) activity).removeSelectedBall(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ballList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTextLabel, txtRemove;

        ViewHolder(View itemView) {
            super(itemView);
            tvTextLabel = itemView.findViewById(R.id.tvTextLabel);
            txtRemove = itemView.findViewById(R.id.txtRemove);
        }
    }
}
