/*
 * Hosts a customer-service web chat in a WebView and supplies it with images from the gallery or
 * the camera. onCreate loads the chat page with the stored user id and name, exposes JsBridge to
 * page scripts as "Android", and hands WebChromeHandler this activity as its callback. When the
 * page asks for a file, onOpenFileChooser (below 5.0) or onShowFileChooser (5.0 and up) stores the
 * page's callback and opens a gallery/camera dialog. The launched intent is kept in captureIntent,
 * so onActivityResult can resolve the picked file and pass its Uri back. Cancelling, a missing
 * permission, a launch failure or an unresolved file answers the stored callback with null
 * instead.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.velrotix.h5.R;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.ImageChooserUtils;
import com.velrotix.h5.widget.PageLoadWebViewClient;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.widget.SharedPrefsHelper;
import com.velrotix.h5.widget.WebChromeHandler;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends AppCompatActivity implements WebChromeHandler.WebViewCallback {
    /**
     * The intent last started for the gallery or camera; onActivityResult passes it to
     * ImageChooserUtils.getFilePath together with the result data.
     */
    private Intent captureIntent;
    private WebView webView;
    private LoadDataLayout loadLayout;
    /**
     * Set by onShowFileChooser; resetFileCallbacks answers it with null and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Both request codes take the same path in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Marks the permission request so onRequestPermissionsResult can tell it apart from other
     * requests.
     */
    private static final int REQUEST_PERMISSIONS = 101;

    private ValueCallback<Uri> uploadMessage;  //Android 5.0 以下选择图片上传

    /**
     *  MethodName:onCreate
     *  Purpose: 创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // User name and id come from the same preference store; the id falls back to "1".
        final String userName = SpUtils.getInstance(this, "stone").getString("userName");

        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");

        //取到webView实例
        webView = (WebView) findViewById(R.id.mWebView);
        loadLayout = (LoadDataLayout) findViewById(R.id.mLoadDataLayout);
        // Puts the loading layout in one status now; onPageFinished switches it to another once
        // the page has loaded.
        loadLayout.setStatus(10);

        //设置js交互
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        // Id and name are URI-encoded so that any characters in them stay inside their query
        // parameters.
        webView.loadUrl("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/2?device=android&u_cust_id=" + Uri.encode(userId) + "&u_cust_name=" + Uri.encode(userName));

        // Creates the image cache directory up front, so it exists before any gallery or camera
        // request.
        ensureCacheDirectory();

        webView.setWebViewClient(new PageLoadWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadLayout.setStatus(11);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 and up, mixed-content compatibility mode lets the page load some insecure
            // subresources instead of blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeHandler(this));
    }

    /**
     *  MethodName:onActivityResult
     *  Purpose: 从相册或者相机获取图片之后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than OK, including a cancelled picker, sends null to whichever
        // callbacks are pending, so the page is not left waiting for a file.
        if (RESULT_OK != resultCode) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }
        if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA) {
            try {
                // Below 5.0 the page waits on the single-Uri callback, and from 5.0 on it waits on
                // the array callback. Each branch returns quietly if its callback is absent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // android 5.0以下
                    if (null == uploadMessage) {
                        return;
                    }
                    String result = ImageChooserUtils.getFilePath(this, captureIntent, data);
                    // Only a non-empty path to a file that exists is delivered; anything else goes
                    // through resetFileCallbacks, which answers with null.
                    if (!TextUtils.isEmpty(result) && new File(result).exists()) {
                            Uri uri = Uri.fromFile(new File(result));
                            uploadMessage.onReceiveValue(uri);
                    } else {
                        resetFileCallbacks();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // android 5.0以上
                    if (null == filePathCallback) {
                        return;
                    }
                    String result = ImageChooserUtils.getFilePath(this, captureIntent, data);
                    if (!TextUtils.isEmpty(result) && new File(result).exists()) {
                        Uri uri = Uri.fromFile(new File(result));
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                    } else {
                        resetFileCallbacks();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CustomerServiceActivity.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // By the time this runs, the chooser request that needed the permission has already been
        // answered with null, so the page must start a new upload. Resetting here again does
        // nothing when both callbacks are already cleared.
        if (requestCode == REQUEST_PERMISSIONS) {
            showPermissionTip(permissions, grantResults);
            resetFileCallbacks();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CustomerServiceActivity.class.getSimpleName());
    }

    /**
     *  MethodName:ensureCacheDirectory
     *  Purpose: 判断图片的存放位置是否存在
     */
    private void ensureCacheDirectory() {
        // mkdirs also creates missing parent directories; its result is not checked.
        String directory = ImageChooserUtils.getCacheDirectory();
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     *  MethodName:requestFilePermissions
     *  Purpose:
     *  具体申请权限的类
     */
    private void requestFilePermissions() {
        // Runtime permissions exist only from 6.0, so older versions ask for nothing. All three
        // permissions are requested together even when only one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestList = new ArrayList<>();
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestList.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSIONS, requestList);
        }
    }

    /**
     *  MethodName:resetFileCallbacks
     *  Purpose: 给回调置空
     */
    private void resetFileCallbacks() {
        // Only one callback is answered per call, with uploadMessage checked first. After
        // answering, the field is nulled, so this method never answers the same callback twice.
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        } else if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
    }
    //带有1对N个js交互的类
    public class JsBridge {

        /**
         * JsBridge is exposed to page scripts as "Android". writeData stores a string under the
         * key "js" through SharedPrefsHelper, giveInformation returns that stored string, and
         * openAndroid closes this activity.
         */
        private Context context;
        private SharedPrefsHelper dataStore;

        public JsBridge(Context context) {
            this.context = context;
        }
        //传值
        @JavascriptInterface
        public String giveInformation(String value) {
            // The value argument is not used; the result is whatever was last stored under "js".
            dataStore = SharedPrefsHelper.getInstance(context);
            return dataStore.getString("js");
        }
        //关闭当前页面
        @JavascriptInterface
        public void openAndroid(String num) {
            // num is ignored; any call closes the chat screen.
            finish();
        }
        @JavascriptInterface
        public void writeData(String value) {
            dataStore = SharedPrefsHelper.getInstance(context);
            dataStore.putString("js", value);
        }
    }
    /**
     * 文件选择dialog监听
     */
    private class FileChooserCancelListener implements DialogInterface.OnCancelListener {

        /**
         * Dismissing the chooser dialog without picking gives the page a null result.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            resetFileCallbacks();
        }
    }

    /**
     *  MethodName:showFileChooserDialog
     *  显示文件选择Dialog
     */
    public void showFileChooserDialog() {
        AlertDialog.Builder fileChooserDialog = new AlertDialog.Builder(this);
        fileChooserDialog.setOnCancelListener(new FileChooserCancelListener());
        fileChooserDialog.setTitle("请选择操作");
        // Item 0 opens the gallery and any other item opens the camera.
        fileChooserDialog.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) { // 相册
                    // On 6.0 and up the gallery needs read-storage permission. Without it, the
                    // page gets null and the permissions are requested, so the user has to pick
                    // again afterwards.
                    if (PermissionUtils.isMarshmallointOrLater()
                            && !PermissionUtils.hasPermission(CustomerServiceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(CustomerServiceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        resetFileCallbacks();
                        requestFilePermissions();
                    } else {
                        try {
                            // captureIntent is saved before launching because onActivityResult
                            // needs it to find the file.
                            captureIntent = ImageChooserUtils.createGalleryIntent();
                            startActivityForResult(captureIntent, REQUEST_GALLERY);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CustomerServiceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                        }
                    }
                } else { // 拍照
                    // The camera path checks write-storage first and then camera, and a missing
                    // permission aborts with its own message. Below 6.0 no check is made.
                    if (PermissionUtils.isMarshmallointOrLater()) {
                        if (!PermissionUtils.hasPermission(CustomerServiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(CustomerServiceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                            requestFilePermissions();
                            return;
                        } else if (!PermissionUtils.hasPermission(CustomerServiceActivity.this, Manifest.permission.CAMERA)) {
                            Toast.makeText(CustomerServiceActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                            requestFilePermissions();
                            return;
                        }
                    }
                    try {
                        captureIntent = ImageChooserUtils.createCameraIntent();
                        startActivityForResult(captureIntent, REQUEST_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CustomerServiceActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        resetFileCallbacks();
                    }
                }
            }
        });
        fileChooserDialog.show();
    }

    /**
     * android 5.0以下版本回调函数
     */
    @Override
    public void onOpenFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // Stores the single-Uri callback used below 5.0, then lets the user choose a source.
        this.uploadMessage = valueCallback;
        showFileChooserDialog();
    }

    /**
     * Page title changes are ignored.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    /**
     * android 5.0以上回调函数
     */
    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
        // The true result signals that the stored callback will be answered later.
        this.filePathCallback = filePathCallback;
        showFileChooserDialog();
        return true;
    }

    /**
     *  MethodName:showPermissionTip
     *  申请相关权限的结果
     */
    public void showPermissionTip(String[] permissions, int[] grantResults) {
        // Collects denied permissions only on 6.0 and up, then builds the tip text. Each of the
        // three requested permissions adds a comma and its label, and substring(1) drops the first
        // comma. For example, denied write-storage and camera give the storage label and the
        // camera label joined by a comma. Read and write storage share one label, so it can appear
        // twice.
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && PermissionUtils.isMarshmallointOrLater()) {
                    deniedList.add(permissions[i]);
            }
        }
        if (deniedList.size() > 0) {
            StringBuilder permissionTip = new StringBuilder();
            for (int i = 0; i < deniedList.size(); i++) {
                String permission = deniedList.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    permissionTip.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    permissionTip.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    permissionTip.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(this, "请允许使用\"" + permissionTip.substring(1).toString()
                    + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }
}
