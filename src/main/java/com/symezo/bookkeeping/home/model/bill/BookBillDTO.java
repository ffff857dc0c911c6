/*
 * Per-book income and expenditure totals, held as Double so an amount missing from the response
 * stays null rather than becoming 0.
 */
package com.symezo.bookkeeping.home.model.bill;

/**
 * 趋势：一个账本的总收入和总支出。
 */
public class BookBillDTO {

    private String bookName;
    /**
     * Check for null before unboxing into a double.
     */
    private Double income;
    private Double expenditure;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Double getIncome() {
        return income;
    }

    public void setIncome(Double income) {
        this.income = income;
    }

    public Double getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(Double expenditure) {
        this.expenditure = expenditure;
    }
}
