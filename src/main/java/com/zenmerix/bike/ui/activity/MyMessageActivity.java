/*
 * Shows a list of notices for the current user and location, each of which can open a web page
 * with sharing data. requestData and refreshData send the same public/notice request, which
 * carries uid, token, latitude and longitude. Load-more is disabled, so each matching reply
 * rebuilds the whole list. The list and the adapter share one LinkedList, so onClick reads items
 * from that list directly.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.MyMessageAdapter;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.swipetoloadlayout.OnRefreshListener;
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

import java.util.HashMap;
import java.util.LinkedList;

/*我的消息*/

public class MyMessageActivity extends RefreshBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnRefreshListener {
    @BindView(R.id.swipe_target)
    RecyclerView rvMessage;
    @BindView(R.id.stll_refresh)
    SwipeToLoadLayout stllRefresh;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private MyMessageAdapter mMyMessageAdapter;
    private LinkedList<CommonBean> mCommonBeanList;

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.my_message));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);
        // The activity itself is the refresh listener, and pulling down reaches refreshData, which
        // sends the same notice request again.
        stllRefresh.setOnRefreshListener(this);
    }

    @Override
    public void fillData() {
        mCommonBeanList = new LinkedList<>();
        mMyMessageAdapter = new MyMessageAdapter(this, mCommonBeanList, this);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(mMyMessageAdapter);
        // Load-more is turned off, so returnData never has to append a second page and can simply
        // clear and refill.
        stllRefresh.setLoadMoreEnabled(false);
    }

    @Override
    public void requestData() {
        super.requestData();
        showLoadingDialog(getString(R.string.requesting));
        requestNotice();
    }

    @Override
    public void returnData(ServerResponseBean bean) {
        JsonObject results = bean.results;
        // Only replies tagged with the name used in requestNotice are handled. The loading dialog
        // and refresh state are left alone for any other reply.
        if ("index.php?r=public/notice".equals(bean.apiName)) {
            JsonArray messageArray = results.get("body").getAsJsonArray();
            if (messageArray != null && messageArray.size() > 0) {
                // The list is cleared only when the reply has items. An empty reply leaves the
                // previous items in place and shows the placeholder instead.
                mCommonBeanList.clear();
                for (int i = 0, size = messageArray.size(); i < size; i++) {
                    JsonObject asJsonObject = messageArray.get(i).getAsJsonObject();
                    String content = asJsonObject.get("content").getAsString();
                    JsonParser jsonParser = new JsonParser();
                    // Each item's content field is itself a JSON string that is parsed a second
                    // time. For example, content {"img":"a.png","linkUrl":"u","title":"t"} yields
                    // img "a.png", linkUrl "u" and title "t". Reading any of these three keys
                    // fails if the key is absent.
                    JsonObject contentJson = jsonParser.parse(content).getAsJsonObject();
                    String imgUrl = contentJson.get("img").getAsString();
                    String linkUrl = contentJson.get("linkUrl").getAsString();
                    String title = contentJson.get("title").getAsString();
                    // The slots are fixed by position: strOne is the image, strTwo is the link,
                    // strThree is the raw content string and strFour is the title. onClick reads
                    // them back by the same positions.
                    CommonBean commonBean = new CommonBean.Builder().setStrOne(imgUrl).setStrTwo(linkUrl).setStrThree(content).setStrFour(title).builder();
                    mCommonBeanList.add(commonBean);
                }
                mMyMessageAdapter.notifyDataSetChanged();
                llBg.setVisibility(View.GONE);
            } else {
                // The placeholder's image and text are set here each time because the base class's
                // llBg, ivBg and tvBg are shared with other screens.
                llBg.setVisibility(View.VISIBLE);
                ivBg.setImageResource(R.mipmap.my_message_no_data);
                tvBg.setText(getString(R.string.no_message));
            }
            // These run in both branches, so the dialog shown by requestData and any
            // pull-to-refresh indicator always end for a matching reply.
            dismissLoadingDialog();
            stopRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // The position indexes mCommonBeanList because that list is the one the adapter displays.
        // NO_POSITION is returned for a view that is not currently an adapter item.
        int position = rvMessage.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CommonBean bean = mCommonBeanList.get(position);
        HashMap<String, Object> shareMap = new HashMap<>();
        shareMap.put("shareData", bean.getStrThree());
        shareMap.put("shareImg", bean.getStrOne());
        // Only notices with a non-empty link open the web view. The share map passes the raw
        // content as shareData and the image as shareImg.
        if (!TextUtils.isEmpty(bean.getStrTwo())) {
            WebViewActivity.actionViewUrl(this, bean.getStrTwo(), bean.getStrFour(), WebViewActivity.INTENT_TYPE_PLACARD, shareMap);
        }
    }

    public void requestNotice() {
        ApiService service = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token", PrefUtils.getUserToken(this));
        map.put("lat", PrefUtils.getPhoneLocationLat(this));
        map.put("lng", PrefUtils.getPhoneLocationLng(this));
        // isHome is sent as the string "false" along with the user's stored latitude and
        // longitude.
        map.put("isHome", "false");
        new RxHelp(service.publicNotice(map), "index.php?r=public/notice", this).request();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestNotice();
    }
}
