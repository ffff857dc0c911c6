/*
 * Keeps only the data list, which stays null until the parser or setData fills it.
 */
package com.symezo.bookkeeping.home.model;

import java.util.List;

/**
 * 账本列表的返回，由 getAccountBookArr 的整段 JSON 解析而来。
 */
public class AccountBookArrData {

    private List<AccountBookArrBean> data;

    public List<AccountBookArrBean> getData() {
        return data;
    }

    public void setData(List<AccountBookArrBean> data) {
        this.data = data;
    }
}
