/*
 * Plain row type whose public fields A and B can be read by reflection.
 */
package com.dorsaza.upretailmobileapp.report;

public class TestDataA{
    public String A;
    public int B;

    public TestDataA(String code, int cnt){
        A = code;
        B = cnt;
    }
}
