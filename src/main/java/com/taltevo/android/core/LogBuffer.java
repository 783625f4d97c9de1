/*
 * Thread-safe line buffer: appends go into a lock-free queue and a running char count, and flushTo
 * copies the lines through a caller's char array into a Writer.
 */
package com.taltevo.android.core;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogBuffer implements Iterable<String> {
    private ConcurrentLinkedQueue<String> queue = null;
    private AtomicInteger size = null;
    public LogBuffer() {
        queue = new ConcurrentLinkedQueue<>();
        size = new AtomicInteger(0);
    }

    public final int getSize() {
        return size.get();
    }

    /**
     * Returns the new total in chars, which FileTracer compares with its buffer size.
     */
    public final int append(final String str) {
        int length = str.length();
        queue.add(str);

        // ConcurrentLinkedQueue add 总是返回true,永远不要判断
        return size.addAndGet(length);
    }

    /**
     * Fills localBuffer across line boundaries, writes it each time it is full, then writes the
     * remainder. Example: with capacity 4 and lines "abc" and "defgh", "abcd" is written when the
     * array fills, then "efgh", and nothing remains. I/O errors are printed and swallowed, and the
     * buffer is not cleared here.
     */
    public final void flushTo(final Writer w, char[] localBuffer) throws IOException {
        if (null == w || null == localBuffer || localBuffer.length == 0)
            return;

        int capacity = localBuffer.length;
        int next = 0;
        try {
            for (String s : this) {
                int left = s.length();
                int start = 0;
                while (left > 0) {
                    int towrite = capacity > left ? left : capacity;
                    s.getChars(start, start + towrite, localBuffer, next);
                    capacity -= towrite;
                    next += towrite;
                    start += towrite;
                    left -= towrite;

                    if (capacity == 0) {
                        // full the localBuffer, write it
                        w.write(localBuffer, 0, localBuffer.length);
                        next = 0;
                        capacity = localBuffer.length;
                    }
                }
            }

            // if localBuffer has got some data, write to stream
            if (next > 0)
                w.write(localBuffer, 0, next);
            w.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clear() {
        String s;
        while ((s = queue.poll()) != null) {
            size.addAndGet(-s.length());
        }
    }

    @Override
    public final Iterator<String> iterator() {
        return queue.iterator();
    }
}
