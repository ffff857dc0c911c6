/*
 * A book that can be ended: boxed id, name and variety, all null when the response leaves them
 * out.
 */
package com.symezo.bookkeeping.mine.model;

/**
 * 可结束的账本。
 */
public class EndBookDTO {

    /**
     * Unboxing a null id into an int throws NullPointerException.
     */
    private Integer id;
    private String name;
    private String variety;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }
}
