/*
 * Binds a phone number after a login that returned code 210, collecting number, SMS code and
 * agreement consent under the same rules as the login screen. The send-code tap checks the number,
 * starts the countdown and calls getPhoneCode; the bind tap runs check() and then bindPhone. A 200
 * response stores the token and login flag in MMKV, saves user info, replaces the sticky logout
 * event with a sticky LoginEventBus and finishes with RESULT_OK. The caller uses that result to
 * open MainActivity.
 */
package com.symezo.bookkeeping.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.utils.SpanUtils;
import com.symezo.bookkeeping.login.LoginManager;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.login.model.DataDTO;
import com.symezo.bookkeeping.login.model.LoginBean;
import com.symezo.bookkeeping.login.widget.EditInputListener;
import com.symezo.bookkeeping.login.widget.LoginMobileInputLayout;
import com.symezo.bookkeeping.login.widget.LoginMsgCodeLayout;
import com.tencent.mmkv.MMKV;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxBindActivity extends ImmerseActivity {


    private TextView tvSeePrivacy;
    /**
     * Its selected state is the consent flag that check() requires before binding.
     */
    private ImageView ivPrivacy;
    private TextView tvLoginBt;
    private LoginMobileInputLayout inputMobile;
    private LoginMsgCodeLayout inputMsgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        initView();
    }

    /**
     * View lookup and listener setup share this one method; there is no password field and no
     * focus-moving listener on the mobile input here.
     */
    private void initView() {
        tvSeePrivacy = findViewById(R.id.tv_see_privacy);
        ivPrivacy = findViewById(R.id.iv_login_privacy);
        tvLoginBt = findViewById(R.id.tv_login_bt);
        inputMobile = findViewById(R.id.input_mobile);
        inputMsgCode = findViewById(R.id.input_msg_code);
        int colorRes = getResources().getColor(R.color.color_057dff);
        SpanUtils.with(tvSeePrivacy)
                .append("查看并同意").append("《服务协议》").setClickSpan(colorRes, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(WxBindActivity.this, "http://203.0.113.10:1099/#/pages/userAgreement/userAgreement");
                        startActivity(webIntent);
                    }
                })
                .append("和").append("《隐私政策》").setClickSpan(colorRes, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(WxBindActivity.this, "http://203.0.113.10:1099/#/");
                        startActivity(webIntent);
                    }
                }).create();

        inputMsgCode.setCountDownSendCodeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageCode();
            }
        });

        //同意
        ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPrivacy.setSelected(!ivPrivacy.isSelected());
            }
        });


        // The same rule as the login screen applies: the button is selected only at exactly 6 code
        // characters with a number of at least 11.
        inputMsgCode.setEditInputListener(new EditInputListener() {
            @Override
            public void onAfterInput() {
                String codeText = inputMsgCode.getCodeText();
                if (TextUtils.isEmpty(codeText) || codeText.length() < 6) {
                    tvLoginBt.setSelected(false);
                    return;
                }
                if (codeText.length() == 6) {
                    if (checkInputMobileValid()) {
                        // Reuses the static helper on LoginActivity, which only needs this view's
                        // window token.
                        LoginActivity.hideSoftKeyboard(WxBindActivity.this, inputMsgCode);
                        tvLoginBt.setSelected(true);
                    }
                }
            }
        });
    }

    /**
     * True for 11 or more characters, and clears the button's selected state when it fails.
     */
    private boolean checkInputMobileValid() {
        String mobileText = inputMobile.getMobileText();
        if (TextUtils.isEmpty(mobileText) || mobileText.length() < 11) {
            tvLoginBt.setSelected(false);
            return false;
        }
        return true;
    }

    /**
     * The countdown starts before the request goes out, so it runs whatever the server answers.
     */
    private void getMessageCode() {
        String mobile = inputMobile.getMobileText();
        if (TextUtils.isEmpty(mobile)) {
            AppToast.toastMsg("手机号码为空，请重新输入！");
            return;
        }
        if (mobile.length() < 11) {
            AppToast.toastMsg("您输入的手机号码不足11位，请重新输入！");
            return;
        }
        inputMsgCode.startSendCodeCountDown();
        getPhoneCode(mobile);
    }

    private void getPhoneCode(String phone) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        Call<JSONObject> call = GetDataFromServer.getInstance(this).getService().getPhoneCode(map);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) {
                    return;
                }
                LogHelper.print("login", response.body().toString());
                // A code of 200 shows the success toast; null bodies and other codes stay silent
                // apart from the log.
                if (response.body().getInteger("code") == 200) {
                    AppToast.toastMsg("短信发送成功");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable throwable) {
                LogHelper.print("login", throwable.getMessage());
            }
        });

    }

    /**
     * Only tv_login_bt is handled, and any other id falls through with no action. There is no
     * fast-click guard, so each tap that passes check() sends its own bind request.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_bt:

                String phone = this.inputMobile.getMobileText().trim();
                String code = this.inputMsgCode.getCodeText().trim();
                if (check()) {
                    bindPhone(phone, code);
                }
        }


    }

    /**
     * The checks run in order, number of exactly 11, code of exactly 6, then consent, and the
     * first failure shows its toast and returns false.
     */
    private boolean check() {
        String mobile = inputMobile.getMobileText().trim();
        String code = inputMsgCode.getCodeText().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            AppToast.toastMsg("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            AppToast.toastMsg("请输入短信验证码");
            return false;
        }
        if (!ivPrivacy.isSelected()) {
            AppToast.toastMsg("请阅读隐私政策和用户协议，同意并勾选。");
            return false;
        }
        return true;
    }

    /**
     * Stores the same data as a 200 login but does not set MyApplication.isLogin or start
     * MainActivity; the caller handles navigation once it sees RESULT_OK.
     */
    private void bindPhone(String phone, String code) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("code", code);
        GetDataFromServer.getInstance(this).getService().bindPhone(map).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                if (response.body() == null) {
                    return;
                }
                LogHelper.print("login", response.body().toString());
                // Only the body code is checked here, not the HTTP status.
                if (response.body().getCode() == 200) {
                    DataDTO data = response.body().getData();
                    String token = data.getToken();
                    //缓存用户信息
                    MMKV mmkv = LoginMMKV.getMMKV();
                    mmkv.putString(LoginMMKV.LOGIN_TOKEN, token);
                    mmkv.putBoolean(LoginMMKV.IS_LOGIN, true);
                    //保存用户信息
                    LoginManager.INSTANCE.saveUserInfo(data);
                    // The logout that the launcher or MineFrag left as sticky no longer holds.
                    EventBus.getDefault().removeStickyEvent(LoginoutEventBus.class);
                    EventBus.getDefault().postSticky(new LoginEventBus(true));
                    // setResult must come before finish so the caller's onActivityResult receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    AppToast.toastMsg("绑定成功");
                    finish();
                } else {
                    // Every non-200 body code gets the same generic failure toast.
                    AppToast.toastMsg("绑定失败，请检查手机号和验证码");
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable throwable) {
                LogHelper.print("login", throwable.getMessage());
                // Unlike the send-code path, a network failure here also shows a toast as well as
                // logging.
                AppToast.toastMsg("绑定失败，请检查网络");
            }
        });
    }
}
