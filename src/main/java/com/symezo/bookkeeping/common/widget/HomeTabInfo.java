package com.symezo.bookkeeping.common.widget;

/**
 * One bottom tab: its name, its icons for the selected and unselected states, and whether it is
 * selected. With extra info set, HomeTabInfoViewHolder loads the icon through Glide.
 */
public class HomeTabInfo {
    private final String name;
    private final int selectRes;
    private final int unSelectRes;
    private boolean select;
    private Object extraInfo;

    public HomeTabInfo(String name, int selectRes, int unSelectRes) {
        this.name = name;
        this.selectRes = selectRes;
        this.unSelectRes = unSelectRes;
    }

    public String getName() {
        return name;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public int getUnSelectRes() {
        return unSelectRes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }
}
