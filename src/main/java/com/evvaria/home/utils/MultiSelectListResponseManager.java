package com.evvaria.home.utils;

public interface MultiSelectListResponseManager {
    /**
     * Receives the tapped row's position, as text, from a multi-select list.
     */
    void response(String position);
}
