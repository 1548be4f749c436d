/*
 * Lists a fixed, descending set of numeric option strings in a vertical RecyclerView and forwards
 * the chosen one to ResultActivity. onCreate fills optionDataArrayList, then hands that same list
 * to GoldOptionAdapter, so the selection flags read by the submit button are the ones held on
 * those shared item objects. Submit scans for an item flagged "Y" and sends its option_value under
 * the key "goldOptionValue".
 */
package com.alvorix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.Retrofit.GoldOptionData;
import com.alvorix.adapter.GoldOptionAdapter;

import java.util.ArrayList;

public class GoldActivity extends AppCompatActivity {

    private Button btnSubmit;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; entries are created only through addOptionValue.
     */
    private ArrayList<GoldOptionData> optionDataArrayList = new ArrayList<>();
    private GoldOptionAdapter goldOptionAdapter;
    private GoldActivity activity;
    /**
     * Index of the selected item found on submit; -1 means nothing is selected.
     */
    int goldOptionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);
        activity = GoldActivity.this;
        recyclerView = findViewById(R.id.option_list);
        btnSubmit = findViewById(R.id.btnSubmit);
        optionDataArrayList.clear();

        // generate option
        for (int i = 9615; i >= 9559; i = i - 2) {
            // The loop steps down by 2 and yields 29 values: 9615, 9613, and so on down to 9559.
            // They are added in that order, so the list shows the largest value first.
            addOptionValue("" + i);
        }

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        goldOptionAdapter = new GoldOptionAdapter(activity, optionDataArrayList);
        recyclerView.setAdapter(goldOptionAdapter);

        // Submission bottom action after select of option
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Reset on each click so an index from an earlier tap is not reused. If several
                // items are flagged "Y", the loop keeps the last one.
                goldOptionIndex = -1;
                for (int i = 0; i < optionDataArrayList.size(); i++) {
                    if (optionDataArrayList.get(i).getIsselected().equals("Y")) {
                        goldOptionIndex = i;
                    }
                }

                if (goldOptionIndex == -1) {
                    Toast.makeText(getApplicationContext(), "Please select option", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(activity, ResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goldOptionValue", optionDataArrayList.get(goldOptionIndex).getOption_value());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Wraps the value in a new GoldOptionData and appends it; only option_value is set here.
     */
    public void addOptionValue(String option_value) {
        GoldOptionData itemList = new GoldOptionData();
        itemList.setOption_value(option_value);
        optionDataArrayList.add(itemList);
    }
}
