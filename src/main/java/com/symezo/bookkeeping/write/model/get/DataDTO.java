/*
 * Mutable category entry with an id, a name and an is_update value, plus isCheck and isDel flags
 * that CommonNameViewHolder reads to pick the selected style and delete mode.
 */
package com.symezo.bookkeeping.write.model.get;

public class DataDTO {

    private boolean isCheck;
    private boolean isDel;
    /**
     * CommonNameViewHolder treats id 0 as its add slot, and it throws if the id is null.
     */
    private Integer id;
    private String classify_name;
    private Integer is_update;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public Integer getIs_update() {
        return is_update;
    }

    public void setIs_update(Integer is_update) {
        this.is_update = is_update;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
