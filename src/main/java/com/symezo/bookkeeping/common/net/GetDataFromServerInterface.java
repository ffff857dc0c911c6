/*
 * Retrofit service contract for the bookkeeping backend. Each method binds one relative path
 * constant from Urls, resolved against the Retrofit base URL, to a POST whose response is
 * converted into the named bean or a fastjson JSONObject by the Retrofit instance's converter.
 * login is the only form-encoded call and sends its map in the body. The other calls that take a
 * map send it as URL query parameters on the POST, and getAccountBookArr sends none. Calls come
 * back unexecuted, so the caller picks execute() or enqueue().
 */
package com.symezo.bookkeeping.common.net;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.accountbook.model.AccountBookBean;
import com.symezo.bookkeeping.accountbook.model.details.DetailsBean;
import com.symezo.bookkeeping.home.model.bill.BillBean;
import com.symezo.bookkeeping.login.model.LoginBean;
import com.symezo.bookkeeping.mine.model.EndBookBean;
import com.symezo.bookkeeping.mine.model.EndBookDetailsBean;
import com.symezo.bookkeeping.mine.model.ShareBean;
import com.symezo.bookkeeping.mine.model.UpDataBean;
import com.symezo.bookkeeping.statistics.model.StatisticsBean;
import com.symezo.bookkeeping.write.model.add.AddClassify;
import com.symezo.bookkeeping.write.model.get.Classify;
import com.symezo.bookkeeping.write.model.save.WriteBean;

import java.util.HashMap;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import static com.symezo.bookkeeping.common.net.Urls.*;

public interface GetDataFromServerInterface {

    /**
     * Retrofit requires FormUrlEncoded for FieldMap. Since this is a HashMap, the order of the
     * form fields is not defined.
     */
    @FormUrlEncoded
    @POST(LOGIN_URL)
    Call<LoginBean> login(@FieldMap HashMap<String,String> options);

    /**
     * A TreeMap iterates its keys in sorted order, so the same parameters always produce the same
     * query string order, e.g. a=1&b=2 whatever order they were put in.
     */
    @POST(cancelBind)
    Call<JSONObject> cancelBind(@QueryMap TreeMap<String,String> options);

    @POST(updatePermissions)
    Call<JSONObject> updatePermissions(@QueryMap TreeMap<String,String> options);

    @POST(getBindArr)
    Call<ShareBean> getBindArr(@QueryMap TreeMap<String,String> options);

    @POST(addBind)
    Call<JSONObject> addBind(@QueryMap TreeMap<String,String> options);

    @POST(getAccountBookEndDetails)
    Call<EndBookDetailsBean> getAccountBookEndDetails(@QueryMap TreeMap<String,String> options);

    @POST(getBillDetailed)
    Call<AccountBookBean> getBillDetailed(@QueryMap TreeMap<String,String> options);

    /**
     * Has no parameter, so this POST carries neither query parameters nor a body.
     */
    @POST(getAccountBookArr)
    Call<JSONObject> getAccountBookArr();

    @POST(endAccountBook)
    Call<JSONObject> endAccountBook(@QueryMap TreeMap<String,String> options);

    @POST(getAccountBook)
    Call<EndBookBean> getAccountBook(@QueryMap TreeMap<String,String> options);

    @POST(getBillDetailedGroup)
    Call<StatisticsBean> getBillDetailedGroup(@QueryMap TreeMap<String,String> options);

    /**
     * Adding and deleting a category both map their responses to the same AddClassify type.
     */
    @POST(addClassify)
    Call<AddClassify> addClassify(@QueryMap TreeMap<String,String> options);


    @POST(delClassify)
    Call<AddClassify> delClassify(@QueryMap TreeMap<String,String> options);

    @POST(getPhoneCode)
    Call<JSONObject> getPhoneCode(@QueryMap TreeMap<String,String> options);

    /**
     * Returns the same LoginBean type as login, so the response is parsed like a login result.
     */
    @POST(bindPhone)
    Call<LoginBean> bindPhone(@QueryMap TreeMap<String,String> options);

    @POST(updateBillDetailed)
    Call<DetailsBean> updateBillDetailed(@QueryMap TreeMap<String,String> options);

    @POST(getBillInfo)
    Call<BillBean> getBillInfo(@QueryMap TreeMap<String,String> options);

    @POST(getEditionUpdate)
    Call<UpDataBean> getEditionUpdate(@QueryMap TreeMap<String,String> options);

    @POST(selectDetailedById)
    Call<DetailsBean> selectDetailedById(@QueryMap TreeMap<String,String> options);

    @POST(addAccountBook)
    Call<JSONObject> addAccountBook(@QueryMap TreeMap<String,String> options);

    @POST(getClassify)
    Call<Classify> getClassify(@QueryMap TreeMap<String,String> options);

    @POST(insertBillDetailed)
    Call<WriteBean> insertBillDetailed(@QueryMap TreeMap<String,String> options);

}
