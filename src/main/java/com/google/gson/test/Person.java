/*
 * Holds a name and a total, and prints both quoted in toString.
 */
package com.google.gson.test;

public class Person {
    private String name;
    private String total;

    @Override
    public String toString() {
        return "Person{name='" + name + "', total='" + total + "'}";
    }
}
