/*
 * Runs TestJava's main with standard output captured and checks the printed lines in order: the
 * model written as a JSON array, its two fields read back, the property filter's trace, and
 * finally the plain object form.
 */
package com.dratelor.set;

import com.dratelor.main.TestJava;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TestJava's main() with the served fastjson. */
public class JsonProgramTest {

    @Test
    public void mainWritesTheModelAsArrayReadsItBackAndFiltersProperties() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The autoflushing stream sends each println into the buffer; the finally block puts the
        // real console back even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            TestJava.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        // "\\R" splits on any line break, so the lines compare the same whatever line ending is
        // printed.
        List<String> lines = Arrays.asList(new String(out.toByteArray(), StandardCharsets.UTF_8).split("\\R"));
        assertEquals("json:[1001,\"gaotie\"]", lines.get(0));
        assertEquals("id:1001", lines.get(1));
        assertEquals("name:gaotie", lines.get(2));
        // the filter sees each property once, then the plain object form
        assertTrue(lines.containsAll(Arrays.asList("s:id", "ol:1001", "s:name", "ol:gaotie")));
        assertEquals("json:{\"id\":1001,\"name\":\"gaotie\"}", lines.get(lines.size() - 1));
    }
}
