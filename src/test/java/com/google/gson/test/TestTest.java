/*
 * Runs com.google.gson.test.Test.main with System.out captured and checks the Person line it
 * prints. The finally block restores the real stream even when main throws.
 */
package com.google.gson.test;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class TestTest {

    @Test
    public void mainPrintsThePersonItParsed() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            com.google.gson.test.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing line separator before the text is compared.
        assertEquals("Person{name='sample_user', total=''}", buf.toString().trim());
    }
}
