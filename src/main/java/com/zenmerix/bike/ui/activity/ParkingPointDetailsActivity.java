/*
 * Displays a parking point's photo, distance and address, all of which arrive as intent extras set
 * by actionStart. fillData reads the extras, loads the photo with Glide into a zoomable PhotoView,
 * formats the distance, and closes the screen when the photo is tapped. The activity sends no
 * requests, so returnData has nothing to handle.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenmerix.bike.R;
import com.zenmerix.corelib.model.ServerResponseBean;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 停车点详情界面
 */

public class ParkingPointDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.pv_parking_point_img)
    PhotoView mPhotoView;
    @BindView(R.id.tv_parking_point_distance)
    TextView tvDistance;
    @BindView(R.id.tv_parking_point_address)
    TextView tvAddress;


    private String imgurl;
    private String distance;
    private String address;

    /**
     * The three extra keys must match those read in fillData. distance must be a numeric string,
     * because fillData parses it with Float.valueOf.
     */
    public static void actionStart(Context context, String imgUrl, String distance, String address) {
        Intent intent = new Intent(context, ParkingPointDetailsActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("distance", distance);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_parking_point_details);
        ButterKnife.bind(this);
    }

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.park_point_detail));
    }

    @Override
    public void fillData() {
        if (getIntent() != null) {
            imgurl = getIntent().getStringExtra("imgUrl");
            distance = getIntent().getStringExtra("distance");
            address = getIntent().getStringExtra("address");
            Glide.with(this).load(imgurl).into(mPhotoView);
            // Values over 1000 are divided by 1000 and shown in the some_km format, e.g. "2500"
            // becomes 2.5. Values up to 1000 are shown as the raw string in the some_m format.
            if (Float.valueOf(distance) > 1000) {
                tvDistance.setText(getResources().getString(R.string.some_km, Float.valueOf(distance) / 1000));
            } else {
                tvDistance.setText(getResources().getString(R.string.some_m, distance));
            }
            tvAddress.setText(address);
        }

        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                //点击图片后关闭界面
                finish();
            }

            // Taps outside the photo are ignored, so only a tap on the image itself closes the
            // screen.
            @Override
            public void onOutsidePhotoTap() {

            }
        });
    }

    @Override
    public void returnData(ServerResponseBean response) {

    }
}
