/*
 * Response wrapper with code, msg and a data payload; every field is a reference type, so anything
 * the response lacks stays null.
 */
package com.symezo.bookkeeping.home.model.bill;

/**
 * 首页账单统计 getBillInfo 的返回。
 */
public class BillBean {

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
