/*
 * Shows the shop page in the layout's WebView: onCreate binds the view and starts loading url.
 */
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
     * The shop's page, loaded into the WebView of the layout.
     */
    String url = "https://shop.example/Quadrocopter-HD-Next-Ersatzteile/";
   private  Dialog mDialog;
    private static final String ISNET = "isnet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        mWebview = (WebView) findViewById(R.id.shop_webview);
        // loadUrl only starts the load; the page appears in the WebView once it arrives, after
        // onCreate has returned.
        mWebview.loadUrl(url);

    }
}
