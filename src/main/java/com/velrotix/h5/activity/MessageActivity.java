/*
 * Shows a message centre with four checkboxes that act as tabs: each tab sets filterType and
 * reloads one page of messages from the server through RequestPresenter, and the list adapter lays
 * out each row differently by that type. The list messages is shared with the adapter, and
 * filterType is read both by the request and by every row bind. onCreate must bind views, build
 * the adapter in initData and only then call loadMessages, because the callbacks call
 * adapter.notifyDataSetChanged.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.MessageInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MessageActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.tvReceiverMsg)
    CheckBox tvReceiverMsg;

    @Bind(R.id.tvSendMsg)
    CheckBox tvSendMsg;

    @Bind(R.id.tvPostCol)
    CheckBox tvPostCol;

    @Bind(R.id.tvCardCol)
    CheckBox tvCardCol;
    private CommonAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing or adding here changes the rows
     * directly and must be followed by notifyDataSetChanged.
     */
    private List<MessageInfo.DataBean.ListBean> messages = new ArrayList<>();
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Nothing in this class changes page, so it stays 1 and every load replaces the list instead
     * of appending.
     */
    private int page = 1;

    private void initData() {
        mTitleText.setText("消息中心");
        setClickListeners(tvReceiverMsg,tvSendMsg,tvPostCol,tvCardCol,mBackImageButton);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<MessageInfo.DataBean.ListBean>(this, R.layout.item_message, messages) {
            @Override
            protected void convert(RecyclerViewHolder holder, final MessageInfo.DataBean.ListBean item, int position) {
                TextView tvContent = holder.getView(R.id.tvContent);
                TextView tvReleaseTitle = holder.getView(R.id.tvReleaseTitle);
                TextView tvReleaseContent = holder.getView(R.id.tvReleaseContent);
                TextView tvCompanyName = holder.getView(R.id.tvCompanyName);
                TextView tvTime = holder.getView(R.id.tvTime);
                LinearLayout llHead = holder.getView(R.id.llHead);
                LinearLayout llRelease = holder.getView(R.id.llRelease);
                ImageView mImageView = holder.getView(R.id.ivHead);
                // The layout is chosen from the current filterType, read each time a row binds.
                // Type 1 shows the header (avatar, name, time) plus content and the related item,
                // type 2 hides the header, type 3 hides the content text, type 5 shows only the
                // header, and any other value leaves the row as it was.
                if(filterType==1){
                    llHead.setVisibility(View.VISIBLE);
                    llRelease.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvReleaseTitle.setVisibility(View.VISIBLE);
                    tvReleaseContent.setVisibility(View.VISIBLE);
                    tvContent.setText(item.user.content);
                    tvReleaseTitle.setText(item.info.name);
                    tvReleaseContent.setText(item.info.content);
                    Glide.with(MessageActivity.this)
                            .load(item.user.avatar)
                            .centerCrop()
                    .into(mImageView);
                    tvTime.setText(item.user.pubdate);
                    tvCompanyName.setText(item.user.name);
                }else if(filterType==2){
                    llHead.setVisibility(View.GONE);
                    llRelease.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvReleaseTitle.setVisibility(View.VISIBLE);
                    tvReleaseContent.setVisibility(View.VISIBLE);
                    tvContent.setText(item.user.content);
                    tvReleaseTitle.setText(item.info.name);
                    tvReleaseContent.setText(item.info.content);
                }else if(filterType==3){
                    llHead.setVisibility(View.VISIBLE);
                    llRelease.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.GONE);
                    tvReleaseTitle.setVisibility(View.VISIBLE);
                    tvReleaseContent.setVisibility(View.VISIBLE);
                    Glide.with(MessageActivity.this)
                            .load(item.avatar)
                            .centerCrop()
                            .into(mImageView);
                }else if(filterType==5){
                    llHead.setVisibility(View.VISIBLE);
                    llRelease.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    tvReleaseTitle.setVisibility(View.GONE);
                    tvReleaseContent.setVisibility(View.GONE);
                    tvCompanyName.setText(item.name);
                    tvTime.setText(item.pubdate);
                    Glide.with(MessageActivity.this)
                            .load(item.avatar)
                            .centerCrop()
                            .into(mImageView);
                }
                // The listener is replaced on every bind; only types 1 and 2 open GoodsActivity
                // with the item's info.tid and type 0, so for types 3 and 5 a tap on llRelease
                // does nothing.
                holder.getView(R.id.llRelease).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(filterType==1||filterType==2){
                            Intent intent =new Intent(MessageActivity.this,GoodsActivity.class);
                            intent.putExtra("id",item.info.tid);
                            intent.putExtra("type",0);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which dereferences the bound fields.
        ButterKnife.bind(this);
        initData();
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, both using the class's simple name, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageEnd(MessageActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MessageActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch(v.getId()){
            case R.id.mBackImageButton:
                finish();
                break;
            // A CheckBox toggles itself on click, so tapping the already-active tab would uncheck
            // it; calling setChecked(true) on the tapped box and false on the other three keeps
            // exactly one checked. filterType is set before loadMessages because the request reads
            // it.
            case R.id.tvReceiverMsg:
                filterType=1;
                loadMessages();
                tvReceiverMsg.setChecked(true);
                tvSendMsg.setChecked(false);
                tvPostCol.setChecked(false);
                tvCardCol.setChecked(false);
                break;
            case R.id.tvSendMsg:
                tvSendMsg.setChecked(true);
                tvReceiverMsg.setChecked(false);
                tvPostCol.setChecked(false);
                tvCardCol.setChecked(false);
                filterType=2;
                loadMessages();
                break;
            case R.id.tvPostCol:
                tvPostCol.setChecked(true);
                tvReceiverMsg.setChecked(false);
                tvSendMsg.setChecked(false);
                tvCardCol.setChecked(false);
                filterType=3;
                loadMessages();
                break;
            case R.id.tvCardCol:
                tvCardCol.setChecked(true);
                tvReceiverMsg.setChecked(false);
                tvSendMsg.setChecked(false);
                tvPostCol.setChecked(false);
                filterType=5;
                loadMessages();
                break;
        }
    }
    // 1: received, 2: sent, 3: collected posts, 5: collected cards
    private int filterType=1;
    private void loadMessages() {
        // Reads userId from the "stone" preferences, falling back to "1" when it is missing.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId","1");
        // The subscription returned by subscribe is handed back to the presenter through
        // addSubscription.
        presenter.addSubscription(presenter.subscribe(new RequestCallback<MessageInfo>() {
            @Override
            public Observable<MessageInfo> createObservable() {
                // filterType and page are read when createObservable() runs, not when loadMessages was
                // called.
                return ApiClient.getInstance().getService(MessageActivity.this).getMessageList(userId,filterType,page);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a failed first page the old rows are dropped, so after a tab switch the
                // previous tab's messages do not remain under the new tab.
                if(page==1){
                    messages.clear();
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(MessageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(MessageInfo messageInfo) {
                // With page 1 the result replaces the list; for example, switching from tab 1 with
                // 10 rows to a tab whose response holds 3 leaves 3 rows.
                if(page==1){
                    messages.clear();
                }
                // messageInfo.data.list must be non-null, because ArrayList.addAll throws on null.
                messages.addAll(messageInfo.data.list);
                adapter.notifyDataSetChanged();
            }

        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }
}
