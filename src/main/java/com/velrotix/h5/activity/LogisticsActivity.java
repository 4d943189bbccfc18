/*
 * Shows the shipping tracks for one shop order in two stacked timelines: the outbound shipment
 * and, when the buyer sent goods back, the return. forOrder packs the numbers into the Intent.
 * onCreate binds the views and builds both adapters over their own lists, and only then starts two
 * independent requests whose results are appended to those lists. Each row draws a vertical line
 * whose top part is hidden on the first entry and whose bottom part is hidden on the last, so the
 * segments join into one line down the list.
 */
package com.velrotix.h5.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.LogisticsQueryInfo;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LogisticsActivity extends BaseActivity {
	/** The order's shipment number, and the company and number the buyer sent the goods back with. */
	public static final String EXTRA_SEND_SN = "send_sn", EXTRA_BACK_TITLE = "back_title", EXTRA_BACK_SN = "back_sn";

	/**
	 * The screen for one shop order's tracks. The order detail gives the shipment's number only,
	 * so that track is asked for by number.
	 */
	public static Intent forOrder(Context context, OrderDetailInfo.DataBean order) {
		// order.send is the only value passed for the outbound shipment, and the request for it
		// leaves the company empty.
		Intent intent = new Intent(context, LogisticsActivity.class).putExtra(EXTRA_SEND_SN, order.send);
		// Without a return, the back extras stay unset, and getStringExtra later yields null for
		// both of them.
		if (order.back != null) {
			intent.putExtra(EXTRA_BACK_TITLE, order.back.title).putExtra(EXTRA_BACK_SN, order.back.sn);
		}
		return intent;
	}

	/**
	 * These fields are package-private because the generated binder in this package assigns them
	 * directly; ButterKnife cannot bind private fields.
	 */
	@Bind(R.id.mBackImageButton) ImageButton mBackImageButton;
	@Bind(R.id.mTitleText) TextView mTitleText;
	@Bind(R.id.tvSendTransNo) TextView tvSendTransNo;
	@Bind(R.id.tvSendTransCompany) TextView tvSendTransCompany;
	@Bind(R.id.mSendRecyclerView) RecyclerView mSendRecyclerView;
	@Bind(R.id.tvBackTransNo) TextView tvBackTransNo;
	@Bind(R.id.tvBackCompany) TextView tvBackCompany;
	@Bind(R.id.mBackRecycleView) RecyclerView mBackRecycleView;

	private CommonAdapter sendAdapter;
	private RequestPresenter presenter = new RequestPresenter(this);
	/**
	 * The adapters are built over these lists, and the request callbacks append to them and then
	 * call notifyDataSetChanged, which is how new tracks reach the screen.
	 */
	private List<LogisticsQueryInfo.DataBean> sendData = new ArrayList<LogisticsQueryInfo.DataBean>();
	private List<LogisticsQueryInfo.DataBean> backData = new ArrayList<LogisticsQueryInfo.DataBean>();
	private CommonAdapter backAdapter;

	private void initData() {
		mTitleText.setText("物流");

		setClickListeners(new View[]{mBackImageButton}); // 设置单击事件

		mSendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		sendAdapter = new CommonAdapter<LogisticsQueryInfo.DataBean>(this, R.layout.item_logisitics, sendData) {
			@Override
			protected void convert(final RecyclerViewHolder holder,LogisticsQueryInfo.DataBean item, final int position) {
				holder.setText(R.id.tvContent, item.status);

				final View lineBottom = holder.getView(R.id.lineBottom);
				final View lineTop = holder.getView(R.id.lineTop);

				if (position == 0) {
					lineTop.setVisibility(View.INVISIBLE);
				} else {
					lineTop.setVisibility(View.VISIBLE);
				}
				// The row's measured height is only known after layout, so the line is resized in
				// a posted runnable to span the row minus 11dp.
				lineBottom.post(new Runnable() {
					@Override
					public void run() {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineBottom.getLayoutParams();
						lp.height = holder.getConvertView().getMeasuredHeight() - DensityUtils.dp2px(LogisticsActivity.this, 11.0F);
						lineBottom.setLayoutParams(lp);
					}
				});

				// This compares against the list size at bind time, so with a single entry both
				// the top and the bottom line are hidden.
				if (position == sendData.size() - 1) {
					lineBottom.setVisibility(View.INVISIBLE);
				} else {
					lineBottom.setVisibility(View.VISIBLE);
				}
			}
		};
		mSendRecyclerView.setAdapter(sendAdapter);

		mBackRecycleView.setLayoutManager(new LinearLayoutManager(this));
		backAdapter = new CommonAdapter<LogisticsQueryInfo.DataBean>(this, R.layout.item_logisitics, backData) {
			@Override
			protected void convert(final RecyclerViewHolder holder, LogisticsQueryInfo.DataBean item, final int position) {
				holder.setText(R.id.tvContent, item.status);

				final View lineBottom = holder.getView(R.id.lineBottom);
				final View lineTop = holder.getView(R.id.lineTop);

				if (position == 0) {
					lineTop.setVisibility(View.INVISIBLE);
				} else {
					lineTop.setVisibility(View.VISIBLE);
				}
				lineBottom.post(new Runnable() {
					@Override
					public void run() {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineBottom.getLayoutParams();
						// Subtracts 11dp, so a 120px row at density 2 gives a 98px line.
						lp.height = holder.getConvertView().getMeasuredHeight() - DensityUtils.dp2px(LogisticsActivity.this, 11.0F);
						lineBottom.setLayoutParams(lp);

						// Visibility is set again once the posted resize runs, using the list size
						// at that moment.
						if (position == backData.size() - 1) {
							lineBottom.setVisibility(View.INVISIBLE);
						} else {
							lineBottom.setVisibility(View.VISIBLE);
						}
					}
				});

				if (position == backData.size() - 1) {
					lineBottom.setVisibility(View.INVISIBLE);
				} else {
					lineBottom.setVisibility(View.VISIBLE);
				}
			}
		};
		mBackRecycleView.setAdapter(backAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initData, which dereferences them. The adapters must exist
		// before loadLogistics, whose callbacks notify them.
		ButterKnife.bind(this);
		initData();
		loadLogistics();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logistics;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same class name, so analytics counts the
		// time spent on this screen.
		MobclickAgent.onPageEnd(LogisticsActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LogisticsActivity.class.getSimpleName());
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.mBackImageButton:
				finish();
				break;
		}
	}

	private void loadLogistics() {

		// The user id comes from the "stone" preferences, with "1" when none is stored.
		final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
		final Intent order = getIntent();

		// The two requests are subscribed independently. Either can finish first or fail alone,
		// and each failure shows the same short toast while its list stays as it was.
		presenter.addSubscription(presenter.subscribe(new RequestCallback<LogisticsQueryInfo>() {
			@Override
			public Observable<LogisticsQueryInfo> createObservable() {
				return ApiClient.getInstance().getService(LogisticsActivity.this).queryLogistics(userId, "", order.getStringExtra(EXTRA_SEND_SN));
			}

			@Override
			public void onNext(LogisticsQueryInfo  logisticsQueryInfo) {
				// Tracks are appended rather than replaced, so a second emission would add its
				// tracks after the first ones.
				sendData.addAll(logisticsQueryInfo.data);
				sendAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(LogisticsActivity.this, "物流信息加载失败", Toast.LENGTH_SHORT).show();
			}
		}));
		presenter.addSubscription(presenter.subscribe(new RequestCallback<LogisticsQueryInfo>() {
			@Override
			public Observable<LogisticsQueryInfo> createObservable() {
				return ApiClient.getInstance().getService(LogisticsActivity.this).queryLogistics(userId, order.getStringExtra(EXTRA_BACK_TITLE), order.getStringExtra(EXTRA_BACK_SN));
			}

			@Override
			public void onNext(LogisticsQueryInfo  logisticsQueryInfo) {
				backData.addAll(logisticsQueryInfo.data);
				backAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(LogisticsActivity.this, "物流信息加载失败", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
