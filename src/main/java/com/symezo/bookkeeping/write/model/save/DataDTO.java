/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.symezo.bookkeeping.write.model.save;

public class DataDTO {
}
