/*
 * Single-method contract; the count passed is the total number of items across all pages.
 */
package com.eltevel.doubao.ui;

/**
 * A paged view that is told the total number of items.
 */
public interface IPager {

    public void setTotalCount(int count);
}
