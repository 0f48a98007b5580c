package com.dorsaza.upretailmobileapp.dashboard.graph;

/**
 * A label and its value for a single-series bar chart. Stringformat shows name under the bar.
 */
public class NameValueModel {
    public String name;
    public float value;

    public NameValueModel(String name, float value) {
        this.name = name;
        this.value = value;
    }
}
