package com.taltevo.android.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts interleaved 16-bit little-endian PCM from one sample rate to another by linear
 * interpolation, all in the constructor: reads the input (up to maxBytes), writes the result and
 * leaves both streams open. Only 2-byte samples are handled; the output keeps outChannels of the
 * input's channels.
 */
public class AudioResampler {
    public AudioResampler(InputStream in, OutputStream out, int fromRate, int toRate,
            int bytesPerSample, int channels, int outChannels, int maxBytes,
            double rollOff, int padding, boolean littleEndian) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while (buffer.size() < maxBytes && (n = in.read(chunk)) > 0)
            buffer.write(chunk, 0, n);
        byte[] src = buffer.toByteArray();
        int frameBytes = bytesPerSample * channels;
        int inFrames = src.length / frameBytes;
        int outFrames = (int) ((long) inFrames * toRate / fromRate);
        byte[] dst = new byte[outFrames * outChannels * 2];
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * fromRate / toRate;
            int i0 = (int) pos, i1 = Math.min(i0 + 1, inFrames - 1);
            double t = pos - i0;
            for (int c = 0; c < outChannels; c++) {
                int s = (int) Math.round(sample(src, i0 * frameBytes + c * 2, littleEndian) * (1 - t)
                        + sample(src, i1 * frameBytes + c * 2, littleEndian) * t);
                int o = (i * outChannels + c) * 2;
                dst[o] = (byte) (littleEndian ? s : s >> 8);
                dst[o + 1] = (byte) (littleEndian ? s >> 8 : s);
            }
        }
        out.write(dst);
    }

    private static short sample(byte[] b, int at, boolean littleEndian) {
        return littleEndian ? (short) ((b[at] & 0xFF) | b[at + 1] << 8) : (short) ((b[at + 1] & 0xFF) | b[at] << 8);
    }
}
