/*
 * Runs sign-in by phone number and SMS code, with a second path through WX authorization.
 * Listeners on the mobile, code and password widgets switch the login button's selected state and
 * move focus. getMessageCode checks the number, starts the widget countdown and asks the server
 * for a code. goLogin sends phone, code and type to the login service. A body code of 200 stores
 * the token and login flag in MMKV, saves user info, replaces the sticky logout event with a
 * sticky LoginEventBus and opens MainActivity. A code of 210 stores the same data but opens
 * WxBindActivity for a result, and onActivityResult finishes into MainActivity when that returns
 * RESULT_OK.
 */
package com.symezo.bookkeeping.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.utils.ClickUtils;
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
import com.symezo.bookkeeping.login.widget.LoginPasswordInputLayout;
import com.symezo.bookkeeping.wxapi.WXAuthHelper;
import com.symezo.bookkeeping.wxapi.WXAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers with the default EventBus from onCreate until onDestroy, and handles clicks for the
 * login and WX buttons by view id.
 */
public class LoginActivity extends ImmerseActivity implements View.OnClickListener {

    /**
     * Its selected state is only a visual cue set by the input listeners; check() never reads it,
     * so a tap still validates everything itself.
     */
    private TextView tvLoginBt;

    private ImageView ivClose;

    private TextView tvSeePrivacy;
    private LoginMobileInputLayout inputMobile;
    private LoginPasswordInputLayout inputPassword;
    private LoginMsgCodeLayout inputMsgCode;

