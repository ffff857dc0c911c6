/*
 * Holds bill statistics: income and expenditure totals for overall, week, month and year, plus
 * three lists of per-book and per-category details. The list element types are the ones that
 * TrendViewHolder, IncomeViewHolder and ExpenditureViewHolder bind, so each list can be rendered
 * directly by one of those holders. The class only stores and returns values, with no computation.
 */
package com.symezo.bookkeeping.home.model.bill;

import java.util.List;

public class DataDTO {
    /**
     * Amounts are boxed Double, so each one can be null when unset, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double totalIncome;
    private Double weekIncome;
    private Double monthIncome;
    private Double yearIncome;
    private Double totalExpenditure;
    private Double weekExpenditure;
    private Double monthExpenditure;
    private Double yearExpenditure;
    /**
     * Getters return these list references as stored and setters keep the passed reference, so a
     * caller that changes a list changes this object's list too.
     */
    private List<BookBillDTO> bookBill;
    private List<IncomeDetailedDTO> incomeDetailed;
    private List<ExpenditureDetailedDTO> expenditureDetailed;

    public Double getWeekExpenditure() {
        return weekExpenditure;
    }

    public void setWeekExpenditure(Double weekExpenditure) {
        this.weekExpenditure = weekExpenditure;
    }

    public Double getMonthExpenditure() {
        return monthExpenditure;
    }

    public void setMonthExpenditure(Double monthExpenditure) {
        this.monthExpenditure = monthExpenditure;
    }

    public List<BookBillDTO> getBookBill() {
        return bookBill;
    }

    public void setBookBill(List<BookBillDTO> bookBill) {
        this.bookBill = bookBill;
    }

    public Double getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(Double monthIncome) {
        this.monthIncome = monthIncome;
    }

    public List<ExpenditureDetailedDTO> getExpenditureDetailed() {
        return expenditureDetailed;
    }

    public void setExpenditureDetailed(List<ExpenditureDetailedDTO> expenditureDetailed) {
        this.expenditureDetailed = expenditureDetailed;
    }

    public Double getTotalExpenditure() {
        return totalExpenditure;
    }

    public void setTotalExpenditure(Double totalExpenditure) {
        this.totalExpenditure = totalExpenditure;
    }

    public Double getYearIncome() {
        return yearIncome;
    }

    public void setYearIncome(Double yearIncome) {
        this.yearIncome = yearIncome;
    }

    public List<IncomeDetailedDTO> getIncomeDetailed() {
        return incomeDetailed;
    }

    public void setIncomeDetailed(List<IncomeDetailedDTO> incomeDetailed) {
        this.incomeDetailed = incomeDetailed;
    }

    public Double getYearExpenditure() {
        return yearExpenditure;
    }

    public void setYearExpenditure(Double yearExpenditure) {
        this.yearExpenditure = yearExpenditure;
    }

    public Double getWeekIncome() {
        return weekIncome;
    }

    public void setWeekIncome(Double weekIncome) {
        this.weekIncome = weekIncome;
    }

    public Double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Double totalIncome) {
        this.totalIncome = totalIncome;
    }
}
