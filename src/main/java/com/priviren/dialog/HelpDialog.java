/*
 * Loads a web page into a WebView inside a dialog that fills the display, with a close button and
 * an empty view for when there is nothing to load. onCreate inflates the layout, hides the WebView
 * and empty view, shows the progress bar, sizes the window, then lets initView choose between the
 * empty view (blank or null contentUrl) and loading the page. Before loading, syncCookies replaces
 * the WebView cookie store with the saved session cookies plus app and device cookies for
 * BasePresent.MAIN_HOST. The WebView is revealed, and the progress bar hidden, only once the
 * chrome client reports progress 100.
 */
package com.priviren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.host.AppLogic;
import com.base.utils.SharedPreferencesUtil;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.R;

/**
 * Shows a page in a WebView inside a dialog. Every constructor sets mContext, only the (Context,
 * String) one contentUrl, and onCreate passes mContext on to the window and WebView setup.
 */
public class HelpDialog extends Dialog {

    /**
     * Close button; its click dismisses the dialog.
     */
    private ImageView mIVClose;
    private Context mContext;
    private WebView mWebview;
    private String contentUrl;
    /**
     * Spinner shown while the page loads; hidden at progress 100 or at once when there is no URL.
     */
    private ProgressBar myLoadingProgressBar;
    /**
     * Shown instead of the WebView when contentUrl is empty, which is the case for dialogs built
     * by any constructor except (Context, String).
     */
    private RelativeLayout mRL_empty_view;


    public HelpDialog(Context context) {
        super(context, R.style.ActionSheet);
        this.mContext = context;
    }

    public HelpDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public HelpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * The views must be looked up before initDialogView and initView run, since initView toggles
     * the progress bar and empty view and configures the WebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_help_layout);
        mWebview = (WebView) findViewById(R.id.wv_help);
        mIVClose = (ImageView) findViewById(R.id.iv_chat_close);

        mIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Kept hidden so a half-loaded page is never shown; onProgressChanged makes it visible.
        mWebview.setVisibility(View.GONE);
        mRL_empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        mRL_empty_view.setVisibility(View.GONE);
        myLoadingProgressBar = (ProgressBar) findViewById(R.id.myprogress_loading);
        myLoadingProgressBar.setVisibility(View.VISIBLE);
        initDialogView(mContext);
        initView(mContext);
    }

    public HelpDialog(Context context,String url) {
        super(context, R.style.ActionSheet);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.contentUrl = url;
    }

    /**
     * Sizes the window to the full display pixel size. gravity is assigned twice and the later
     * CENTER value is the one passed to setAttributes.
     */
    public void initDialogView(Context con) {
        WindowManager mWm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);

        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Configures zoom, wide viewport and JavaScript, then branches on contentUrl. The transparent
     * background lets the dialog background show through.
     */
    private void initView(Context con) {
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setJavaScriptEnabled(true);//支持JAVAS
        mWebview.setBackgroundColor(con.getResources().getColor(R.color.full_transparent));
        if (TextUtils.isEmpty(contentUrl)) {
            mRL_empty_view.setVisibility(View.VISIBLE);
            myLoadingProgressBar.setVisibility(View.GONE);
        } else {
            // Cookies are set before loadUrl so the first request to MAIN_HOST already carries
            // them.
            syncCookies();
            showWebView(contentUrl);
        }
    }


    /**
     * Starts the load and then installs the clients that keep navigation inside this WebView and
     * swap the spinner for the page.
     */
    private void showWebView(String url) {
        mWebview.loadUrl(url);//获得数据开始刷新页面
        mWebview.setWebViewClient(new WebViewClient() {
            // Loads the link in this same WebView and returns true so no external browser is
            // opened.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; //当一个新的url加载时，shouldOverrideUrlLoading方法被调用,这个是点击链接不通过浏览器,而直接在WebView组件里加载
            }

            // On a certificate error the load is cancelled, so the page is not shown.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });


        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 reveals the page; if that value never arrives the
                // spinner stays visible.
                if (newProgress == 100) {
                    mWebview.setVisibility(View.VISIBLE);
                    myLoadingProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


    }

    /**
     * Clears every existing cookie, then writes the saved "cookies" preference and a fixed set of
     * app and device cookies for MAIN_HOST, and finally flushes them with sync().
     */
    private void syncCookies() {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        String cookies = SharedPreferencesUtil.getInstance().get("cookies", "");
        if (!cookies.isEmpty()) {
            // The saved string is split on ';' and each piece is set separately, e.g. "a=1;b=2"
            // gives two setCookie calls, "a=1" and "b=2".
            String[] cookieArray = cookies.split(";");
            for (int i = 0; i < cookieArray.length; ++i) {
                cookieManager.setCookie(BasePresent.MAIN_HOST, cookieArray[i]);
            }
        }


        String imei = SharedPreferencesUtil.getInstance().get("imei", "");

        cookieManager.setCookie(BasePresent.MAIN_HOST, "Ap=heihei");
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Version=2.0.1");
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Buildnumber=81f2f2f4e");
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Local=zh_CN");
        // Uses the saved "imei" preference, falling back to the IMEI in AppLogic's phone info when
        // that preference is empty.
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Uuid=" + (imei.isEmpty() ? AppLogic.getmPhoneInfo().mIMEI : imei)); // IMEI
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Model=" + AppLogic.getmPhoneInfo().mManufacturerName + ":" + AppLogic.getmPhoneInfo().mModelName);
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Resolution=" + AppLogic.getmPhoneInfo().mPhoneDeviceScreen);
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "OsVersion=" + AppLogic.getmPhoneInfo().mSysVersion2);
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "DeveiceType=" + "android");
        cookieManager.setCookie(BasePresent.MAIN_HOST,  "Channel=" + AppLogic.CHANNEL);
        CookieSyncManager.getInstance().sync();
    }


    private void dismissDialog() {
        this.dismiss();
    }

}
