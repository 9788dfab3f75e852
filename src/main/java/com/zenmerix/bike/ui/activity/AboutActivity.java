/*
 * Shows the about screen. It sets the toolbar title, inflates and binds the layout, and writes the
 * version text. A tap on the telephone label opens the phone dialer with a fixed number. The
 * screen sends no server requests, so its server-reply callback does nothing.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.model.ServerResponseBean;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void initTop() {
        super.initTop();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.about_zenmerix_bike));
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_about);
        // Binding has to come after setContentView, because it looks the views up in the inflated
        // layout and throws if one is missing.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_telephone})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_telephone) {
            // The DIAL action only opens the dialer with the number filled in. The user still has
            // to place the call.
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
    }

    @Override
    public void fillData() {
        // The version number is a fixed literal put into the resource format string. It is not
        // read from the installed package.
        String version=String.format(getString(R.string.zenmerix_version),"2.1.0");
        tvVersion.setText(version);
    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {

    }


}
