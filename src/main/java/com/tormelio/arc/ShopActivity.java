package com.tormelio.arc;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class ShopActivity extends AppCompatActivity {
    WebView mWebview;
    WebSettings mWebSettings;
    TextView loading;
    TextView beginLoading;
    TextView endLoading;
    TextView mtitle;
    /**
     * The url and ISNET fields are declared, but onCreate only sets the layout and never loads
     * anything into a WebView.
     */
    String url = "https://shop.example/Quadrocopter-HD-Next-Ersatzteile/";
   private  Dialog mDialog;
    private static final String ISNET = "isnet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // None of the view fields are bound here, so every one of them stays null after onCreate.
        setContentView(R.layout.activity_shop);

    }
}
