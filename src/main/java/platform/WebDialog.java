/*
 * Shows a URL in a dialog sized to the screen minus configurable margins, with an optional title
 * bar whose close icon dismisses it. Links stay in the WebView with a Referer header added, except
 * two payment return pages and weixin, alipays, mailto and tel links, which close the dialog, the
 * latter after handing the link to another app. A load error also closes it.
 */
package platform;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.sankuo.npc.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WebDialog extends Dialog {

    /**
     * Margins in dp subtracted from the display width and height; setDimensions0 replaces both,
     * and each dialog reads them in onCreate.
     */
    static float[] DIMENSIONS_DIFF_LANDSCAPE = {80, 80};
    static float[] DIMENSIONS_DIFF_PORTRAIT = {80, 80};
    static String TAG = "SdkInvoker";
    static final String DISPLAY_STRING = "touch";
    static final int BLUE = 0xFF6D84B4;
    static final int MARGIN = 1;
    static final int PADDING = 1;

    private WebView mWebView;
    private LinearLayout mContent;
    private TextView mTitle;
    private ProgressDialog mSpinner;
    private String mUrl;
    /**
     * Sent with each link followed inside the dialog; the first load in setUpWebView goes without
     * it.
     */
    final Map extraHeaders = new HashMap();

    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public Context context;

    /**
     * Static, so a setDimensions0 call changes the title bar for every later dialog.
     */
    public static boolean showTitle = true;


    /**
     * The dialog style is the panda0_web_dialog resource looked up by name.
     */
    public WebDialog(Context context, String url) {
        super(context, CommonTool.getID(context, "panda0_web_dialog", "style"));
        LogUtil.debug(TAG, CommonTool.getID(context, "panda0_web_dialog", "style") + "");
        this.context = context;
        mUrl = url;

        extraHeaders.put("Referer", "https://newpayment.shop.example");
    }


    /**
     * Reads parameter[1] and [2] as width and height margins in dp and parameter[3] as the title
     * flag; parameter[0] is not read. Fewer than four entries change nothing, and a non-numeric
     * width or height throws before anything is replaced.
     */
    public static void setDimensions0(Object[] parameter) {
        if (parameter.length < 4) {
            return;
        }
        LogUtil.debug(TAG, Arrays.toString(parameter));
        int w = Integer.parseInt((String) parameter[1]);
        int h = Integer.parseInt((String) parameter[2]);

        DIMENSIONS_DIFF_LANDSCAPE = new float[]{w, h};
        DIMENSIONS_DIFF_PORTRAIT = new float[]{w, h};
        showTitle = Boolean.parseBoolean((String) parameter[3]);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(CommonTool.getString(getContext(), "panda0_web_loading"));
        mContent = new LinearLayout(getContext());


        // Orientation picks which margin pair sizes the dialog.
        int orientation = getContext().getResources().getConfiguration().orientation;
        mContent.setOrientation(LinearLayout.VERTICAL);
        if (showTitle) {
            setUpTitle();
        }
        setUpWebView();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        float[] dims;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dims = DIMENSIONS_DIFF_LANDSCAPE;
        } else {
            dims = DIMENSIONS_DIFF_PORTRAIT;
        }

        // Margins are converted from dp to px with rounding: 80 dp at density 2 gives 160 px, so a
        // 1920 px wide display yields a 1760 px wide dialog.
        addContentView(mContent, new LinearLayout.LayoutParams(
                display.getWidth() - ((int) (dims[0] * scale + 0.5f)),
                display.getHeight() - ((int) (dims[1] * scale + 0.5f))));

    }

    private void setUpTitle() {

        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.npc_sdk_webdialog_title, null);

        ImageView exit = titleView.findViewById(R.id.iamge_webdialog_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContent.addView(titleView);
    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        System.out.println(" mURL = " + mUrl);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);

        mContent.addView(mWebView);

        mWebView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    public class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.info(TAG, url);
            if (url == null) {
                return false;
            }
            // Both return pages close the dialog without loading: the RM page only when it ends
            // the URL, the RW page anywhere in it.
            if (url.endsWith("Static/Platform/V1/AliPay/RM.php")) {
                dismiss();
                return true;
            }
            if (url.contains("Static/Platform/V1/AliPay/RW.php")) {
                dismiss();
                return true;
            }
            LogUtil.info(TAG, "web view url:" + url);

            try {
                // These schemes go to whichever app handles them; if none can, startActivity
                // throws and returning false lets the WebView handle the link itself.
                if (url.startsWith("weixin://") // 微信
                        || url.startsWith("alipays://") // 支付宝
                        || url.startsWith("mailto://") // 电子邮件
                        || url.startsWith("tel://") // 电话
                ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    dismiss();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

            // Other links are loaded here with the Referer header, and returning true cancels the
            // default navigation.
            view.loadUrl(url, extraHeaders);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.info(TAG, "onReceivedError:" + errorCode + " " + description + " " + failingUrl);
            // A reported load error closes the dialog.
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.info(TAG, "webview onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading spinner each time a page finishes.
            mSpinner.dismiss();
        }
    }


}
