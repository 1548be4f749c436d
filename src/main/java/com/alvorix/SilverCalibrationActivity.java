/*
 * Computes a density figure from an air weight and a liquid weight and passes it to
 * SilverAutoResultActivity. Calculate checks and parses both inputs, divides liquid weight by air
 * weight, and adds 0.0153 when copper is checked. It cuts the result to four decimals, keeps only
 * the digits after the point, and stores them in test_result and txtResult. Next requires
 * txtResult to be non-empty and sends test_result under "silverOptionValue".
 */
package com.alvorix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.Utils.UtilityMethods;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class SilverCalibrationActivity extends AppCompatActivity {
    private SilverCalibrationActivity activity;

    private EditText txtairweight, txtliqweight;
    private TextView txtResult;
    private RadioButton radioSilver, radioCopper;
    private Button btnCalculate, btnNext, btnReset;

    /**
     * Holds the fraction digits from the last calculation, e.g. "9234"; it starts as "0".
     */
    String test_result = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver_calibration);

        activity = this;

        txtairweight = findViewById(R.id.txtairweight);
        txtliqweight = findViewById(R.id.txtliqweight);
        radioSilver = findViewById(R.id.radioSilver);
        radioCopper = findViewById(R.id.radioCopper);
        btnReset = findViewById(R.id.btnReset);
        btnCalculate = findViewById(R.id.btnCalculate);
        txtResult = findViewById(R.id.txtResult);
        btnNext = findViewById(R.id.btnNext);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // txtResult is empty only until the first calculation. Reset leaves both it and
                // test_result alone, so Next after a reset still sends the previous figure.
                if (txtResult.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please calculate density", Toast.LENGTH_LONG).show();

                } else {
                    Intent intent = new Intent(activity, SilverAutoResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("silverOptionValue", test_result);
                    intent.putExtras(b);
                    startActivity(intent);

                }
            }
        });

        // Clears only the two inputs, not the shown result.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtairweight.setText("");
                txtliqweight.setText("");
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtairweight.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter air weight", Toast.LENGTH_LONG).show();

                } else if (txtliqweight.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter liquid weight", Toast.LENGTH_LONG).show();

                } else {
                    UtilityMethods.hideKeyboardFrom(activity,view);
                    double result = 0.0;
                    String air_weight = txtairweight.getText().toString().trim();
                    String liq_weight = txtliqweight.getText().toString().trim();

                    // Empty input is rejected above; other non-numeric text, such as a lone point,
                    // and a zero air weight are refused here.
                    double airweight, liqweight;
                    try {
                        airweight = Double.parseDouble(air_weight);
                        liqweight = Double.parseDouble(liq_weight);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (airweight == 0) {
                        Toast.makeText(getApplicationContext(), "Please enter valid air weight", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // With neither radio checked, result stays 0.0, which formats as ".0000" and
                    // becomes "0000".
                    if (radioSilver.isChecked()) {
                        result = liqweight / airweight;
                    } else if (radioCopper.isChecked()) {
                        result = (liqweight / airweight) + 0.0153;
                    }
                    System.out.println("test123 result=" + result);

                    // FLOOR truncates to four decimals instead of rounding. The optional "##"
                    // integer digits mean 0.92347 formats as ".9234". US symbols keep the point on
                    // every device locale.
                    NumberFormat formatter = new DecimalFormat("##.0000", DecimalFormatSymbols.getInstance(Locale.US));
                    formatter.setRoundingMode(RoundingMode.FLOOR);

                    String yourFormattedString = formatter.format(result);
                    System.out.println("test123 number=" + yourFormattedString);

                    // The pattern always prints four fraction digits, so a point is present.
                    // Digits before it are dropped, e.g. 1.05 becomes "1.0500" and then ".0500".
                    String number = yourFormattedString.substring(yourFormattedString.indexOf("."));


                    System.out.println("test123 number1=" + number.substring(1));

                    // Removes the point, leaving exactly four digits, e.g. ".9234" becomes "9234".
                    number=number.substring(1);

                    txtResult.setText("Density : " + number);

                    // Saved for the Next button, which sends this rather than the displayed text.
                    test_result = number;

                }
            }
        });
    }
}
