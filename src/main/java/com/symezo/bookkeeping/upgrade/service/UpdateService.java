/*
 * Retrofit declaration for fetching update info as a form-encoded POST carrying an auth signature,
 * emitted as an RxJava Observable of UpDataBean.
 */
package com.symezo.bookkeeping.upgrade.service;

import com.symezo.bookkeeping.mine.model.UpDataBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateService {

    /**
     * Prebuilt jsonParam form body naming the softUpdate URI and versionUpgradeInfo method.
     */
    String REQ_SOFT_UPDATE_JSON = "jsonParam=[{\"dynamicURI\":\"/softUpdate\",\"dynamicParameter\":{\"method\":\"versionUpgradeInfo\"},\"dynamicDataNodeName\":\"softUpdate_Node\"}]";

    @POST("bookClient/action.dox")
    @FormUrlEncoded
    Observable<UpDataBean> getUpdateInfo(@Field("authSign") String authSign);
}
