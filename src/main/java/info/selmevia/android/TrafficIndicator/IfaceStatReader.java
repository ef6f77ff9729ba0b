/*
 * Splits a byte stream into whitespace-separated tokens, keeping one character of lookahead in
 * peeked. peek fills the lookahead and read consumes it. Every token method skips whitespace
 * first, so tokens are pulled across line ends. skipLine works on raw characters and ignores token
 * boundaries. Each byte becomes one char, so only single-byte text reads as written.
 */
package info.selmevia.android.TrafficIndicator;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whitespace tokenizer over the iface_stat_all format, one interface per line:
 * "name active value value ...". Tokens are read in order with nextString, nextInt and nextLong;
 * skipLine drops what is left of the current line.
 */
public class IfaceStatReader {
    private final InputStream in;
    /** The character read ahead but not yet consumed, or -2 when none is held. */
    private int peeked = -2;

    public IfaceStatReader(InputStream in) {
        // Buffering makes the one-byte reads that peek issues cheap.
        this.in = new BufferedInputStream(in);
    }

    private int peek() throws IOException {
        if (peeked == -2) {
            // A -1 from the stream is stored as well, so repeated peeks at the end of input do not
            // read again.
            peeked = in.read();
        }
        return peeked;
    }

    private int read() throws IOException {
        int c = peek();
        // Clearing to -2 makes the next peek fetch a new character.
        peeked = -2;
        return c;
    }

    private void skipWhitespace() throws IOException {
        while (peek() != -1 && Character.isWhitespace(peek())) {
            read();
        }
    }

    /**
     * True when another token follows, on this line or a later one.
     */
    public boolean hasNext() throws IOException {
        // Consumes the whitespace, so a following nextString starts directly on the token.
        skipWhitespace();
        return peek() != -1;
    }

    /**
     * The next whitespace-separated token. Throws EOFException at the end of the input.
     */
    public String nextString() throws IOException {
        skipWhitespace();
        if (peek() == -1) {
            throw new EOFException();
        }
        StringBuilder sb = new StringBuilder();
        // The whitespace that ends the token stays in peeked, so a skipLine right after a token
        // still sees that line's '\n'.
        while (peek() != -1 && !Character.isWhitespace(peek())) {
            sb.append((char) read());
        }
        return sb.toString();
    }

    /**
     * The next token as an int. Throws NumberFormatException when it is not one.
     */
    public int nextInt() throws IOException {
        return Integer.parseInt(nextString());
    }

    /**
     * The next token as a long. Throws NumberFormatException when it is not one.
     */
    public long nextLong() throws IOException {
        return Long.parseLong(nextString());
    }

    /**
     * Skips the rest of the current line, including its line break.
     */
    public void skipLine() throws IOException {
        // On a last line without '\n', it stops at the end of input instead.
        int c;
        do {
            c = read();
        } while (c != -1 && c != '\n');
    }

    public void close() throws IOException {
        in.close();
    }
}
