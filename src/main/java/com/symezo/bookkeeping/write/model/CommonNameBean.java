/*
 * Holds one name with a check flag. Both are fixed at construction, because the class has getters
 * but no setters.
 */
package com.symezo.bookkeeping.write.model;

/**
 * 最近用过的名称（LoginManager.getRecentName），WriteActivity 把它加进常用名称列表。
 */
public class CommonNameBean {
    private String name;
    private boolean check;

    public CommonNameBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }
}
