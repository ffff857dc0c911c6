/*
 * Response wrapper whose data is a list of EndBookDTO, each giving a book's id, name and variety.
 */
package com.symezo.bookkeeping.mine.model;

import java.util.List;

/**
 * 可结束的账本列表 getAccountBook 的返回。
 */
public class EndBookBean {

    private Integer code;
    private String msg;
    /**
     * Null until the parser or setData sets it, so check before iterating.
     */
    private List<EndBookDTO> data;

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

    public List<EndBookDTO> getData() {
        return data;
    }

    public void setData(List<EndBookDTO> data) {
        this.data = data;
    }
}
