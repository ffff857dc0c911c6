/*
 * One income category with its summed amount and its number of entries; total and quantity are
 * boxed, so a missing value is null and unboxing it throws NullPointerException.
 */
package com.symezo.bookkeeping.home.model.bill;

/**
 * 首页收入分类：分类名、金额合计、笔数。
 */
public class IncomeDetailedDTO {

    private String bill_classify;
    private Double total;
    private Integer quantity;

    public String getBill_classify() {
        return bill_classify;
    }

    public void setBill_classify(String bill_classify) {
        this.bill_classify = bill_classify;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
