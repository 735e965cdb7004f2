/*
 * Immutable pair of a title and a three-state flag. The boxed Boolean is what lets null mark a
 * header, so callers must test for null before unboxing.
 */
package com.evvaria.home.utils;

/**
 * One row of a multi-select list: a null isSelected marks a group header, otherwise the row is
 * checkable and isSelected is its checked state.
 */
public class MultiSelectMultiListItem {

    private String title;
    private Boolean isSelected;

    public MultiSelectMultiListItem(String title, Boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }
}
