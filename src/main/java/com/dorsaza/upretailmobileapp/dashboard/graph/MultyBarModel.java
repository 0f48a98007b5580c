package com.dorsaza.upretailmobileapp.dashboard.graph;

/**
 * One x-axis category of a bar chart: its label and one or two bar values. Qformat shows name
 * under the category.
 */
public class MultyBarModel {
    public String name;
    public float data1;
    public float data2;

    public MultyBarModel(String name, float data1) {
        this.name = name;
        this.data1 = data1;
    }

    public MultyBarModel(String name, float data1, float data2) {
        this.name = name;
        this.data1 = data1;
        this.data2 = data2;
    }
}
