/*
 * Response wrapper whose data lists finished books as this package's DataDTO, each with totals and
 * start and end dates, not the login user class of the same name.
 */
package com.symezo.bookkeeping.mine.model;

import java.util.List;

/**
 * 已结束账本列表 getAccountBookEndDetails 的返回。
 */
public class EndBookDetailsBean {

    private Integer code;
    private String msg;
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }
}
