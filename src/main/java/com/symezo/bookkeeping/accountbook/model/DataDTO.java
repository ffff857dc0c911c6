/*
 * Holds two Double totals and two lists of bills, income and expenditure, each list with its own
 * element type. It has only getters and setters, so an unset total reads as null rather than zero,
 * and an unset list as null rather than empty.
 */
package com.symezo.bookkeeping.accountbook.model;

import java.util.List;

/**
 * 所选时间段内的收支合计和账单列表。
 */
public class DataDTO {

    /**
     * Boxed Double, so a caller doing arithmetic on it must check for null before unboxing.
     */
    private Double totalIncome;
    private Double totalExpenditure;
    private List<IncomeDetailedDTO> incomeDetailed;
    private List<ExpenditureDetailedDTO> expenditureDetailed;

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

    public List<IncomeDetailedDTO> getIncomeDetailed() {
        return incomeDetailed;
    }

    public void setIncomeDetailed(List<IncomeDetailedDTO> incomeDetailed) {
        this.incomeDetailed = incomeDetailed;
    }

    public List<ExpenditureDetailedDTO> getExpenditureDetailed() {
        return expenditureDetailed;
    }

    public void setExpenditureDetailed(List<ExpenditureDetailedDTO> expenditureDetailed) {
        this.expenditureDetailed = expenditureDetailed;
    }
}
