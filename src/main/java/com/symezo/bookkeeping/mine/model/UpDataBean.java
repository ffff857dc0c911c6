/*
 * Response wrapper whose data is one UpdateDTO with the update flags, version and download
 * address; data is null when it was never set.
 */
package com.symezo.bookkeeping.mine.model;

/**
 * 版本更新 getEditionUpdate 的返回。
 */
public class UpDataBean {

    private Integer code;
    private String msg;
    private UpdateDTO data;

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

    public UpdateDTO getData() {
        return data;
    }

    public void setData(UpdateDTO data) {
        this.data = data;
    }
}
