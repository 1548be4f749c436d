/*
 * Lists fixed option values and forwards the chosen one to SilverResultActivity. onCreate fills
 * optionDataArrayList through addOptionValue and hands it to GoldOptionAdapter. Submit scans for
 * an entry whose isselected is "Y" and sends its option value under "silverOptionValue".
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

public class SilverActivity extends AppCompatActivity {
    private SilverActivity activity;

    private RecyclerView recyclerView;
    private Button btnSubmit;

    private ArrayList<GoldOptionData> optionDataArrayList = new ArrayList<>();
    private GoldOptionAdapter silverOptionAdapter;

    /**
     * -1 means nothing is selected; it is reset at the start of each submit.
     */
    int silverOptionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver);
        activity=this;

        recyclerView = findViewById(R.id.option_list);
        btnSubmit = findViewById(R.id.btnSubmit);

        optionDataArrayList.clear();

        // Builds 21 values in descending order, "9240", "9238", down to "9200", stepping by 2.
        for (int i = 9240; i >=9200 ; i=i-2) {
            addOptionValue(""+i);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        silverOptionAdapter = new GoldOptionAdapter(activity, optionDataArrayList);
        recyclerView.setAdapter(silverOptionAdapter);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                silverOptionIndex = -1;
                // The scan never stops early, so if several entries are marked "Y", the last one
                // wins.
                for (int i=0;i<optionDataArrayList.size();i++){
                    if(optionDataArrayList.get(i).getIsselected().equals("Y")){
                        silverOptionIndex = i;
                    }
                }

                if(silverOptionIndex==-1){
                    Toast.makeText(getApplicationContext(), "Please select option", Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(activity,SilverResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("silverOptionValue",optionDataArrayList.get(silverOptionIndex).getOption_value());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Sets only the option value; the selection flag is left to the adapter.
     */
    public void addOptionValue(String option_value){
        GoldOptionData objData = new GoldOptionData();
        objData.setOption_value(option_value);

        optionDataArrayList.add(objData);
    }
}
