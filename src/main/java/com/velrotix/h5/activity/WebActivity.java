/*
 * Loads a page in a WebView, first replacing any uid/token query with the stored user id and
 * token, and answers the page's file-upload requests from an image chooser. onCreate binds views,
 * runs parseUrl to build url, then initData to configure the WebView and load it. When the page
 * asks for a file, its ValueCallback is stored in uploadMessage or filePathCallback and
 * openImageChooser checks the read permission and starts the chooser. The chooser result, the
 * permission result and each error path answer a stored callback and set it back to null.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.ImageChooserUtils;
import com.velrotix.h5.widget.KeyboardHeightFixer;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.widget.WebChromeHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {
    /**
     * Key of the URL extra; parseUrl reads the same literal key.
     */
    public static final String EXTRA_URL = "url";
    /**
     * onActivityResult accepts both codes, but only REQUEST_FILE is used here to start the
     * chooser.
     */
    private static final int REQUEST_FILE = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Matched in onRequestPermissionsResult to handle the storage and camera request.
     */
    private static final int REQUEST_PERMISSIONS = 101;

    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mWebView)
    WebView mWebView;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    /**
     * Multi-Uri callback from onShowFileChooser, answered with an array or null.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Single-Uri callback from onOpenFileChooser, used on versions below API 21.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Kept so onActivityResult can hand the same chooser intent to getFilePath together with the
     * result.
     */
    private Intent chooserIntent;
    private String url;

    /**
     * Reads the url extra and, only when it has a uid= or token= part, rebuilds its tail from
     * stored credentials; the stored user id defaults to "1" and the token to empty.
     */
    private void parseUrl() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        if (url.contains("uid=") || url.contains("token=")) {
            String user_id = SpUtils.getInstance(WebActivity.this, "stone").getString("userId", "1");
            String token = SpUtils.getInstance(WebActivity.this, "stone").getString("Token", "");
            Log.e("wfx", url);
            // Cuts at the first uid=, or at token= if there is no uid=, and appends both, e.g.
            // "p?x=1&uid=5&y=2" becomes "p?x=1&uid=<id>&token=<token>", so anything after the cut
            // point is not kept.
            int cut = url.indexOf("uid=");
            if (cut < 0) {
                cut = url.indexOf("token=");
            }
            url = url.substring(0, cut);
            Log.e("wfx", url);
            url = url + "uid=" + user_id + "&token=" + token;
        }
    }

    /**
     * Below API 23 nothing is requested, because permissions are then granted at install time.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSIONS, permissions);
        }
    }

    /**
     * Answers only one pending callback with null, uploadMessage when set, otherwise
     * filePathCallback, and clears it.
     */
    private void clearFileCallbacks() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public void openImageChooser() {
        // Without read permission the pending callback is answered with null before permissions
        // are requested, so the page has to ask for a file again once they are granted.
        if (PermissionUtils.isMarshmallointOrLater() && !PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
            clearFileCallbacks();
            requestStoragePermissions();
            return;
        }
        // A failure to build or start the chooser is answered the same way as a missing
        // permission.
        try {
            chooserIntent = ImageChooserUtils.createChooserIntent();
            startActivityForResult(chooserIntent, REQUEST_FILE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
            clearFileCallbacks();
        }
    }

    /**
     * Configures the WebView and loads url, so parseUrl must already have set it.
     */
    @JavascriptInterface
    public void initData() {
        KeyboardHeightFixer.attach(findViewById(R.id.rootView));
        setClickListeners(mBackImageButton);
        WebSettings webSettings;
        // Remote debugging of web contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 启用JavaScript
        webSettings.setDomStorageEnabled(true);// 启用DOM存储
        webSettings.setAllowFileAccess(true);// 启用文件访问
        webSettings.setAllowFileAccessFromFileURLs(false);// 不允许“文件”URL中的JavaScript访问其他URL内容
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportMultipleWindows(true);//支持多窗口
        webSettings.setLoadWithOverviewMode(true);//以概览模式加载页面，将内容缩小到屏幕宽度
        webSettings.setUseWideViewPort(true);//支持viewport宽度
        // The check is strictly greater, so API 21 itself keeps the default mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 以兼容模式处理混合内容
        }
        mWebView.setWebChromeClient(new WebChromeHandler(new WebChromeHandler.WebViewCallback() {

            // Stores the single-Uri callback for onActivityResult before opening the chooser.
            @Override
            public void onOpenFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                              WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this callback will be answered, which
                // openImageChooser or onActivityResult then does.
                filePathCallback = valueCallback;
                openImageChooser();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null) {
                        mTitleText.setText(title);
                }
            }
        }));
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK answers both pending callbacks with null, whatever the request
        // code.
        if (resultCode != RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        if (requestCode == REQUEST_FILE || requestCode == REQUEST_CAMERA) {
            try {
                // Below API 21 the single-Uri callback is answered, otherwise the array one; the
                // second condition always holds when it is reached.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (uploadMessage == null)
                        return;

                    Uri uri = null;
                    // getFilePath resolves the picked image from the chooser intent and the
                    // result; an empty path or a file that does not exist yields a null Uri.
                    String picPath = ImageChooserUtils.getFilePath(this, chooserIntent, intent);
                    if (!TextUtils.isEmpty(picPath)) {
                        File file = new File(picPath);
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                    }
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (filePathCallback == null)
                        return;

                    Uri uri = null;
                    String picPath = ImageChooserUtils.getFilePath(this, chooserIntent, intent);
                    if (!TextUtils.isEmpty(picPath)) {
                        File file = new File(picPath);
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                    }
                    // Passes null rather than an empty array when no file was found.
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    filePathCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                clearFileCallbacks();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // parseUrl has to run before initData, because initData loads url.
        parseUrl();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WebActivity.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Reports which permissions were refused and answers any callback still pending
                // with null, so the upload has to be started again.
                showPermissionDeniedToast(permissions, grantResults);
                clearFileCallbacks();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WebActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Answers a pending callback with null when the dialog it is attached to is cancelled.
     */
    private class FileChooserCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            clearFileCallbacks();
        }
    }

    /**
     * Joins the labels of refused permissions with commas; read and write storage share one label,
     * so refusing both storage permissions and the camera gives "storage,storage,camera" once the
     * leading comma is dropped.
     */
    public void showPermissionDeniedToast(String[] permissions, int[] grantResults) {

        ArrayList<String> deniedPermissions = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // Refused entries are collected only on API 23 and later.
                if (PermissionUtils.isMarshmallointOrLater())
                    deniedPermissions.add(permissions[i]);
            }

        }
        if (deniedPermissions.size() > 0) {
            StringBuilder pers = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String per = deniedPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    pers.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(per)) {
                    pers.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(per)) {
                    pers.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(this, "请允许使用\"" + pers.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

}
