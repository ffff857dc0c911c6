/*
 * Empty class that declares no fields or methods.
 */
package com.symezo.bookkeeping.home.model;

public class IncomeBean {
}
