/*
 * Carries a response whose payload is a list of DataDTO entries, beside a numeric code and a
 * message. The list reference is stored and returned as given, with no copy made.
 */
package com.symezo.bookkeeping.write.model.get;

import java.util.List;

/**
 * 分类列表 getClassify 的返回。
 */
public class Classify {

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
