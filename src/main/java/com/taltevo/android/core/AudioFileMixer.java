package com.taltevo.android.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An audio file mixing utility. Mixes a raw 16-bit instrumental track with
 * the samples delivered by a set of {@link PcmReader}s, which resample their
 * input when its sampling rate differs from the target rate.
 */
public class AudioFileMixer {

    /**
     * Packs two bytes into one 16-bit sample; without swap byte1 is the low byte (little-endian),
     * with swap byte1 is the high byte. Masking with 0xFF stops sign extension of negative bytes.
     */
    private static short bytesToShort(byte byte1, byte byte2, boolean swap) {
        short toReturn = 0;
        if (swap) {
            toReturn |= byte1 & 0xFF;
            toReturn <<= 8;
            toReturn |= byte2 & 0xFF;
        } else {
            toReturn |= byte2 & 0xFF;
            toReturn <<= 8;
            toReturn |= byte1 & 0xFF;
        }
        return toReturn;
    }

    /**
     * Converts 16-bit little-endian PCM by a factor of two. Downsampling writes src.length/2 bytes
     * to dest and upsampling writes src.length*2, so dest must be at least that long.
     */
    public static void resampleBuffer(byte[] dest, byte[] src, boolean downSample) {
        final int srclen = src.length;
        if (downSample) {
            // Here srcLen is half the byte count, so s walks the output byte offsets; each pass
            // reads source bytes s*2..s*2+3, two whole samples. For a 1024-byte src this fills 512
            // bytes of dest.
            final int srcLen = srclen / 2;
            for (int s = 0; s < srcLen; s+=2) {
                // Average two samples
                byte[] avg = averageSample(src[s*2], src[s*2+1], src[s*2+2], src[s*2+3], false);
                dest[s] = avg[0];
                dest[s+1] = avg[1];
            }
        } else {
            // Duplicate each sample
            for (int s = 0; s < srclen; s+=2) {
                // Each 2-byte sample is written twice, so a 256-byte src fills 512 bytes of dest.
                byte low1 = src[s];
                byte high1 = src[s+1];
                dest[s*2] = low1;
                dest[s*2+1] = high1;
                dest[s*2+2] = low1;
                dest[s*2+3] = high1;
            }
        }
    }

    // Average two samples in 2 byte form, returning 2 bytes
    private static byte[] averageSample(byte low1, byte high1, byte low2, byte high2, boolean swap) {
        short sum1 = bytesToShort(low1, high1, swap);
        short sum2 = bytesToShort(low2, high2, swap);
        // Each sample is halved before the two are added, so the sum stays within short range. The
        // cost is up to one unit of rounding: for 3 and 3 the result is 1 + 1 = 2.
        short avg = (short)(sum1/2 + sum2/2);
        return shortToBytes(avg, swap);
    }

    // Convert a 16-bit sample into two bytes, low byte first unless swapped
    private static byte[] shortToBytes(short toConvert, boolean swap) {
        byte[] result = new byte[2];
        if (swap) {
            result[1] = (byte)(toConvert & 0xff);
            // Both branches write the same two bytes; swap only changes which array slot holds the
            // high byte.
            result[0] = (byte)((short)(toConvert >> 8) & 0xff);
        } else {
            result[0] = (byte)(toConvert & 0xff);
            result[1] = (byte)((short)(toConvert >> 8) & 0xff);
        }
        return result;
    }

