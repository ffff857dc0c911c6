/*
 * Carries the extra figures of one bill: a unit price with its unit and a weight with its unit,
 * held as separate fields that this class never checks against each other.
 */
package com.symezo.bookkeeping.accountbook.model.details;

/**
 * 账单详情：单价及单位、重量及单位、商家、备注。没有填写的为 null。
 */
public class DataDTO {

    private String unit;
    /**
     * unit_price pairs with the String unit, and weight pairs with unit_weight; nothing here
     * computes an amount from them, so a caller multiplying them must handle null first.
     */
    private Double unit_price;
    private Double weight;
    private String unit_weight;
    private String merchant_name;
    private String remarks;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getUnit_weight() {
        return unit_weight;
    }

    public void setUnit_weight(String unit_weight) {
        this.unit_weight = unit_weight;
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
