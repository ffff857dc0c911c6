/*
 * One expenditure bill as plain fields with getters and setters and no checks. Every field is a
 * boxed type or a String, so any unset value is null.
 */
package com.symezo.bookkeeping.accountbook.model;

/**
 * 一笔支出账单。a_id 是所属账本的 id。
 */
public class ExpenditureDetailedDTO {

    private Integer id;
    private Integer a_id;
    private String name;
    /**
     * total_price is a Double, so reading it into a double unboxes it and throws
     * NullPointerException when it is unset.
     */
    private Double total_price;
    /**
     * create_time is kept as a String and is never parsed here; turning it into a date is left to
     * the caller.
     */
    private String create_time;
    private String merchant_name;
    private String remarks;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getA_id() {
        return a_id;
    }

    public void setA_id(Integer a_id) {
        this.a_id = a_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(Double total_price) {
        this.total_price = total_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