    /**
     * @param byteBuffer Buffer of incoming bytes per channel, split into frames (i.e.
     *                  every 2 bytes is a frame (for 16 bit samples) of 1 channel's sample
     * @param bufferCount Number of channels (incl. dst)
     */
    private byte[] mixChannelBuffers(final byte[][] byteBuffer, final int bufferCount) {
        if (byteBuffer == null || bufferCount == 0) {
            return null;
        }
        // Our final mixed buffer
        byte[] dst = byteBuffer[0];
        if (bufferCount == 1) {
            return dst;
        }
        final int t2 = dst.length;
        // Ensure all buffers have the same number of samples
        for (int i = 0; i < bufferCount; i++) {
            // Every mixed row must have the same byte length as row 0; one mismatch makes the
            // whole mix return null.
            if (byteBuffer[i].length != t2) {
                return null;
            }
        }
        // Extract samples to array of shorts
        short[][] samples = new short[bufferCount][t2/2];
        for (int i = 0; i < bufferCount; i++) {
            for (int j = 0; j < t2/2; j++) {
                // Little-endian 16-bit decoding
                samples[i][j] = (short)((byteBuffer[i][j * 2] & 0xFF) |
                        ((byteBuffer[i][j * 2 + 1] & 0xFF) << 8));
            }
        }
        // Mix samples together by averaging them
        final short[] shortBuffer = new short[t2/2];
        for (int s = 0; s < t2/2; s++) {
            // The sum is kept in an int so adding several shorts cannot overflow before dividing.
            // For example, 30000 + 30000 = 60000, divided by 2 gives 30000.
            int totalAmp = 0;
            for (int c = 0; c < bufferCount; c++) {
                totalAmp += samples[c][s];
            }
            shortBuffer[s] = (short)(totalAmp / bufferCount);
        }
        // Copy our results to the return array
        for (int s = 0; s < t2/2; s++) {
            dst[s*2] = (byte)(shortBuffer[s] & 0xFF);
            // Written back little-endian, matching the decoding above.
            dst[s*2+1] = (byte)((shortBuffer[s] & 0xFF00) >> 8);
        }
        return dst;
    }

    /**
     * Any IOException is swallowed; the streams are closed in every case.
     */
    public void resampleFile(int fromSr, int toSr, File src, File dest) {
        final int bytesPerSample = 2;
        final int copyChannels = 1;
        final int copyBufferSize = Integer.MAX_VALUE;
        final double rollOffDensity = 0.0;
        final int filterPaddingPerChannel = 0;

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dest);
            new AudioResampler(inputStream, outputStream,
                    fromSr, toSr, bytesPerSample, 1, copyChannels,
                    copyBufferSize, rollOffDensity, filterPaddingPerChannel, true);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Supplies one recording's PCM in fixed-size chunks. It can hold back the start by a byte
     * offset, resample by a factor of two, and loop back to the start at end of file.
     */
    public static class PcmReader {

        long offset;
        boolean rateChanged;
        boolean downsampling;
        boolean loop;
        InputStream stream;
        File file;
        byte[] buffer;

        public PcmReader(long offset, File file, int fromSr, int toSr, boolean loop) throws IOException {
            // Round the offset up to a multiple of 8 bytes
            if (offset % 8L == 0) {
                this.offset = offset;
            } else {
                // Rounds up to the next multiple of 8: offset 13 becomes 8 + 13 - 5 = 16. A value
                // already divisible by 8 is kept as is.
                this.offset = 8L + offset - offset % 8L;
            }
            rateChanged = fromSr != toSr;
            if (rateChanged) {
                downsampling = fromSr > toSr;
            }
            this.loop = loop;
            this.file = file;
            stream = new FileInputStream(file);
            // The fixed buffer is only created when there is no offset. With an offset,
            // readSamples allocates it once the offset is used up. The 1024 and 256 sizes fit a
            // 512-byte output buffer.
            if (this.offset == 0) {
                if (downsampling) {
                    buffer = new byte[1024];
                } else {
                    buffer = new byte[256];
                }
            }
        }

