/*
 * Holds a custom analytics event: a required name and an optional map of values. The string
 * constants are predefined event names that can be passed as the name.
 */
package com.talrator.mysdk.api.analytics;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Data object for custom SDK analytics event.
 *
 * Events can be sent with values (dictionary) filled or not.
 *
 */
public class AnalyticsEvent {

    public static final String LICENSE = "LICENSE";
    public static final String TERMS = "TERMS";
    public static final String PERMISSION = "PERMISSION";
    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String RID = "RID";

    /**
     * Event name.
     */
    private String name;

    /**
     * Optional values like params (dictionary).
     */
    private Map<String, Object> values;


    /**
     * Basic constructor.
     *
     * @param name name of the event
     * @param values optional values (can be null)
     */
    public AnalyticsEvent(@NonNull String name, Map<String, Object> values) {
        this.name = name;
        // The map is kept by reference, so later changes the caller makes to it show through
        // getValues and toString.
        this.values = values;
    }

    /**
     * Name of the event
     *
     * @return event name
     */
    public String getName() {
        return name;
    }


    /**
     * Values associated with event. May be null if none provided
     *
     * @return optional values map
     */
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Prints the name in quotes, then the map's own toString or the text null when no values
        // were given.
        return "AnalyticsEvent{" +
                "name='" + name +
                "', values='" + (values == null ? "null" : values) +
                '\'' +
                '}';
    }
}
