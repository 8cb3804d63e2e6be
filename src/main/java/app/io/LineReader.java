package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 *
 * <p>This class is used for buffered reading of lines. For purposes of this class, a line ends
 * with "\n" or "\r\n". End of input is reported by throwing {@code EOFException}. Unterminated
 * line at end of input is invalid and will be ignored, the caller may use {@code isEndOfStream()}
 * to detect it after catching the {@code EOFException}.
 *
 * <p>This class is intended for reading input that strictly consists of lines.
 */
class LineReader implements Closeable {
    /**
     * The stream to read from.
     */
    private final InputStream stream;

    /**
     * Buffered data is stored in {@code buffer}. The unread data is between {@code position} and {@code limit}.
     */
    private byte[] buffer;

    private final Charset charset;

    /**
     * Next character in the buffer.
     */
    private int position;

    /**
     * End of buffered data.
     */
    private int limit;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity and charset.
     *
     * @param stream   the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset  the charset used to decode data. Only {@code IoUtils.CHARSET} is supported.
     * @throws IllegalArgumentException if {@code capacity} is negative or the specified
     *                                  charset is not supported.
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            // Throwing null raises NullPointerException.
            throw null;
        }
        // Capacity 0 passes this check.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Reads new input data into the buffer.
     */
    private void fill() throws IOException {
        // A read of 0 bytes, for example with capacity 0, sets limit to 0 and readLine asks for
        // another read.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        this.position = 0;
        this.limit = result;
    }

    @Override
    public void close() throws IOException {
        // Closing takes the same lock as readLine, so a line read never sees the buffer set to
        // null halfway through.
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Becomes true only after a failed fill inside a line that spans buffers.
     */
    public boolean isEndOfStream() {
        return limit == -1;
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (position >= limit) {
                fill();
            }

            // Scans only the bytes already buffered; a line wholly inside the buffer is decoded in
            // place with no copy. A "\r" is stripped only when it sits in the same buffer as the
            // "\n".
            for (int i = position; i != limit; ++i) {
                if (buffer[i] == '\n') {
                    int lineEnd = (i != position && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, position, lineEnd - position, charset.name());
                    position = i + 1;
                    return res;
                }
            }

            // The line crosses a buffer boundary, so the pieces collect here; 80 extra bytes leave
            // room for the rest before the stream grows.
            ByteArrayOutputStream out = new ByteArrayOutputStream((limit - position) + 80) {
                @Override
                public String toString() {
                    // A "\r" that ended one buffer and a "\n" that began the next still form one
                    // "\r\n" ending; the stored "\r" is dropped here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buffer, position, limit - position);
                // Mark unterminated line in case fill throws EOFException or IOException.
                limit = -1;
                // If fill throws, limit stays -1 so isEndOfStream() reports the unterminated line
                // that was partly read.
                fill();

                for (int i = position; i != limit; ++i) {
                    if (buffer[i] == '\n') {
                        // A "\n" at the first byte of the new buffer adds nothing; the pending
                        // "\r", if any, is handled by toString.
                        if (i != position) {
                            out.write(buffer, position, i - position);
                        }
                        position = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
