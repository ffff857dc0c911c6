/*
 * Expense category for the statistics list: the server's total plus an overall total set on the
 * client, so each row can work out its share.
 */
package com.symezo.bookkeeping.statistics.model;

/**
 * 统计页的一个支出分类：分类名和金额合计。totalAll 是全部支出的合计，不来自服务端，
 * 由 StatisticsFrag 在显示前设置，用来算占比。
 */
public class ExpenditureDetailedDTO {
    private String bill_classify;
    private Double total;
    /**
     * Primitive and 0.0 until setTotalAll is called; for example, a total of 30 and a totalAll of
     * 120 give a share of 0.25.
     */
    private double totalAll;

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

    public double getTotalAll() {
        return totalAll;
    }

    public void setTotalAll(double totalAll) {
        this.totalAll = totalAll;
    }
}
