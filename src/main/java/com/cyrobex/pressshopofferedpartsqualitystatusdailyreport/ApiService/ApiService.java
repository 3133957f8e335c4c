/*
 * Retrofit 1 turns these declarations into HTTP calls once RestAdapter.getRestAdapter().create is
 * given this interface; each void method that takes a Callback runs in the background and reports
 * to that callback.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ApiService;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.BodyQualityStatusEntry;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.GetStoreList;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.RejectionReasons;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.Shift;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.ViewModel.GetPartDeatils;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/** The quality server's calls. */
public interface ApiService {
    /**
     * Sent as a form-encoded body with UserCode and Password fields; the answer carries the
     * session id.
     */
    @FormUrlEncoded
    @POST("/api/Login")
    void Login(@Field("UserCode") String userCode, @Field("Password") String password, Callback<ConnectionStringResponse> callback);

    @GET("/api/GetShift")
    void GetShift(Callback<List<Shift>> callback);

    @GET("/api/GetSafetyStoreList")
    void getGetSafetyStoreList(Callback<List<GetStoreList>> callback);

    @GET("/api/GetRejectionReasons")
    void GetRejectionReasons(Callback<List<RejectionReasons>> callback);

    /**
     * storeCode is added to the URL as the query parameter StoreCode.
     */
    @GET("/api/GetPartDeatils")
    void GetPartDeatils(@Query("StoreCode") String storeCode, Callback<List<GetPartDeatils>> callback);

    /**
     * The entry object is converted to the JSON request body.
     */
    @POST("/api/QualityStatusEntry")
    void QualityStatusEntry(@Body BodyQualityStatusEntry body, Callback<ConnectionStringResponse> callback);
}
