/*
 * Parses a fixed JSON string whose "total" value is empty into a Person with a default Gson, then
 * prints the result.
 */
package com.google.gson.test;

import com.google.gson.Gson;

public class Test {
    public static void main(String[] args) {
        Gson gson = new Gson();
        String jo = "{\"name\":\"sample_user\",\"total\":\"\"}";
        Person ret = gson.fromJson(jo,Person.class);
        System.out.println(ret);
    }
}
