/*
 * Empty class that declares no fields or methods.
 */
package com.symezo.bookkeeping.home.model.add;

public class AddAccountBookBean {
}
