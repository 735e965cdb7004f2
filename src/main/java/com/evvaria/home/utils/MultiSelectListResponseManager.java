package com.evvaria.home.utils;

public interface MultiSelectListResponseManager {
    /**
     * Receives the chosen name from a multi-select list.
     */
    void response(String name);
}
