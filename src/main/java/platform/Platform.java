/*
 * Bridges a game's string-named actions to platform services: doAction dispatches each action, and
 * the caller then polls getState for State_Doing, State_Success or State_Fail and reads getResult
 * for the outcome. The constructor reads agent and channel identifiers from assets, reports them
 * through actionable, picks gameBaseDir and starts a two-second loop that keeps the navigation bar
 * hidden. Patch updates download a queue of files one after another through DownLoadPatch, then a
 * separate action checks a zip's MD5 and unpacks it under gameBaseDir. Payments open a web page on
 * the main thread; while paying is set, getState reads the static pageResult and may hand the
 * order to UnionPay or Alipay, whose answers set state later.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renladex.DownLoadPatch;
import com.renladex.DownloadListener;
import com.renladex.FileManager;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.Queue;

public class Platform {

    public static final String TAG = "SdkInvoker";

    /**
     * Action names matched by doAction; Initialize, Result, Pay, BBS and Destroy are compared
     * case-sensitively, MicroFileUpdate and UpzipPatch ignoring case.
     */
    public static final String Initialize = "Initialize"; // 初始化
    public static final String Result = "Result"; // 支付结果
    public static final String Pay = "Pay"; // 支付
    public static final String BBS = "BBS"; // 论坛
    public static final String UserCenter = "UserCenter"; // 用户中心
    public static final String MicroFileUpdate = "MicroFileUpdate"; // 精准更新下载指定文件
    public static final String UpzipPatch = "upzipPatch";//精准更新校验zip,解压放置到指定目录下

    // Responsive
    public static final String Login = "Login"; // 登录
    /**
     * Of these responsive names only Destroy has a branch in doAction; sending any of the others
     * leaves state as it was.
     */
    public static final String Logout = "Logout"; // 登出
    public static final String Exit = "Exit"; // 退出
    public static final String Resume = "Resume"; // 游戏切到前台
    public static final String Pause = "Pause"; // 游戏切到后台
    public static final String Destroy = "Destroy"; // 游戏销毁 (杀进程)
    public static final String Toolbar = "Toolbar"; // 工具栏

    // 状态方法返回值
    public final static int State_Doing = 1;// 进行中
    public final static int State_Success = 2;// 成功
    public final static int State_Fail = 3;// 失败
    public final static int State_Other = 4;// 其他
    /**
     * State_Other and State_Unknow are never assigned in this class, and state starts at
     * State_Success.
     */
    public final static int State_Unknow = 0;// 未知

    /**
     * Receives the InitializeConfig list built in the constructor.
     */
    private Actionable actionable;

    /**
     * Written from the caller's thread, worker threads, download callbacks and main-thread
     * handlers, hence volatile; starting at State_Success means a poll before any action reports
     * success.
     */
    private volatile int state = State_Success;
    private boolean initialized;
    /**
     * Set when the payment page is posted and cleared by getState once pageResult is non-null, so
     * each page result is acted on once.
     */
    private boolean paying;

    /**
     * Outcome of the last patch action as a one-element array holding "true" or "false"; Pay and
     * Result actions leave it unchanged.
     */
    private volatile Object result[];

    //这里需要用到静态的
    static Activity application;
    /**
     * Static so the nested GameWebView and startAliPay can reach the activity and its content
     * view; each new Platform overwrites them.
     */
    static ViewGroup group;
    /**
     * null while a payment page is open, empty when the user backs out, otherwise the decoded
     * non-http URL the page navigated to; read by getState.
     */
    static String pageResult;

    Activity activity;
    /**
     * 1 when platform_pth exists under the game's external folder, 0 when it does not, and -1 if
     * that check threw.
     */
    int count = -1;
    /**
     * Bound to the looper of the thread that constructs Platform; it drives the navigation-bar
     * loop.
     */
    Handler handler = new Handler();
    DownLoadPatch downLoadPatch = null;
    /**
     * Relative file names still to fetch in the current micro update, consumed one per finished
     * download.
     */
    Queue<String> downPatchQueue = new ArrayDeque<>();
    /**
     * Set by onStart when any download begins and reported as the result once the queue empties.
     */
    boolean needRestart = false;
    String platform_pth;

    public Platform(Activity application, Actionable actionable) {
        this.activity = application;
        this.actionable = actionable;
        this.application = application;
        this.group = application.findViewById(android.R.id.content);

        // Defaults kept when the assets cannot be read; a failure on the channel asset still keeps
        // the agent already read from its file.
        String agent = "500"; // 渠道号
        String channel_number = "0";// 推广识别号
        try {
            InputStream is = application.getAssets().open("agent");
            // available() sizes the buffer to the whole asset, and a single read fills it.
            byte[] agentbuffer = new byte[is.available()];
            is.read(agentbuffer);
            is.close();
            agent = new String(agentbuffer).trim();

            InputStream channelStream = application.getAssets().open("channel");
            byte[] channelBuffer = new byte[channelStream.available()];
            channelStream.read(channelBuffer);
            channelStream.close();

            channel_number = new String(channelBuffer).trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The app_name_en string resource names the external folder; if it is missing,
            // getString throws and count stays -1.
            int string_id = application.getResources().getIdentifier("app_name_en", "string", application.getPackageName());
            String gameName = this.application.getString(string_id);//自动获取游戏标识
            String sdcardPath = Environment.getExternalStorageDirectory() + "/" + gameName + "/";
            File file1 = new File(sdcardPath);
            file1.mkdirs();
            platform_pth = sdcardPath + "platform_pth";
            File file = new File(platform_pth);

            count = file.exists() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the bars at once; the Runnable then repeats the check every two seconds.
        hideNavigationBar();
        handler.postDelayed(checkNavigationBar, 2000);
        // Sent as name, type, value triples, so with the default agent the list holds "Agent",
        // "Number", "500".
        actionable.putAction(new String[]{"InitializeConfig", "Agent", "Number", agent, "Channel", "Number", channel_number,
                "AppUserBBS", "Boolean", "true"});

        // Apps targeting below API 23 use the external storage root, newer targets the
        // app-specific external files folder; below API 4 targetSdkVersion stays 0 and takes the
        // first branch.
        int targetSdkVersion = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
            targetSdkVersion = application.getApplicationInfo().targetSdkVersion;
        }

        if (targetSdkVersion < Build.VERSION_CODES.M) {
            gameBaseDir = Environment.getExternalStorageDirectory()+"/";
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                gameBaseDir = application.getExternalFilesDir(null).getAbsolutePath()+"/";
            }
        }

        Log.i(TAG, "gameBaseDir:" + gameBaseDir);
    }

    /**
     * Destination folder under gameBaseDir for the current micro update, shared with the download
     * listener.
     */
    String updateZip;
    private String gameBaseDir;

    public Runnable checkNavigationBar = new Runnable() {
        @Override
        public void run() {
            // Reposts before hiding so the loop continues every two seconds, until the Destroy
            // action removes the callback.
            handler.postDelayed(checkNavigationBar, 2000);
            hideNavigationBar();
        }
    };


    /**
     * Pay, MicroFileUpdate and UpzipPatch set State_Doing and finish asynchronously; Initialize
     * and Result set state before returning; BBS, Destroy and unknown names leave state as it was.
     */
    public void doAction(String action, Object[] parameter) {
        System.out.println("Do platform action " + action);
        if (action.equals(Initialize)) {
            // A repeat Initialize only reports success again.
            if (initialized) {//标记
                state = State_Success;
                return;
            }
            this.initialized = true;

            state = State_Success;
        } else if (action.equals(Result)) {
            result(parameter);
        } else if (action.equals(Pay)) {
            pay(parameter);
        } else if (action.equals(BBS)) {
            bbs(parameter);
        } else if (action.equalsIgnoreCase(MicroFileUpdate)) {//精准文件更新
            MicroFileUpdate(action, parameter);
        } else if (action.equalsIgnoreCase(UpzipPatch)) {//校验解压放置对象的文件路径
            UpzipPatch(action, parameter);
        } else if (action.equals(Destroy)) {
            // Stops the navigation-bar loop; nothing else is released here.
            handler.removeCallbacks(checkNavigationBar);
        }
    }

    private void UpzipPatch(final String action, final Object[] parameter) {
        state = Platform.State_Doing;//设置状态
        // Hashing and unzipping run off the caller's thread; callers see State_Doing until
        // checkAndUnzipPatch ends.
        Platform.runInSysThread(new Runnable() {
            @Override
            public void run() {
                checkAndUnzipPatch(action, parameter);
            }
        });
    }
    /**
     * Expects parameter[0] as a path relative to gameBaseDir with at least two segments and
     * parameter[1] as the expected MD5 in any letter case; for "res/patch/a.zip" it reads
     * gameBaseDir+"res/patch/a.zip" and unpacks into gameBaseDir+"res/patch". A missing parameter,
     * a path outside gameBaseDir or a hash mismatch sets result to "false" and State_Fail; any
     * exception, such as a single-segment path or a missing parameter[1], sets State_Fail and
     * keeps the previous result.
     */
    public void checkAndUnzipPatch(String action, Object[] parameter) {

        if(parameter==null||parameter.length==0){
            result = new Object[]{"false"};
            setStateFail();
            return;
        }
        try {
            String path =String.valueOf(parameter[0]);
            String zipFilePath = gameBaseDir + parameter[0];//带zip路径
            String unzipPath =gameBaseDir + path.split("/")[0]+"/"+path.split("/")[1];//解压路径
            // Both targets are compared after canonicalising, so segments such as ".." cannot lead
            // outside gameBaseDir.
            if (!isInsideBase(gameBaseDir, zipFilePath) || !isInsideBase(gameBaseDir, unzipPath)) {
                result = new Object[]{"false"};
                setStateFail();
                return;
            }
            String md5 = FileManager.getFileMD5(zipFilePath);
            if (md5.equalsIgnoreCase(String.valueOf(parameter[1]))) {
                result = new Object[]{"" + FileManager.unZipFile(zipFilePath, unzipPath, gameBaseDir, true)};
                rsize = 0;
                state = State_Success;
            } else {
                // A zip whose hash does not match is deleted before failing.
                FileManager.deleteDirs(zipFilePath);
                result = new Object[]{"false"};
                state = State_Fail;
            }

        } catch (Exception e) {
            setStateFail();
        }
    }

    /**
     * Canonical paths are compared, and the separator suffix keeps a base "/a/game" from accepting
     * "/a/gamex/file"; a path equal to the base counts as inside.
     */
    private static boolean isInsideBase(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(basePath) || target.startsWith(basePath + File.separator);
    }

    /*
    * 精准更新逻辑
    * */
    private void MicroFileUpdate(String action, Object[] parameter) {
        // Needs at least two parameters or it throws before anything starts. parameter[0] is the
        // server root, used only when downLoadPatch is first created, so later calls keep the
        // first root. Each call resets rsize, needRestart and the queue; with no files listed it
        // finishes at once with result "false".
        setState(State_Doing);
        updateZip = String.valueOf(parameter[1]);
        rsize = 0;
        if (downLoadPatch == null) {
            String root = parameter[0] + "/";
            downLoadPatch = new DownLoadPatch(root);
        }
        needRestart = false;
        downPatchQueue.clear();
        // parameter[0] is the root URL and parameter[1] the destination; the files follow.
        for (int i = 2; i < parameter.length; i++) {
            // A non-String entry throws ClassCastException out of doAction, leaving state at
            // State_Doing.
            downPatchQueue.add((String) parameter[i]);
        }
        downloadPatchQueue(updateZip);

    }

    /**
     * Starts the next download or, once the queue is empty, publishes needRestart as the result
     * with success; onFinish calls it again, so files are fetched strictly one at a time.
     */
    private void downloadPatchQueue(String updateZip) {
        if (downPatchQueue.size() > 0) {
            // Every file goes to the same folder, gameBaseDir+updateZip.
            downLoadPatch.downloadFile(downPatchQueue.poll(), gameBaseDir + updateZip, downloadListener);
        } else {
            result = new Object[]{"" + needRestart};
            setState(State_Success);
        }
    }

    /**
     * Bytes of the current file received so far, truncated to int; reset at each update start and
     * after a successful unzip.
     */
    public int rsize = 0;
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            // Any started download marks that the game needs a restart.
            needRestart = true;
        }

        @Override
        public void onProgress(long progress, long maxSize) {
            rsize = (int) progress;
        }

        @Override
        public void onFinish(String path) {
            // The next download starts on a new thread rather than inside the listener callback.
            runInSysThread(new Runnable() {
                @Override
                public void run() {
                    downloadPatchQueue(updateZip);
                }
            });

        }

        @Override
        public void onFailure() {
            Log.i(TAG, "failure");
            // A failure ends the chain: files left in the queue are not fetched and result is not
            // updated.
            setState(State_Fail);
        }
    };

    public void setState(int stateType) {
        state = stateType;
        Log.i(TAG, "TYPE---" + state);
    }

    public void setStateFail() {
        state = State_Fail;
    }

    /**
     * Besides returning state, it drives payment: while paying, the first non-null pageResult
     * clears paying; an empty one sets State_Fail, and one with a known prefix launches the
     * matching payment SDK, whose answer sets state later. Other non-empty values leave state at
     * State_Doing.
     */
    public int getState() {
        if (paying) {
            String data = pageResult;
            if (data != null) {
                paying = false;
                if (data.length() == 0) {
                    state = State_Fail;
                }

                if (data.indexOf("sankuopay:unionpay:") == 0) {
                    // Searching from index 10 skips the colon after "sankuopay" and finds the one
                    // ending the prefix, so "sankuopay:unionpay:T1" yields "T1"; the Alipay prefix
                    // is split the same way.
                    String tn = data.substring(data.indexOf(":", 10) + 1);
                    System.out.println(tn);
                    UPPayAssistEx.startPayByJAR(application, PayActivity.class, null, null, tn, "00");
                }
                if (data.indexOf("sankuopay:alipaydirect:") == 0) {
                    String orderInfo = data.substring(data.indexOf(":", 10) + 1);
                    System.out.println(orderInfo);
                    startAlixPay(orderInfo);
                }

            }
        }
        return state;
    }

    /**
     * Each call starts a new, unpooled thread.
     */
    public static void runInSysThread(Runnable runnable) {
        new Thread(runnable).start();
        Log.i(TAG, "thread start");
    }

    /**
     * Returns the field itself; each action assigns a new array rather than changing the old one.
     */
    public Object[] getResult() {
        return result;
    }

    private void startAlixPay(final String orderInfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; its
        // answer goes to alixPayHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                System.out.println("orderInfo-->" + orderInfo);
                // 构造PayTask 对象
                PayTask alipay = new PayTask(application);
                // 调用支付接口
                alixPayHandler.obtainMessage(0, alipay.pay(orderInfo)).sendToTarget();
            }
        };

        new Thread(payRunnable).start();
    }

    /**
     * Created without a Looper, so it binds to the thread constructing Platform, which needs a
     * Looper or construction throws.
     */
    private Handler alixPayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg.obj);
            // Alipay answers resultStatus={9000} for a paid order.
            state = String.valueOf(msg.obj).contains("resultStatus={9000}") ? State_Success : State_Fail;
        }
    };

    /**
     * Expects requestCode, resultCode and an Intent; only the Intent's pay_result extra decides:
     * "success" in any case sets State_Success, anything else or a null Intent sets State_Fail.
     */
    private void result(Object[] parameter) {

        int requestCode = (Integer) parameter[0];
        int resultCode = (Integer) parameter[1];
        Intent intent = (Intent) parameter[2];
        if (intent == null) {
            state = State_Fail;
        } else {
            String str = intent.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                state = State_Success;
            } else {
                state = State_Fail;
            }
        }

    }

    /**
     * Uses parameter[2] as agent, parameter[4] as server id, parameter[5] as mid and parameter[6]
     * as money in the query. Clearing pageResult before posting stops getState from acting on a
     * result from an earlier page.
     */
    private void pay(final Object[] parameter) {
        state = State_Doing;
        pageResult = null;
        new Handler(application.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String url = "https://payment.shop.example/pay.php?mid=" + parameter[5] + "&money=" + parameter[6] + "&os="
                        + "android" + "&agent=" + parameter[2] + "&serverid=" + parameter[4];
                // Set on the main thread just before the page opens; until then getState returns
                // State_Doing without reading pageResult.
                paying = true;
                showUrl(parameter, url);
            }
        });
    }


    /**
     * Adds a full-screen GameWebView over the activity content and loads url; the overlay removes
     * itself when closed.
     */
    public static void startAliPay(String url) {
        GameWebView gv = new GameWebView(application, "龙纹三国支付");

        group.addView(gv);
        gv.show(url);
    }


    /**
     * Posts to the main looper because the dialog has to be created on the UI thread.
     */
    public void showUrl( final Object[] parameter,final String url) {
        new Handler(application.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.info(TAG,url);
                WebDialog webDialog = new WebDialog(application, url);
                webDialog.show();
            }
        });
    }

    /**
     * Opens the forum page in an external app; state is not changed.
     */
    private void bbs(Object[] parameter) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example"));
        application.startActivity(intent);
    }

    /**
     * On API 28 and up lets content extend into display cutouts; on API 19 and up applies the
     * immersive flags only when they differ from the current ones, so the repeating check does not
     * set the same flags again each tick.
     */
    public void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            int flags = getFullScreenState();
            if (visibility != flags) {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * Sticky immersive mode: lay out as if the bars were hidden, hide them, and let a swipe reveal
     * them briefly.
     */
    public static int getFullScreenState() {
        return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Overlay created GONE and made visible by show(). It writes pageResult, which getState()
     * consumes.
     */
    static class GameWebView extends LinearLayout {

        private WebView webView;
        private TextView titleView;
        private Button backButton;


        /**
         * Builds a gray title bar holding the title and a back button above a ProgressWebView; the
         * bar is 42 times scaledDensity pixels, so 84 px at a scaled density of 2.
         */
        public GameWebView(Context application, String title) {
            super(application);
            DisplayMetrics disp = new DisplayMetrics();
            Platform.application.getWindowManager().getDefaultDisplay().getMetrics(disp);

            setFocusableInTouchMode(true);
            setFocusable(true);

            setVisibility(View.GONE);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOrientation(LinearLayout.VERTICAL);


            LinearLayout linearLayout = new LinearLayout(Platform.application);
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            this.addView(linearLayout);


            LinearLayout topLayout = new LinearLayout(Platform.application);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.height = (int) (42 * disp.scaledDensity);
            topLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLayout.setLayoutParams(params);
            topLayout.setBackgroundColor(Color.GRAY);
            linearLayout.addView(topLayout);

            LinearLayout bottomLayout = new LinearLayout(Platform.application);
            LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.setLayoutParams(bottomParams);
            linearLayout.addView(bottomLayout);


            LinearLayout titleLayout = new LinearLayout(Platform.application);
            LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // With MATCH_PARENT widths in a horizontal layout the negative leftover is shared by
            // weight, so the 20-weight title gets 80% of the bar and the 80-weight button 20%.
            titleLayoutParams.weight = 20;
            titleLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
            titleLayout.setLayoutParams(titleLayoutParams);
            topLayout.addView(titleLayout);


            LinearLayout buttonLayout = new LinearLayout(Platform.application);
            LayoutParams backParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backParams.weight = 80;
            backParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            buttonLayout.setLayoutParams(backParams);
            topLayout.addView(buttonLayout);

            webView = new ProgressWebView(Platform.application);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            bottomLayout.addView(webView);


            titleView = new TextView(Platform.application);
            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(5, 12, 0, 0);
            titleView.setLayoutParams(titleParams);
            titleView.setText(title == null ? "" : title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            titleView.setPadding(0,-2,0,0);
            titleLayout.addView(titleView);

            backButton = new Button(Platform.application);
            LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 4, 0, 0);

            backButton.setBackgroundColor(Color.TRANSPARENT);
            backButton.setLayoutParams(buttonParams);
            backButton.setText("返回游戏");
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty pageResult means the user left, which getState turns into
                    // State_Fail.
                    pageResult = "";
                    hide();

                }
            });

            buttonLayout.addView(backButton);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any non-http scheme is taken as the payment outcome: it is URL-decoded into
                    // pageResult and the overlay closes.
                    if (!url.startsWith("http")) {
                        pageResult = URLDecoder.decode(url);
                        hide();
                        return false;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }
            });

            // Requests focus on press and release so the WebView holds keyboard focus; returning
            // false passes the event on to the WebView.
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        public void show(String url) {
            setVisibility(View.VISIBLE);
            webView.loadUrl(url);

        }

        /**
         * Destroys the WebView before detaching the overlay, so a hidden instance cannot be shown
         * again.
         */
        public void hide() {
            webView.destroy();
            group.removeView(this);
        }

        @Override
        public boolean onKeyDown(final int key, KeyEvent evt) {
            switch (key) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack())
                        webView.goBack();
                    break;
                default:
                    return super.onKeyDown(key, evt);
            }
            return true;
        }

    }


    /**
     * WebView with a 7 px horizontal progress bar at its top edge, shown while a page loads and
     * hidden at 100.
     */
    static class ProgressWebView extends WebView {

        private ProgressBar progressbar;
        final static private int PRO_HEIGHT = 7;

        @SuppressWarnings("deprecation")
        public ProgressWebView(final Context context) {
            super(context);
            //设置进度条
            progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, PRO_HEIGHT, 0, 0));
            addView(progressbar);
            setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        progressbar.setVisibility(GONE);
                    } else {
                        if (progressbar.getVisibility() == GONE)
                            progressbar.setVisibility(VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // WebView lays out children as an AbsoluteLayout, so moving the bar to the scroll
            // offset keeps it at the visible top.
            LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressbar.setLayoutParams(lp);
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }


}
