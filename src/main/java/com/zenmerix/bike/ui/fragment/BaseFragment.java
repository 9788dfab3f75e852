/*
 * Base for fragments that builds the view, fills it and starts a request in a fixed order, then
 * routes each server reply through one shared check. onCreateView calls initView first, then
 * either restore (when saved state exists) or initData, and then fillData and requestData, so by
 * fillData a subclass has its views and its data ready. Replies arrive in response, which either
 * passes them on to returnData or shows a toast. Both showToast variants reuse one Toast and post
 * to the UI thread. onResume and onPause report the page to StatService.
 */
package com.zenmerix.bike.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

/**
 * FragmentBase
 */
public abstract class BaseFragment extends Fragment implements RxHelp.IResponse {
    private static String TAG = LogUtils.makeLogTag(BaseFragment.class);
    /**
     * Private and never reassigned in this class, so response always applies the ret check before
     * returnData.
     */
    private boolean isHandlerNetworkError = true;
    /**
     * Shared by both showToast variants, so a new message replaces the visible text instead of
     * queueing another toast.
     */
    Toast mToast;

    /**
     * 初始化视图
     *
     * @return 根视图
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public void initData() {

    }

    public void restore(Bundle savedInstanceState) {

    }

    public abstract void fillData();

    public abstract void requestData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = initView(inflater, container, savedInstanceState);
        // restore and initData exclude each other: a recreated fragment (non-null state) gets only
        // restore, and a fresh one gets only initData.
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        } else {
            initData();
        }
        fillData();
        requestData();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void showToast(String msg) {
        // Skips empty text and a detached or finishing activity, since the toast uses the activity
        // as its context.
        if (!TextUtils.isEmpty(msg) && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(msg);
                    }
                    mToast.show();
                }
            });

        }
    }

    public void showToast(int msg) {
        // Zero is skipped because it is not a valid string resource id.
        if (msg != 0 && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(msg);
                    }
                    mToast.show();
                }
            });

        }
    }

    @Override
    public void response(ServerResponseBean bean) {
        if (isHandlerNetworkError) {
            if (TextUtils.isEmpty(bean.error)) {
                JsonObject jsonObject = bean.results;
                // A reply with no error text but null results is dropped silently, and neither
                // returnData nor a toast runs.
                if (jsonObject != null) {
                    // Only the string ret "200" counts as success; any other ret shows the
                    // server's message, if it has one.
                    if ("200".equals(jsonObject.get("ret").getAsString())) {
                        returnData(bean);
                        LogUtils.LOGD(TAG, "---");
                    } else {
                        String error = jsonObject.get("message").getAsString();
                        if (!TextUtils.isEmpty(error)) {
                            this.showToast(error);
                        }
                    }
                }
            } else {
                this.showToast(getString(R.string.service_error));
            }
        } else {
            returnData(bean);
        }
    }

    public abstract void returnData(ServerResponseBean bean);
}
