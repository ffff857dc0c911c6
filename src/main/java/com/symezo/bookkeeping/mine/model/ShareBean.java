/*
 * Response wrapper whose data is the list of ShareDTO entries, each a shared user's phone,
 * permissions and creation date.
 */
package com.symezo.bookkeeping.mine.model;

import java.util.List;

/**
 * 共享用户列表 getBindArr 的返回。
 */
public class ShareBean {

    private Integer code;
    private String msg;
    /**
     * Null until set, so check before iterating.
     */
    private List<ShareDTO> data;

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

    public List<ShareDTO> getData() {
        return data;
    }

    public void setData(List<ShareDTO> data) {
        this.data = data;
    }
}
