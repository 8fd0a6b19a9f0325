/*
 * Copies every byte written to two underlying streams: each write, flush and close goes first to
 * the primary stream, then to the secondary. A static helper XOR-decodes a string. Both streams
 * are fixed at construction and can never be null.
 */
package com.renretro.tests.framework;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {
    private final OutputStream primary;
    private final OutputStream secondary;

    public TeeOutputStream(OutputStream main, OutputStream secondary) {
        if (main == null)
            throw new NullPointerException();
        if (secondary == null)
            throw new NullPointerException();
        this.primary = main;
        this.secondary = secondary;
    }

    public void flush() throws IOException {
        primary.flush();
        secondary.flush();
    }

    /**
     * If closing the primary stream throws, the secondary one is left open.
     */
    public void close() throws IOException {
        primary.close();
        secondary.close();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        primary.write(b, off, len);
        secondary.write(b, off, len);
    }

    public void write(byte[] b) throws IOException {
        primary.write(b);
        secondary.write(b);
    }

    public void write(int b) throws IOException {
        primary.write(b);
        secondary.write(b);
    }

    public static String decode(String str) {
        int length = str.length();
        char _str[] = new char[length];
        // Keys work out to 96 and 11; the last character uses 11, the one before it 96,
        // alternating backward, so odd lengths start and end with 11.
        int two = (3 ^ 5) << 4;
        int key = 1 << 3 ^ 3;
        int index = length - 1;
        // characters are decoded from the end, alternating between the two keys
        for (int i = index; i >= 0; i = index) {
            _str[i] = (char) (str.charAt(i) ^ key);
            index --;
            if (index < 0) break;
            _str[index] = (char) (str.charAt(index) ^ two);
            index --;
        }
        return new String(_str);
    }
}
