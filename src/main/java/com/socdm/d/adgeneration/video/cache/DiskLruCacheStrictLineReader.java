package com.socdm.d.adgeneration.video.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Buffered US-ASCII line reader. Lines end with LF or CRLF. At end of input readLine throws
 * EOFException instead of returning null, and any unterminated last line is discarded.
 */
public class DiskLruCacheStrictLineReader implements Closeable {
    /**
     * Reads from in when the buffer is empty. The underlying stream must not
     * be used for any other purpose, as it is buffered.
     */
    private final InputStream in;

    final Charset charset;

    /**
     * Buffered data is stored in {@code buffer}. As long as no exception occurs, 0 <= pos <= end
     * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
     * an unterminated line, we set end == -1, otherwise end == pos. If the underlying
     * {@code InputStream} throws an {@code IOException}, end may remain as either pos or -1.
     */
    private byte[] buffer;
    private int pos;
    private int end;

    /**
     * Constructs a new {@code DiskLruCacheStrictLineReader} with the specified
     * capacity and charset.
     *
     * @param in       the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset  the charset used to decode lines; only US-ASCII is supported.
     * @throws NullPointerException     if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if {@code capacity} is negative
     *                                  or the specified charset is not supported.
     */
    public DiskLruCacheStrictLineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // A single-byte charset lets the byte scan for '\n' and '\r' line up with character
        // boundaries.
        if (!charset.equals(DiskLruCacheUtil.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Constructs a new {@code DiskLruCacheStrictLineReader} with the specified
     * charset and the default capacity.
     *
     * @param in      the {@code InputStream} to read data from.
     * @param charset the charset used to decode lines; only US-ASCII is supported.
     * @throws NullPointerException     if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if the specified charset is not supported.
     */
    public DiskLruCacheStrictLineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and
     * marking this reader as closed.
     *
     * @throws IOException for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public void close() throws IOException {
        // Locks on the stream so close and readLine never interleave. A null buffer marks the
        // reader closed, which makes a second close a no-op.
        synchronized (in) {
            if (buffer != null) {
                buffer = null;
                in.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"}; the
     * line terminator is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException if the stream is closed or another IOException occurs.
     */
    public String readLine() throws IOException {
        synchronized (in) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code fillBuffer()}
            // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
            if (pos >= end) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // Drops a CR only when it sits directly before the LF in the buffer. Example:
                    // the bytes "ab\r\n" at pos 0 give i=3, lineEnd=2, result "ab", and pos
                    // becomes 4.
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // Handles a CRLF split across two reads. The CR is the last byte already
                    // copied into out, and the LF is the first byte of the refill.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                end = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // When the LF is the first refilled byte, there is nothing more to copy.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Reads new input data into the buffer. Call only with pos == end or end == -1,
     * depending on the desired outcome if the function throws.
     */
    private void fillBuffer() throws IOException {
        // The read may return fewer bytes than the buffer holds, so only [0, result) is valid.
        int result = in.read(buffer, 0, buffer.length);
        if (result == -1) {
            // End of input is reported only as an exception. In that case pos and end are left as
            // they were before this call.
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
