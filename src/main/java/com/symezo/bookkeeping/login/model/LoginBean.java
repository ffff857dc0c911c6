/*
 * Response wrapper whose data holds the user's token, phone and nickname as a DataDTO from this
 * package.
 */
package com.symezo.bookkeeping.login.model;

/**
 * 登录、绑定手机号的返回：code 200 登录成功，210 微信账号未绑定手机号。
 */
public class LoginBean {

    /**
     * Boxed: unboxing it throws NullPointerException when the response had no code.
     */
    private Integer code;
    private String msg;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }
}
