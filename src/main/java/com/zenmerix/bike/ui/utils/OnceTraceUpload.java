/*
 * Uploads a batch of locally stored trace points to a remote track service. On success it deletes
 * them from the local database and raises an upload count kept in preferences. upLoadTrace turns
 * each PhoneTraceBean into a TraceUploadBean, serializes the list to JSON and sends it through
 * RxHelp, with this object as the callback. response checks the result, updates the stored trace
 * info and reports true or false to the listener. The batch is held in a field between the two
 * steps, so a second upLoadTrace before the response replaces the list that response counts and
 * deletes.
 */
package com.zenmerix.bike.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBean;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.model.TraceUploadBean;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OnceTraceUpload implements RxHelp.IResponse{
    private static String TAG = "OnceTraceUpload";
    // 轨迹服务的 ak 与 service_id
    private static String bdAk = "YOUR_BAIDU_AK";
    private static String bdServiceId = "YOUR_SERVICE_ID";

    private Context mContext;
    private IOnceTraceUpload onceTraceUpload;
    /**
     * The batch last passed to upLoadTrace, which response reads to know which points were sent.
     */
    private List<PhoneTraceBean> phoneTraceBeanList;

    public OnceTraceUpload(Context context){
        this.mContext = context;
    }

    public void setOnceTraceUpload(IOnceTraceUpload onceTraceUpload){
        this.onceTraceUpload = onceTraceUpload;
    }

    public void upLoadTrace(List<PhoneTraceBean> phoneTraceBeanList){
        this.phoneTraceBeanList = phoneTraceBeanList;
        // Null or empty input returns without a request, so the listener is not called at all.
        if (phoneTraceBeanList == null || phoneTraceBeanList.size() ==0)
            return;
        List<TraceUploadBean> uploadTraceList = new LinkedList<>();
        int listnum = phoneTraceBeanList.size();
        for (int i = 0;i<listnum;i++){
            PhoneTraceBean phoneBean = phoneTraceBeanList.get(i);
            TraceUploadBean uploadBean = new TraceUploadBean();
            uploadBean.setEntity_name(phoneBean.getEntityName());
            uploadBean.setLatitude(phoneBean.getLat());
            uploadBean.setLongitude(phoneBean.getLng());
            uploadBean.setLoc_time(phoneBean.getTime());
            // Every point is tagged as gcj02, so the stored lat/lng are sent as coordinates in
            // that system.
            uploadBean.setCoord_type_input("gcj02");
            uploadTraceList.add(uploadBean);
        }

        // point_list is a single JSON array string, with one object per point in input order.
        String point_list = new Gson().toJson(uploadTraceList);
        ApiService mApiService = RetrofitHelper.getService(mContext,Api.API_BAIDU_HOST);
        HashMap<String,Object> param = new HashMap<>();
        param.put("ak",bdAk);
        param.put("service_id",bdServiceId);
        param.put("point_list",point_list);

        Log.d(TAG,"---point_list"+point_list);
        // The request runs through RxHelp, which reports back through response on this object
        // under the track/addpoints path.
        new RxHelp(mApiService.uploadTrace(param),"track/addpoints",this).request();
    }

    @Override
    public void response(ServerResponseBean result) {
        JsonObject data  = result.results;
        Log.d(TAG,"---result"+data);
        // Success needs an empty error and a status of "0" in results; any other outcome reports
        // false and leaves the points in the database.
        if (TextUtils.isEmpty(result.error)){
            if ("0".equals(data.get("status").getAsString())){

                String traceInfo = PrefUtils.getTraceRouteInfo(mContext);
                // The stored trace info is comma-separated with at least four fields: the entity
                // name first and a running point count fourth.
                String[] traceInfos = traceInfo.split(",");
                PhoneTraceBean firstBean = phoneTraceBeanList.get(0);
                if (traceInfos[0].equals(firstBean.getEntityName())){
                    // For example, "bike1,a,b,10" plus a batch of 5 points for bike1 becomes
                    // "bike1,a,b,15"; the second and third fields are kept unchanged.
                    int upnum = Integer.parseInt(traceInfos[3]);
                    upnum += phoneTraceBeanList.size();
                    String traceInfoNew = traceInfos[0] + "," +traceInfos[1] + "," + traceInfos[2] +
                            "," + upnum;
                    PrefUtils.setTraceRouteInfo(mContext,traceInfoNew);

                    LogUtils.LOGD(TAG,"---trace info"+traceInfo+"trace info new"+traceInfoNew);
                }
                // The delete runs even when the entity name does not match, so only the count
                // update depends on that match.
                DBHelper.deletePhoneTrace(mContext,phoneTraceBeanList);
                if (onceTraceUpload != null){
                    onceTraceUpload.onceTraceFinish(true);
                }
            }else {
                if (onceTraceUpload != null){
                    onceTraceUpload.onceTraceFinish(false);
                }
            }
        }else {
            if (onceTraceUpload != null){
                onceTraceUpload.onceTraceFinish(false);
            }
        }
    }

    /**
     * Listener for the outcome: true after the points are deleted, false on an error or a non-zero
     * status.
     */
    public interface IOnceTraceUpload{
        void onceTraceFinish(boolean isupload);
    }
}
