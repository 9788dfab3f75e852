/*
 * Shows one guide page: an image and up to two tips, all taken from the fragment's arguments.
 * initData and restore both read imgRes, tipOne and tipTwo from getArguments. BaseFragment runs
 * initView before either of them, so the ButterKnife-bound views already exist when fillData
 * writes the values.
 */
package com.zenmerix.bike.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.model.ServerResponseBean;

public class GuideFragment extends BaseFragment {
    @BindView(R.id.tv_tip_one)
    TextView tvTipOne;
    @BindView(R.id.tv_tip_two)
    TextView tvTipTwo;
    @BindView(R.id.iv_guide_up)
    ImageView ivGuideUp;

    private Context mContext;
    private int imgRes;
    private String tipOne;
    private String tipTwo;

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 marks a missing image, and fillData checks for it before setting the resource.
            imgRes = bundle.getInt("imgRes", -1);
            tipOne = bundle.getString("tipOne");
            tipTwo = bundle.getString("tipTwo");
        }

    }

    /** The arguments outlive a recreation, so a recreated page reads them again. */
    @Override
    public void restore(Bundle savedInstanceState) {
        initData();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void fillData() {
        if (imgRes != -1) {
            ivGuideUp.setImageResource(imgRes);
        }
        // When the first tip is empty, the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(tipOne)) {
            tvTipOne.setText(tipOne);
        }
        // The second tip is hidden entirely when empty, so a one-tip page leaves no blank line.
        if (!TextUtils.isEmpty(tipTwo)) {
            tvTipTwo.setText(tipTwo);
            tvTipTwo.setVisibility(View.VISIBLE);
        } else {
            tvTipTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestData() {

    }

    @Override
    public void returnData(ServerResponseBean bean) {

    }
}
