/*
 * Lets the user pick a start point or a destination by searching AMap points of interest by
 * keyword around a given position, and hands the chosen point's coordinates back to the caller.
 * The caller passes its position, address and a mode code through actionStartForResult. fillData
 * reads them, sets the hint and builds a search limited to 50 km around that position. Each edit
 * of the text box starts an asynchronous search in afterTextChanged, and onPoiSearched swaps the
 * adapter's list for the results, putting a "my location" row first in mode 107. Tapping a row
 * finishes the screen with RESULT_OK and that row's latitude and longitude.
 */
package com.zenmerix.bike.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.adapter.PoiResultAdapter;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.ArrayList;

public class SetDestinationActivity extends BaseActivity
        implements TextWatcher, PoiSearch.OnPoiSearchListener, View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(SetDestinationActivity.class);

    @BindView(R.id.edit_destination)
    EditText editDestination;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_result_tip)
    TextView tvNoResultTip;

    /**
     * Backs the rows of recyclerView. onClick turns a tapped row's adapter position into an index
     * into this list, so every change to the rows must go through this adapter.
     */
    private PoiResultAdapter poiResultAdapter;
    /**
     * Mode taken from the start intent: 107 picks a start point and adds the user's own position
     * as a row, and 108 picks a destination. Any other value, including the default 0, sets no
     * hint and adds no row.
     */
    private int requestCode;
    private LatLonPoint myLatLonPoint;
    private String myAddress;
    /**
     * Reused for every keyword. Each new query replaces the previous one, and its results arrive
     * in onPoiSearched.
     */
    private PoiSearch poiSearch;

    @Override
    public void initView() {
        setContentView(R.layout.activity_set_destination);
        // Must follow setContentView, because binding looks up the annotated views in the layout
        // that was just set.
        ButterKnife.bind(this);

        setInitTop(false);
        // The cancel view shares onClick with the result rows; onClick tells them apart by view
        // id.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void fillData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editDestination.addTextChangedListener(this);
        // This activity is also passed to the adapter as a listener; onClick treats every view
        // other than cancel as a row of recyclerView.
        poiResultAdapter = new PoiResultAdapter(this, new ArrayList<PoiItem>(), this);
        recyclerView.setAdapter(poiResultAdapter);

        if (getIntent() != null) {
            // Missing extras fall back to 0 for the coordinates and the mode and to null for the
            // address. For example, an intent without my_lat or my_lng gives a point at (0, 0).
            double lat = getIntent().getDoubleExtra("my_lat", 0);
            double lng = getIntent().getDoubleExtra("my_lng", 0);
            requestCode = getIntent().getIntExtra("request_code", 0);
            myAddress = getIntent().getStringExtra("my_address");
            if (requestCode == 107) {
                editDestination.setHint(getString(R.string.please_input_your_start));
            } else if (requestCode == 108) {
                editDestination.setHint(getString(R.string.please_input_your_destination));
            }

            myLatLonPoint = new LatLonPoint(lat, lng);

            poiSearch = new PoiSearch(this, null);
            // Limits the search to a circle with a radius of 50000 metres around the caller's
            // position.
            poiSearch.setBound(new PoiSearch.SearchBound(myLatLonPoint, 50000, false));
            poiSearch.setOnPoiSearchListener(this);

            // 设置起点时，把自己的位置放到列表里
            if (requestCode == 107) {
                // In start mode the list opens with the user's own position at distance 0, before
                // any search has run.
                PoiItem poiItem = new PoiItem("101", myLatLonPoint, "我的位置", myAddress);
                poiItem.setDistance(0);
                poiResultAdapter.addPoiItems(poiItem);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no
            // coordinates.
            super.onBackPressed();
        } else {
            // The row's adapter position picks the item. In start mode, position 0 is the
            // own-position row, so its coordinates are the ones returned. Only latitude and
            // longitude go back, not the name or address.
            int position = recyclerView.getChildAdapterPosition(v);
            PoiItem poiItem = poiResultAdapter.getPoiItems().get(position);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            double latDouble = latLonPoint.getLatitude();
            double lngDouble = latLonPoint.getLongitude();
            Intent intent = new Intent();
            intent.putExtra("destination_lat", latDouble);
            intent.putExtra("destination_lng", lngDouble);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Left empty; no server replies are handled on this screen.
     */
    @Override
    public void returnData(ServerResponseBean serverResponseBean) {

    }

    /**
     * requestCode is used both as the extra that selects the mode and as the activity request
     * code. From a non-Activity context the screen starts in a new task without a result, so the
     * caller gets no coordinates back.
     */
    public static void actionStartForResult(Context context, double lat, double lng,
                                            int requestCode, String myAddress) {
        Intent intent = new Intent(context, SetDestinationActivity.class);
        intent.putExtra("my_lat", lat);
        intent.putExtra("my_lng", lng);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("my_address", myAddress);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so input made only of spaces counts as empty and resets the list
        // instead of starting a search.
        String keyWord = s.toString().trim();
        if (keyWord.length() > 0) {
            // The query is scoped by the city code stored in preferences, with an empty type
            // string. The 50 km bound set in fillData applies on top of it.
            PoiSearch.Query query = new PoiSearch.Query(keyWord, "", PrefUtils.getLocCityCode(this));
            // keyWord表示搜索字符串，
            // 第二个参数表示POI搜索类型，二者选填其一，
            // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索

            query.setPageSize(10);// 设置每页最多返回多少条poiItem

            query.setPageNum(0);// 设置查第一页
            poiSearch.setQuery(query);

            poiSearch.searchPOIAsyn();// 异步搜索
            // The dialog opens right after the asynchronous call. onPoiSearched closes it for
            // every result, including stale ones and failures.
            showLoadingDialog("搜索中...");
        } else {
            // Clearing the box shows the list again and hides the no-result tip. In mode 107 the
            // list goes back to the single own-position row; otherwise it becomes empty.
            tvNoResultTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList<PoiItem> myPoi = new ArrayList<>();
            if (requestCode == 107) {
                PoiItem poiItem = new PoiItem("101", myLatLonPoint, "我的位置", myAddress);
                myPoi.add(poiItem);
            }
            poiResultAdapter.resetData(myPoi);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Closed before any check, so a stale or failed search still removes the loading dialog.
        dismissLoadingDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                String input = editDestination.getText().toString().trim();
                // A result for another keyword than the box now holds (or one that arrives after
                // the box was cleared) is dropped, so it can't overwrite a newer list.
                if (!input.equals(result.getQuery().getQueryString())) {
                    return;
                }
                // 取得搜索到的poiitems有哪些
                ArrayList<PoiItem> poiItems = result.getPois();
                Log.d(TAG, "onPoiSearched: " + poiItems.size());
                if (poiItems.size() > 0) {
                    if (requestCode == 107) {
                        PoiItem poiItem = new PoiItem("101", myLatLonPoint, "我的位置", myAddress);
                        poiItem.setDistance(0);
                        // In mode 107 the own-position row goes in at index 0 and every result
                        // moves down one place. For example, 10 results give 11 rows, with result
                        // k at position k+1.
                        poiItems.add(0, poiItem);
                    }
                    tvNoResultTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    poiResultAdapter.resetData(poiItems);
                    // Jumps back to the top so the new first row is visible after the list is
                    // replaced.
                    recyclerView.scrollToPosition(0);
                } else {
                    // Zero results hide the list and show the tip. The adapter keeps its previous
                    // data, which is just not visible.
                    tvNoResultTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                tvNoResultTip.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // A failing code leaves the list and the tip as they were and only shows a toast with
            // the code.
            showToast("search poi error code " + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // no-op
    }
}