        /**
         * An offset of -1 marks a finished, non-looping stream. A positive offset is the number of
         * bytes still to be held back, and those calls read nothing.
         */
        public int readSamples(byte[] byteBuffer) throws IOException {
            int bytesRead = -1;
            if (offset == -1) {
                return bytesRead;
            }
            if (offset == 0) {
                if (rateChanged) {
                    bytesRead = stream.read(buffer);
                    if (bytesRead < buffer.length) {
                        Arrays.fill(buffer, Math.max(bytesRead, 0), buffer.length, (byte) 0);
                    }
                    // Resamples the whole buffer; the unread tail of a short read is zeroed first.
                    AudioFileMixer.resampleBuffer(byteBuffer, buffer, downsampling);
                } else {
                    bytesRead = stream.read(byteBuffer);
                    if (bytesRead > 0 && bytesRead < byteBuffer.length) {
                        Arrays.fill(byteBuffer, bytesRead, byteBuffer.length, (byte) 0);
                    }
                }
                if (bytesRead == -1) {
                    stream.close();
                    stream = null;
                    // When looping, the file is reopened. The call that hit end of file still
                    // returns -1, so that chunk leaves this reader out of the mix.
                    if (loop) {
                        stream = new FileInputStream(file);
                    } else {
                        offset = -1;
                    }
                }
            } else {
                // When the rest of the offset falls inside this chunk, the read starts at that
                // position. The bytes before it are filled with silence.
                if (offset < byteBuffer.length) {
                    int read = (int) offset;
                    offset = 0;
                    if (rateChanged) {
                        if (downsampling) {
                            buffer = new byte[byteBuffer.length * 2];
                            bytesRead = stream.read(buffer, read * 2,
                                    (byteBuffer.length - read) * 2);
                        } else {
                            buffer = new byte[byteBuffer.length / 2];
                            bytesRead = stream.read(buffer, read / 2,
                                    (byteBuffer.length - read) / 2);
                        }
                        AudioFileMixer.resampleBuffer(byteBuffer, buffer, downsampling);
                    } else {
                        Arrays.fill(byteBuffer, (byte) 0);
                        bytesRead = stream.read(byteBuffer, read, byteBuffer.length - read);
                    }
                } else {
                    // The whole chunk is still covered by the offset, so nothing is read and
                    // bytesRead stays -1.
                    offset -= byteBuffer.length;
                }
            }
            return bytesRead;
        }

        public void close() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Mixes the instrumental file with the samples of each reader and writes
     * the result to the output file.
     * @param instrString Path of the instrumental file.
     * @param audioReaders Readers of the recordings to be mixed in.
     * @param outputFile Path to the mixed output file
     * @return true if mixing and closing the streams succeeded, false otherwise
     */
    public boolean mixFiles(String instrString, PcmReader[] audioReaders, String outputFile) {
        // Streams
        FileOutputStream outputFileStream = null;
        FileInputStream instrumentalInputStream = null;

        // Number of total tracks
        final int trackCount = audioReaders.length + 1;

        // Data buffers
        final byte[][] byteBuffers = new byte[trackCount][512];       // Source buffers

        boolean closed = false;
        // Prepare in, out streams
        try {
            outputFileStream = new FileOutputStream(outputFile);
            instrumentalInputStream = new FileInputStream(instrString);
            // Write out each track (count + 1) buffer
            boolean infiniteLoop = true;
            while (infiniteLoop) {
                // Row 0 always holds the instrumental, and its read length decides how many mixed
                // bytes get written.
                int read = instrumentalInputStream.read(byteBuffers[0]);
                if (read != -1) {
                    int channelIndex = 1;
                    for (PcmReader recordingSamplesReader : audioReaders) {
                        // A reader that delivers samples takes the next row. Readers that return
                        // -1 or 0 are left out, so channelIndex ends up as the number of rows
                        // actually used.
                        if (recordingSamplesReader.readSamples(byteBuffers[channelIndex]) > 0) {
                            channelIndex++;
                        }
                    }
                    // If a short instrumental read leaves other rows with a different length
                    // check, mixChannelBuffers can return null and write would throw. Only the
                    // first read bytes are written.
                    outputFileStream.write(mixChannelBuffers(byteBuffers, channelIndex),
                            0, read);
                } else {
                    for (PcmReader recordingSamplesReader : audioReaders) {
                        recordingSamplesReader.close();
                    }
                    break;
                }
            }
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                if (instrumentalInputStream != null)
                    instrumentalInputStream.close();
                if (outputFileStream != null)
                    outputFileStream.close();
                for (PcmReader recordingSamplesReader : audioReaders) {
                    recordingSamplesReader.close();
                }
                // Returns true only when the loop finished and both streams closed. An IOException
                // returns false before this point.
                closed = true;
            } catch (Exception ex) {
                // Ignore Failure
            }
        }
        return closed;
    }
}