    /**
     * Its selected state is the consent flag that check() requires before any login request.
     */
    private ImageView ivPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        // FLAG_SECURE keeps the window holding the phone number and code out of screenshots and
        // screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // findView must run before initView, because initView attaches listeners to the widgets
        // findView looks up; only tvLoginBt is looked up inside initView.
        findView();
        initView();
        initData();


    }

    private void initView() {
        tvLoginBt = findViewById(R.id.tv_login_bt);
        // The send-code tap goes through getMessageCode, so the number is checked before the
        // countdown starts.
        inputMsgCode.setCountDownSendCodeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageCode();
            }
        });

        //输入手机号回调
        inputMobile.setEditInputListener(new EditInputListener() {
            @Override
            public void onAfterInput() {
                String mobileText = inputMobile.getMobileText();
                if (TextUtils.isEmpty(mobileText)) {
                    tvLoginBt.setSelected(false);
                } else {
                    // Typing the 11th character moves focus to the code field; shorter non-empty
                    // text leaves both focus and the button unchanged.
                    if (mobileText.length() >= 11) {
                        inputMobile.clearInputFocus();
                        inputMsgCode.setInputFocus();
                    }
                }
            }
        });
        //同意
        ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPrivacy.setSelected(!ivPrivacy.isSelected());
            }
        });
        //输入短信验证码回调
        inputMsgCode.setEditInputListener(new EditInputListener() {
            @Override
            public void onAfterInput() {
                String codeText = inputMsgCode.getCodeText();
                // The button lights only for exactly 6 code characters plus a number of at least
                // 11; a 5-character code clears it, and a 6-character code with a 10-digit number
                // is cleared through checkInputMobileValid.
                if (TextUtils.isEmpty(codeText) || codeText.length() < 6) {
                    tvLoginBt.setSelected(false);
                    return;
                }
                if (codeText.length() == 6) {
                    if (checkInputMobileValid()) {
                        hideSoftKeyboard(LoginActivity.this, inputMsgCode);
                        tvLoginBt.setSelected(true);
                    }
                }
            }
        });
        //输入密码回调
        inputPassword.setEditInputListener(new EditInputListener() {
            @Override
            public void onAfterInput() {
                String passwordText = inputPassword.getPasswordText();
                if (TextUtils.isEmpty(passwordText)) {
                    tvLoginBt.setSelected(false);
                    return;
                }
                // Any non-empty password lights the button without looking at the number, unlike
                // the code path.
                tvLoginBt.setSelected(true);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Despite the name, this holds the resolved color value, which tints both clickable spans.
        int colorRes = getResources().getColor(R.color.color_057dff);
        // Builds the agreement line from four pieces; each bracketed title gets its own click span
        // that opens a web page through LoginManager's common web intent.
        SpanUtils.with(tvSeePrivacy)
                .append("查看并同意").append("《服务协议》").setClickSpan(colorRes, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(LoginActivity.this, "http://203.0.113.10:1099/#/pages/userAgreement/userAgreement");
                        startActivity(webIntent);
                    }
                })
                .append("和").append("《隐私政策》").setClickSpan(colorRes, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(LoginActivity.this, "http://203.0.113.10:1099/#/");
                        startActivity(webIntent);
                    }
                }).create();

    }

    /**
     * Static so WxBindActivity can reuse it; the view only supplies the window token, so any
     * attached view in that window would do.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True for 11 or more characters; on failure it also clears the button's selected state as a
     * side effect.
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
     * Empty and short numbers get different toasts; the countdown starts before the request is
     * sent, so it runs even if the request fails.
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

    /**
     * The callers pass type "phone" or "wechat"; for wechat the phone is empty and code carries
     * the auth code. Retrofit runs these callbacks on the Android main thread, so views and
     * activities are used directly.
     */
    private void goLogin(String phone, String code, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("type", type);
        Call<LoginBean> call = GetDataFromServer.getInstance(this).getService().login(map);
        call.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                // A null body ends the callback silently, with no toast or log.
                if (response.body() == null) {
                    return;
                }
                LogHelper.print("login", response.body().toString());
                // The HTTP status and the body's own code are checked separately; the body code
                // picks the outcome.
                if (response.code() == 200) {
                    LoginBean loginBean = response.body();
                    if (loginBean.getCode() == 200) {
                        DataDTO data = response.body().getData();
                        String token = data.getToken();
                        //缓存用户信息
                        MMKV mmkv = LoginMMKV.getMMKV();
                        mmkv.putString(LoginMMKV.LOGIN_TOKEN, token);
                        mmkv.putBoolean(LoginMMKV.IS_LOGIN, true);
                        //保存用户信息
                        LoginManager.INSTANCE.saveUserInfo(data);
                        // Only phone logins record the mobile, since a wechat login passes an
                        // empty phone.
                        if ("phone".equals(type)) {
                            LoginManager.INSTANCE.saveRecentLoginMobile(phone);
                        }
                        MyApplication.isLogin = true;
                        // The logout that the launcher or MineFrag left as sticky no longer holds.
                        EventBus.getDefault().removeStickyEvent(LoginoutEventBus.class);
                        // Posted sticky so subscribers that register later still see the login;
                        // the removal above runs first so a stale logout is not replayed alongside
                        // it.
                        EventBus.getDefault().postSticky(new LoginEventBus(true));
                        Intent activityIntent = new Intent(LoginActivity.this, MainActivity.class);

                        startActivity(activityIntent);
                        // Finishing drops the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else if (loginBean.getCode() == 210) {
                        DataDTO data = response.body().getData();
                        String token = data.getToken();
                        //缓存用户信息
                        MMKV mmkv = LoginMMKV.getMMKV();
                        mmkv.putString(LoginMMKV.LOGIN_TOKEN, token);
                        mmkv.putBoolean(LoginMMKV.IS_LOGIN, true);
                        //保存用户信息
                        LoginManager.INSTANCE.saveUserInfo(data);
                        MyApplication.isLogin = true;
                        Intent intent = new Intent(LoginActivity.this, WxBindActivity.class);

                        // stay alive so onActivityResult receives the bind result
                        startActivityForResult(intent, 101);

                    } else {
                        AppToast.toastMsg(response.body().getMsg());
                    }
                } else {
                    AppToast.toastMsg(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable throwable) {
                // Network failures are only logged; the user gets no toast.
                LogHelper.print("login", throwable.getMessage());
            }
        });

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
                // Only a body code of 200 shows the success toast; other codes are silent.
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

    private void initData() {

    }

    private void findView() {
        ivClose = findViewById(R.id.iv_close);
        tvSeePrivacy = findViewById(R.id.tv_see_privacy);
        inputMobile = findViewById(R.id.input_mobile);
        inputPassword = findViewById(R.id.input_password);
        inputMsgCode = findViewById(R.id.input_msg_code);
        ivPrivacy = findViewById(R.id.iv_login_privacy);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_weixin_login:
                // A null helper ends the click with no feedback.
                WXAuthHelper wxAuthHelper = getWeakRefHolder(WXAuthHelper.class);
                if (wxAuthHelper == null) {
                    return;
                }
                if (!wxAuthHelper.isWXAppInstalled()) {
                    AppToast.toastMsg("您的设备未安装微信客户端");
                    return;
                }
                // The listener is set before sendAuthWX so a successful auth reaches goLogin with
                // an empty phone and type "wechat".
                wxAuthHelper.setWxAuthListener(new WXAuthListener() {
                    @Override
                    public void onAuthSuccess(BaseResp baseResp) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        goLogin("", resp.code, "wechat");
                    }

                    @Override
                    public void onAuthError(String msg) {
                        AppToast.toastMsg(msg);
                    }
                }).sendAuthWX();
                break;
            case R.id.tv_login_bt:
                // These values are read before check(), which re-reads and trims the same fields
                // itself.
                String mobile = inputMobile.getMobileText().trim();
                String code = inputMsgCode.getCodeText().trim();
                if (!check()) {
                    return;
                }
                // The fast-click guard comes after validation, so every invalid tap still shows
                // its toast.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                goLogin(mobile, code, "phone");
                break;
            default:
                break;
        }
    }

    /**
     * Requires exactly 11 trimmed number characters, exactly 6 code characters and the agreement
     * box, in that order; the first failure toasts and stops, e.g. 12 digits fails the first test.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 moves on to MainActivity; any other result leaves this
        // screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register() in onCreate, so the bus lets go of a closed login screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With sticky = false, registering does not replay an earlier sticky LoginEventBus; only posts
     * made while registered arrive, and the body ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onReceiveLogin(LoginEventBus loginEventBus) {

    }
}
