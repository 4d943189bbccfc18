/*
 * Wraps MultiImageSelectorFragment in a screen with a back button and a commit button, and keeps
 * the running list of chosen paths. onCreate reads the extras, seeds resultList with the default
 * list in multi mode, and passes the same settings to the fragment as arguments. The fragment
 * reports back through the Callback methods. Selecting and unselecting edit resultList and refresh
 * the commit label, while a camera capture or a single-mode tap ends the screen at once through
 * finishWithResult.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.fragment.MultiImageSelectorFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择。Extras: "show_camera" (default true), "max_select_count" (default 9),
 * "select_count_mode" (0 single, 1 multi, default multi) and "default_list" (already chosen
 * paths). The chosen paths come back with RESULT_OK under "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity implements MultiImageSelectorFragment.Callback {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private static final int DEFAULT_MAX_COUNT = 9;

    /**
     * Chosen paths in selection order. This same list object is returned under EXTRA_RESULT.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private TextView tvCommit;
    private int maxCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // In single mode the default list is ignored, so the result holds only the picture that
        // was tapped.
        if (mode == MultiImageSelectorFragment.MODE_MULTI && defaultList != null) {
            resultList.addAll(defaultList);
        }

        ((TextView) findViewById(R.id.mTitleText)).setText("图片");
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        setClickListeners(findViewById(R.id.mBackImageButton), tvCommit);
        // Single mode returns on the first tap, so it has no commit button.
        if (mode == MultiImageSelectorFragment.MODE_MULTI) {
            tvCommit.setVisibility(View.VISIBLE);
            updateCommit();
        }

        // On recreation the FragmentManager restores the fragment with its arguments, so the
        // fragment is only added on a fresh start.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(MultiImageSelectorFragment.EXTRA_MAX_SELECT_COUNT, maxCount);
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT_MODE, mode);
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, showCamera);
            // A copy, so the fragment's argument list does not change when resultList does.
            bundle.putStringArrayList(MultiImageSelectorFragment.EXTRA_DEFAULT_RESULT, new ArrayList<>(resultList));
            MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, fragment)
                    .commit();
        }
    }

    private void updateCommit() {
        // Disabled while nothing is chosen. For example, 3 chosen with maxCount 9 reads "完成(3/9)".
        tvCommit.setEnabled(!resultList.isEmpty());
        tvCommit.setText(resultList.isEmpty() ? "完成" : "完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                // Returns no data, and ReleaseActivity acts only on RESULT_OK, so the caller keeps
                // its previous pictures.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tvCommit:
                // Guards against returning an empty result, even though the button is already
                // disabled in that case.
                if (!resultList.isEmpty()) {
                    finishWithResult();
                }
                break;
        }
    }

    @Override
    public void onCameraCaptured(File camera) {
        // A photo taken with the camera is returned at once, with whatever was chosen before.
        if (camera != null) {
            resultList.add(camera.getAbsolutePath());
            finishWithResult();
        }
    }

    @Override
    public void onImageSelected(String path) {
        // Duplicates are skipped, so the count shown matches the number of distinct paths.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        updateCommit();
    }

    @Override
    public void onPreviewImage(String path) {
        // Single mode: the tapped picture is the result.
        resultList.add(path);
        finishWithResult();
    }

    @Override
    public void onImageUnselected(String path) {
        // Removes the first equal path. An unknown path leaves the list unchanged.
        resultList.remove(path);
        updateCommit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same name.
        MobclickAgent.onPageEnd(MultiImageSelectorActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MultiImageSelectorActivity.class.getSimpleName());
    }
}
