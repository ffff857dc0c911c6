/*
 * Wraps a response of a code, a message and a single DataDTO, with plain getters and setters. The
 * boxed Integer code can be null before it is set.
 */
package com.symezo.bookkeeping.write.model.save;

/**
 * 记账 insertBillDetailed 的返回。
 */
public class WriteBean {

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
