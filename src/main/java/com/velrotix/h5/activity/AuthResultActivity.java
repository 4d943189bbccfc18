/*
 * Shows the outcome of an identity verification step, chosen by the EXTRA_FROM intent extra: 0 for
 * a successful personal verification, 1 for a submission awaiting review, and anything else for a
 * failure whose text comes from EXTRA_REASON. onCreate reads the extras before initData, which
 * sets the icon, texts and button visibility. onViewClick routes the buttons by the same from
 * value.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.umeng.analytics.MobclickAgent;

public class AuthResultActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.ivAuthResult)
    ImageView ivAuthResult;
    @Bind(R.id.tvResult)
    TextView tvResult;
    @Bind(R.id.tvReason)
    TextView tvReason;
    @Bind(R.id.tvAuthResult)
    TextView tvAuthResult;
    @Bind(R.id.tvBackHome)
    TextView tvBackHome;
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_REASON = "reason";
    private String reason;

    /**
     * getIntExtra also returns 0 when the extra is missing, so a launch without it shows the
     * personal-success layout.
     */
    private int from = 0;

    /**
     * 读取来源和原因
     */
    private void readIntentExtras() {
        from = getIntent().getIntExtra(EXTRA_FROM, 0);
        reason = getIntent().getStringExtra(EXTRA_REASON);
    }

    private void initData() {
        setClickListeners(mBackImageButton, tvAuthResult, tvBackHome);
        mTitleText.setText("认证结果");
        if (from == 0) {
            ivAuthResult.setImageResource(R.mipmap.ico_sm1);
            tvResult.setText("个人认证成功");
            tvReason.setVisibility(View.INVISIBLE);
            tvAuthResult.setText("升级企业认证");
            tvBackHome.setVisibility(View.VISIBLE);
            tvBackHome.setText("返回首页");
        } else if (from == 1) {
            ivAuthResult.setImageResource(R.mipmap.ico_sm1);
            tvResult.setText("提交成功");
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText("审核需2个工作日");
            tvAuthResult.setText("返回首页");
            tvBackHome.setText("返回首页");
            tvBackHome.setVisibility(View.GONE);
        } else {
            ivAuthResult.setImageResource(R.mipmap.ico_sm2);
            tvResult.setText("审核失败");
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText(reason);
            tvAuthResult.setText("重新认证");
            tvBackHome.setText("返回首页");
            tvBackHome.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AuthResultActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AuthResultActivity.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_result;
    }

    /**
     * tvBackHome is visible only when from is 0; it opens the main screen at position 0 without
     * finishing this screen.
     */
    @Override
    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.mBackImageButton) {
            finish();
        } else if (i == R.id.tvBackHome) {
            Intent intent = new Intent(AuthResultActivity.this, MainActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);

        } else if (i == R.id.tvAuthResult) {
            // Only from values 0 and 2 open company verification, so from 1 and any other value,
            // such as 3, return to the main screen at position 0.
            if (from == 0 || from == 2) {
                startActivity(new Intent(AuthResultActivity.this, CompanyAuthActivity.class));
            } else {
                Intent intent1 = new Intent(AuthResultActivity.this, MainActivity.class);
                intent1.putExtra("position", 0);
                startActivity(intent1);
            }
        }
    }
}
