package com.symezo.bookkeeping.home.eventbus;

import com.symezo.bookkeeping.home.model.AccountBookArrBean;

import java.util.List;

/**
 * The user's account books and the id of the one to select; id 0 selects the first.
 */
public class BookNameEventbus {
    private final List<AccountBookArrBean> list;
    private final int id;

    public BookNameEventbus(List<AccountBookArrBean> list, int id) {
        this.list = list;
        this.id = id;
    }

    public List<AccountBookArrBean> getList() {
        return list;
    }

    public int getId() {
        return id;
    }
}
