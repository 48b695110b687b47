/*
 * Immutable pairing of one distinct cell value with the row indexes that hold it, as
 * createFilterInfo builds them per column; isSelected always reports true.
 */
package com.fr.web.core.action;

public class FilterItem {
    private final Object value;
    private final int[] rows;

    public FilterItem(Object value, int[] rows) {
        this.value = value;
        this.rows = rows;
    }

    public Object getValue() {
        return value;
    }

    public int[] getRows() {
        return rows;
    }

    public boolean isSelected() {
        return true;
    }
}
