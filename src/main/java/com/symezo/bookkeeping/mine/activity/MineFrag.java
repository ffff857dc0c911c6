/*
 * Builds the "mine" tab: the user's name, the login and logout controls, entry rows to
 * account-book screens, sharing, about, feedback, agreement, privacy and update checks, and an
 * avatar picked from the gallery. initViews binds the views, registers with EventBus and wires
 * every listener. The displayed name follows the IS_LOGIN flag in LoginMMKV, while the login and
 * logout buttons follow MyApplication.isLogin. LoginEventBus and LoginoutEventBus events refresh
 * those same controls on the main thread. An update check runs once during setup and again
 * whenever the update row is tapped, and a positive reply goes to a new static UpdateManager.
 */
package com.symezo.bookkeeping.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.glide.GlideApp;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.net.Urls;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.common.utils.AndroidUtils;
import com.symezo.bookkeeping.common.utils.ClickUtils;
import com.symezo.bookkeeping.common.utils.ClipboardUtils;
import com.symezo.bookkeeping.fragment.BaseRecyclerFragment;
import com.symezo.bookkeeping.fragment.HomeTabPageHolder;
import com.symezo.bookkeeping.login.LoginManager;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.mine.dialog.ContactUsDialog;
import com.symezo.bookkeeping.mine.model.UpDataBean;
import com.symezo.bookkeeping.upgrade.UpdateManager;
import com.symezo.bookkeeping.upgrade.helper.UpdateHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFrag extends BaseRecyclerFragment implements HomeTabPageHolder {

    /**
     * Request code passed to openGallery. onActivityResult matches it to load the chosen image.
     */
    private final int IMG = 1001;
    private LinearLayout llEnd, llShare, llShareFriend, llAboutUs, llFeedBack, llAgreement, llPrivacy, llUpdate;
    private TextView tvVersion, tvName, tvLogin;
    private ImageView ivLogout;
    private ImageView ivHead;
    /**
     * Static, so the manager made in getEditionUpdate can be reached without this fragment
     * instance. It is replaced on every reply that reports an update.
     */
    public static UpdateManager appUpdateManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(final View rootView) {
        findView(rootView);
        // The subscription is made here and removed in onDestroy. findView has already run, so the
        // event handlers can use tvLogin, ivLogout and tvName.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {

        // The name shows the nickname when it is non-empty and the phone otherwise. When the
        // stored IS_LOGIN flag is false, or absent since the default is false, a login prompt is
        // shown instead.
        if (LoginMMKV.getMMKV().getBoolean(LoginMMKV.IS_LOGIN, false)) {
            String nickname = LoginManager.INSTANCE.getUserInfo().getNickname();
            String phone = LoginManager.INSTANCE.getUserInfo().getPhone();
            if (!TextUtils.isEmpty(nickname)) {
                tvName.setText(nickname);
            } else {
                tvName.setText(phone);
            }
        } else {
            tvName.setText("请登录");
        }

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelector.create(MineFrag.this).openGallery(IMG);
            }
        });

        // Button visibility is read from the in-memory MyApplication.isLogin, not from the MMKV
        // flag used for the name above.
        if (MyApplication.isLogin) {
            tvLogin.setVisibility(View.GONE);
            ivLogout.setVisibility(View.VISIBLE);
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            ivLogout.setVisibility(View.GONE);
        }

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, LoginActivity.class));
            }
        });

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AppAlertDialog.build()
                        .setTitleText("退出登录")
                        .setContentText("是否退出登录？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(AppAlertDialog appAlertDialog) {
                                // Logout clears the stored token, then the stored flag, then the
                                // in-memory flag, and posts a sticky LoginoutEventBus. Subscribers
                                // that register later still receive it, and this fragment's own
                                // onReceiveLoginout also handles it.
                                MMKV mmkv = LoginMMKV.getMMKV();
                                mmkv.putString(LoginMMKV.LOGIN_TOKEN, "");
                                mmkv.putBoolean(LoginMMKV.IS_LOGIN, false);
                                MyApplication.isLogin = false;
                                EventBus.getDefault().postSticky(new LoginoutEventBus());
                                tvLogin.setVisibility(View.VISIBLE);
                                ivLogout.setVisibility(View.GONE);
                            }
                        })
                        .show(mActivity);

            }
        });

        llEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For rows that need an account, a logged-out user is sent to LoginActivity.
                // Otherwise the target screen opens only when ClickUtils.isFastClick() returns
                // false.
                if (!MyApplication.isLogin) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if (!ClickUtils.isFastClick()) {
                    startActivity(new Intent(mActivity, EndBookActivity.class));
                }
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.isLogin) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if (!ClickUtils.isFastClick()) {
                    startActivity(new Intent(mActivity, ShareBookActivity.class));
                }
            }
        });

        llShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.isLogin) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if (!ClickUtils.isFastClick()) {
                    // Builds a web card with a title, the logo thumbnail and a description, and
                    // shares it to SHARE_MEDIA.WEIXIN. Every share callback only logs the platform
                    // name.
                    UMWeb umWeb = new UMWeb("http://www.baidu.com");
                    umWeb.setTitle("养殖记账本");
                    umWeb.setThumb(new UMImage(mActivity, R.mipmap.logo_icon));
                    umWeb.setDescription("养殖记账本的描述");
                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(umWeb)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    LogHelper.print(share_media.getName());
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    LogHelper.print(share_media.getName());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    LogHelper.print(share_media.getName());
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    LogHelper.print(share_media.getName());
                                }
                            })
                            .share();
                }
            }
        });

        // Sets the version label from AndroidUtils.getAppVersionName(). The same value is sent to
        // the server in getEditionUpdate.
        tvVersion.setText("版本号:" + AndroidUtils.getAppVersionName());

        llAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    ContactUsDialog.build()
                            .setCallBack(new ContactUsDialog.CallBack() {
                                @Override
                                public void copy(String wechatNumber) {

                                    // ContactUsDialog passes the number to copy through this
                                    // callback. It is put on the clipboard and a toast confirms
                                    // the copy.
                                    ClipboardUtils.copyClipboardInfo(wechatNumber);
                                    AppToast.toastMsg("已将微信号复制到剪切板");

                                }
                            })
                            .show(mActivity);
                }
            }
        });

        llFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    // Feedback, agreement and privacy all open a web screen built by
                    // LoginManager.INSTANCE.getCommonWebIntent, each with its own address. None of
                    // them requires login.
                    Intent intent = LoginManager.INSTANCE.getCommonWebIntent(mActivity, Urls.FEEDBACK_URL);
                    startActivity(intent);
                }
            }
        });

        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = LoginManager.INSTANCE.getCommonWebIntent(mActivity, "http://203.0.113.10:1099/#/pages/userAgreement/userAgreement");
                    startActivity(intent);
                }
            }
        });

        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = LoginManager.INSTANCE.getCommonWebIntent(mActivity, "http://203.0.113.10:1099/#/");
                    startActivity(intent);
                }
            }
        });

        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    getEditionUpdate();
                }
            }
        });

        // The update check runs each time the views are set up, not only when the update row is
        // tapped.
        getEditionUpdate();

    }

    /**
     * 获取版本更新
     */
    private void getEditionUpdate() {

        TreeMap<String, String> map = new TreeMap<>();
        // The request carries the current version name under the key "version", for the server to
        // compare.
        map.put("version", AndroidUtils.getAppVersionName());
        GetDataFromServer
                .getInstance(mActivity)
                .getService()
                .getEditionUpdate(map)
                .enqueue(new Callback<UpDataBean>() {
                    @Override
                    public void onResponse(Call<UpDataBean> call, Response<UpDataBean> response) {
                        if (response.body() == null) {
                            return;
                        }
                        UpDataBean bean = response.body();
                        LogHelper.print("login", response.body().toString());
                        if (bean.getCode() == 200) {
                            // Only code 200 with getIsUpdate() true leads to action.
                            // UpdateHelper.isShowedSuggestUpdateDialog is reset to false before
                            // each call to update with the bean.
                            if (bean.getData().getIsUpdate()) {
                                appUpdateManager = new UpdateManager(mActivity);
                                UpdateHelper.isShowedSuggestUpdateDialog = false;
                                appUpdateManager.update(bean);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<UpDataBean> call, Throwable t) {

                    }
                });

    }

    private void findView(View rootView) {
        ivHead = rootView.findViewById(R.id.iv_heard);
        ivLogout = rootView.findViewById(R.id.mine_sign_out);
        llEnd = rootView.findViewById(R.id.mine_end);
        llShare = rootView.findViewById(R.id.mine_share);
        llShareFriend = rootView.findViewById(R.id.mine_share_friend);
        tvVersion = rootView.findViewById(R.id.mine_version);
        llAboutUs = rootView.findViewById(R.id.mine_about_us);
        llFeedBack = rootView.findViewById(R.id.mine_feedback);
        llAgreement = rootView.findViewById(R.id.mine_agreement);
        llPrivacy = rootView.findViewById(R.id.mine_privacy);
        llUpdate = rootView.findViewById(R.id.mine_updata);
        tvName = rootView.findViewById(R.id.mine_id);
        tvLogin = rootView.findViewById(R.id.mine_sign_in);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick returns early. Otherwise only the IMG request code is handled.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        LocalMedia localMedia;
        switch (requestCode) {
            case IMG:
                List<LocalMedia> resultImage = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used. Its compressed path is loaded into ivHead
                // with Glide and is not stored or uploaded here.
                localMedia = resultImage.get(0);
                String path = localMedia.getCompressPath();
                GlideApp.with(this)
                        .load(path)
                        .into(ivHead);

                break;

        }
    }


    /**
     * Delivered on the main thread because it changes views. With sticky = false, a login event
     * posted before this fragment registered is not delivered on registration.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveLogin(LoginEventBus event) {
        tvLogin.setVisibility(View.GONE);
        ivLogout.setVisibility(View.VISIBLE);
        // Repeats initView's name rule: nickname if non-empty, else phone, else the login prompt
        // when the stored flag is false.
        if (LoginMMKV.getMMKV().getBoolean(LoginMMKV.IS_LOGIN, false)) {
            String nickname = LoginManager.INSTANCE.getUserInfo().getNickname();
            String phone = LoginManager.INSTANCE.getUserInfo().getPhone();
            if (!TextUtils.isEmpty(nickname)) {
                tvName.setText(nickname);
            } else {
                tvName.setText(phone);
            }
        } else {
            tvName.setText("请登录");
        }
    }


    /**
     * Resets the controls to the logged-out state. It also fires for the sticky event this
     * fragment posts in its own logout dialog.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveLoginout(LoginoutEventBus event) {
        tvLogin.setVisibility(View.VISIBLE);
        ivLogout.setVisibility(View.GONE);
        tvName.setText("请登录");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the fragment stops receiving login events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
