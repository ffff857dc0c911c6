/*
 * One finished account book with its name, boxed income and expenditure totals, and its start and
 * end dates. It shares its simple name with the login user class, so the import decides which one
 * a file means.
 */
package com.symezo.bookkeeping.mine.model;

/**
 * 已结束的账本：收支合计和起止日期。
 */
public class DataDTO {

    private String name;
    private Double totalIncome;
    private Double totalExpenditure;
    /**
     * Dates stay as the response's strings; nothing here parses or checks them.
     */
    private String startDate;
    private String endDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public Double getTotalExpenditure() {
        return totalExpenditure;
    }

    public void setTotalExpenditure(Double totalExpenditure) {
        this.totalExpenditure = totalExpenditure;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
