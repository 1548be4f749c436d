/*
 * Builds one HTML page from the application's list of product tests, loads it into a WebView and,
 * once the page has loaded, starts a print job for it through the system print service. onCreate
 * sets the WebViewClient before loading the HTML, so the finish callback is already in place when
 * loading ends. The row helper appends one label and value table row to the same StringBuilder
 * that the loop fills for each test.
 */
package com.alvorix;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.core.MyApplication;
import com.alvorix.model.ProductTestData;

import java.util.ArrayList;

/**
 * Shows the test list kept on the application as a page and hands that page to Android's print
 * service once it has loaded.
 */
public class PrintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        WebView webView = findViewById(R.id.webView);
        // The print job starts from onPageFinished so that the print adapter is created from the
        // fully loaded page rather than from an empty view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The job name and the adapter's document name are the same, for example the app
                // name followed by " tests".
                String jobName = getString(R.string.app_name) + " tests";
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // An empty PrintAttributes builder sets no paper size or orientation, so those
                // choices fall to the print dialog.
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
            }
        });

        // This is the shared list held by MyApplication; an empty list gives a page with only the
        // heading.
        ArrayList<ProductTestData> tests = ((MyApplication) getApplicationContext()).getTestDataArray();
        StringBuilder html = new StringBuilder("<html><body><h2>" + getString(R.string.app_name) + "</h2>");
        for (ProductTestData test : tests) {
            html.append("<table border='1' cellpadding='4' style='border-collapse:collapse;margin-bottom:12px'>");
            if (test.getProduct_image() != null) {
                // The stored image bytes are embedded as a base64 data URI labelled JPEG, and
                // NO_WRAP keeps line breaks out of the src attribute.
                html.append("<tr><td colspan='2'><img width='120' src='data:image/jpeg;base64,")
                        .append(Base64.encodeToString(test.getProduct_image(), Base64.NO_WRAP)).append("'/></td></tr>");
            }
            // The product name goes through TextUtils.htmlEncode, so characters such as < or &
            // show as text instead of becoming markup.
            row(html, "Product", TextUtils.htmlEncode(test.getProduct_name()));
            row(html, "Test", test.getTest_for() + " " + test.getTest_type());
            row(html, "Air weight", test.getAir_weight());
            row(html, "Liquid weight", test.getLiq_weight());
            row(html, "Accuracy", test.getTest_result() + "%");
            // A "GOLD" test gets karat and fine gold rows; every other test_for value is laid out
            // as silver, with a single fine silver row.
            if (test.getTest_for().equals("GOLD")) {
                row(html, "Karat", String.valueOf(test.getKarat()));
                row(html, "Fine Gold", String.valueOf(test.getFine_value()));
            } else {
                row(html, "Fine Silver", String.valueOf(test.getFine_value()));
            }
            row(html, "Rate", test.getRate());
            row(html, "Market Value", String.valueOf(test.getPrice()));
            // The loan row appears only when a loan percentage is set; for example, "70" gives the
            // label "Loan (70%)".
            if (!test.getLoan_percentage().equals("")) {
                row(html, "Loan (" + test.getLoan_percentage() + "%)", String.valueOf(test.getLoan_price()));
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        // The base URL and history URL are null, and the string is treated as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    /**
     * Appends one table row with the label in a left-aligned header cell and the value in a data
     * cell, both inserted exactly as given.
     */
    private void row(StringBuilder html, String label, String value) {
        html.append("<tr><th align='left'>").append(label).append("</th><td>").append(value).append("</td></tr>");
    }
}
