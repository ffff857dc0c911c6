/*
 * Holds one statistics result: the overall income and expenditure totals, plus a list of
 * per-category rows for each side, which the two statistics view holders display. The setters
 * store values as given with no checks, so a list that is never set stays null.
 */
package com.symezo.bookkeeping.statistics.model;

import java.util.List;

public class DataDTO {
    /**
     * Overall totals for each side, stored as plain doubles.
     */
    private double incomeTotlePrice;
    private double expenditureTotlePrice;

    public double getIncomeTotlePrice() {
        return incomeTotlePrice;
    }

    public void setIncomeTotlePrice(double incomeTotlePrice) {
        this.incomeTotlePrice = incomeTotlePrice;
    }

    public double getExpenditureTotlePrice() {
        return expenditureTotlePrice;
    }

    public void setExpenditureTotlePrice(double expenditureTotlePrice) {
        this.expenditureTotlePrice = expenditureTotlePrice;
    }

    /**
     * One DTO per category row; these are the lists the holders bind.
     */
    private List<ExpenditureDetailedDTO> expenditureDetailed;
    private List<IncomeDetailedDTO> incomeDetailed;



    public List<ExpenditureDetailedDTO> getExpenditureDetailed() {
        return expenditureDetailed;
    }

    public void setExpenditureDetailed(List<ExpenditureDetailedDTO> expenditureDetailed) {
        this.expenditureDetailed = expenditureDetailed;
    }

    public List<IncomeDetailedDTO> getIncomeDetailed() {
        return incomeDetailed;
    }

    public void setIncomeDetailed(List<IncomeDetailedDTO> incomeDetailed) {
        this.incomeDetailed = incomeDetailed;
    }
}
