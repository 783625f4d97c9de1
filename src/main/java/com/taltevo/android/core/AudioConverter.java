/*
 * Decodes an audio track to a raw PCM file, encodes a PCM file to AAC frames, and converts between
 * WAV and PCM, keeping sampleRate and channelCount as state shared by every path. Decoding goes
 * from MediaExtractor through a Feeder into run, which drains the codec into the output file.
 * Encoding feeds file bytes through the same run loop and puts an ADTS header before each frame.
 * Both fields stay zero until readFormat runs, so encode and pcmToWav need a prior decode or
 * readTrackFormat on the same instance.
 */
package com.taltevo.android.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes compressed audio to 16-bit PCM and encodes PCM to ADTS AAC with MediaCodec, and wraps or
 * unwraps PCM as WAV. The rate and channel count of the last decoded or read file are kept and
 * used for the next encoding.
 */
public class AudioConverter {
    /**
     * Set only by readFormat, from a track format or a decoder's output format; read by encode,
     * the ADTS headers and the WAV header.
     */
    private int sampleRate;
    private int channelCount;

    /** Keeps the rate and channel count of the file's first audio track. */
    public void readAudioInfo(String path) {
        // On an IOException the trace is printed and the earlier rate and channel count are left
        // as they were.
        try {
            readTrackFormat(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readTrackFormat(String path) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(path);
            // The track index comes from MediaUtil.findTrack with the "audio/" prefix, and only
            // its format is read; no track is selected.
            readFormat(ex.getTrackFormat(MediaUtil.findTrack(ex, "audio/")));
        } finally {
            ex.release();
        }
    }

    public void decodeToPcm(String input, String pcmPath) throws IOException {
        final MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(input);
            int track = MediaUtil.findTrack(ex, "audio/");
            ex.selectTrack(track);
            MediaFormat format = ex.getTrackFormat(track);
            // Stored before decoding so the values exist even if the decoder never reports an
            // output format; run overwrites them when it does.
            readFormat(format);
            MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            run(codec, new Feeder() {
                @Override
                int fill(ByteBuffer buffer) {
                    // readSampleData returns -1 past the last sample, which run takes as end of
                    // input; the time is read before advance so it belongs to the sample just
                    // copied.
                    int size = ex.readSampleData(buffer, 0);
                    timeUs = ex.getSampleTime();
                    ex.advance();
                    return size;
                }
            }, pcmPath, false);
        } finally {
            ex.release();
        }
    }

    public void convert(String input, String pcmPath) throws IOException {
        // Same as decodeToPcm, under another name.
        decodeToPcm(input, pcmPath);
    }

    public void aacToWav(String aacPath, String pcmPath, String wavPath) {
        try {
            decodeToPcm(aacPath, pcmPath);
            pcmToWav(pcmPath, wavPath);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written WAV so a failed conversion leaves no output behind.
            new File(wavPath).delete();
        }
    }

    /** Encodes with the rate and channels of the last file read; a failure leaves no AAC file. */
    public void wavToAac(String wavPath, String pcmPath, String aacPath) {
        try {
            // wavToPcm does not read the WAV fmt chunk, so the AAC uses whatever rate and channel
            // count this instance last read.
            wavToPcm(wavPath, pcmPath);
            encode(pcmPath, aacPath);
        } catch (Exception e) {
            e.printStackTrace();
            new File(aacPath).delete();
        }
    }

    /** Encodes pcmPath to aacPath with the rate and channel count of formatSource's audio. */
    public static void muxAudio(String formatSource, String pcmPath, String aacPath) throws IOException {
        AudioConverter converter = new AudioConverter();
        // A fresh instance, so the format read here cannot change another converter's state.
        converter.readTrackFormat(formatSource);
        converter.encode(pcmPath, aacPath);
    }

    private void readFormat(MediaFormat format) {
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    private void encode(String pcmPath, String aacPath) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // 64 kbit/s per channel, e.g. 128000 for stereo.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channelCount);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        final InputStream in;
        // If the PCM file cannot be opened the codec is released here, because run, which would
        // otherwise release it, is never reached.
        try {
            in = new BufferedInputStream(new FileInputStream(pcmPath));
        } catch (IOException e) {
            codec.release();
            throw e;
        }
        // 16-bit samples are 2 bytes each, e.g. 2 × 2 × 44100 = 176400 bytes per second of stereo.
        final long bytesPerSecond = 2L * channelCount * sampleRate;
        try {
            run(codec, new Feeder() {
                final byte[] chunk = new byte[4096];
                long bytes;

                @Override
                int fill(ByteBuffer buffer) throws IOException {
                    // Computed from the bytes fed before this read, so each buffer is stamped with
                    // its first sample, e.g. 176400 bytes at 44100 Hz stereo gives 1000000 µs.
                    timeUs = bytes * 1000000 / bytesPerSecond;
                    // Bounded by buffer.remaining so put cannot overflow the codec buffer; -1 at
                    // end of file ends the input.
                    int size = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                    if (size > 0) {
                        buffer.put(chunk, 0, size);
                        bytes += size;
                    }
                    return size;
                }
            }, aacPath, true);
        } finally {
            in.close();
        }
    }

    /** Supplies the codec's input: fills a buffer and sets its time; a negative size ends it. */
    private abstract static class Feeder {
        /**
         * Presentation time in microseconds that fill sets for the buffer it just filled; run
         * reads it right after fill.
         */
        long timeUs;

        abstract int fill(ByteBuffer buffer) throws IOException;
    }

    /**
     * Runs a configured codec until its end-of-stream output, writing each output buffer to
     * outPath, with an ADTS header when encoding.
     */
    private void run(MediaCodec codec, Feeder feeder, String outPath, boolean adts) throws IOException {
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            while (true) {
                // Once end of stream is queued no more input buffers are dequeued; -1 skips the
                // input step and the loop only drains output.
                int in = inputDone ? -1 : codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = feeder.fill(codec.getInputBuffer(in));
                    inputDone = size < 0;
                    // The end-of-stream buffer is queued empty with time 0.
                    codec.queueInputBuffer(in, 0, Math.max(size, 0), inputDone ? 0 : feeder.timeUs,
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
                // A 10 ms wait; other negative codes, such as try-again-later, fall through and
                // the loop goes around again.
                int index = codec.dequeueOutputBuffer(info, 10000);
                // When decoding, the real output rate and channels replace the track's values;
                // when encoding they stay as configured, since the ADTS headers use them.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && !adts)
                    readFormat(codec.getOutputFormat());
                if (index >= 0) {
                    // Empty buffers and codec-config buffers are not written; for AAC output the
                    // ADTS header carries the stream settings instead.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        byte[] data = new byte[info.size];
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        // The codec buffer is read from info.offset, and get copies exactly
                        // info.size bytes into data.
                        buffer.position(info.offset);
                        buffer.get(data);
                        if (adts)
                            out.write(MediaUtil.adtsHeader(info.size, sampleRate, channelCount));
                        out.write(data);
                    }
                    codec.releaseOutputBuffer(index, false);
                    // The buffer is released first, then the end-of-stream flag ends the loop.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                }
            }
        } finally {
            // Runs after the output stream is closed, also on exceptions, so the codec is always
            // stopped and released.
            codec.stop();
            codec.release();
        }
    }

    private void pcmToWav(String pcmPath, String wavPath) throws IOException {
        int length = (int) new File(pcmPath).length();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM WAV header: RIFF size is data length plus 36, and for 44100 Hz
        // stereo the byte rate is 176400 and the block align is 4.
        header.put("RIFF".getBytes()).putInt(length + 36).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channelCount).putInt(sampleRate)
                .putInt(sampleRate * channelCount * 2).putShort((short) (channelCount * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(length);
        try (InputStream in = new FileInputStream(pcmPath);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            out.write(header.array());
            copy(in, out);
        }
    }

    /** Copies the samples after the WAV "data" chunk header, skipping any other chunks. */
    private static void wavToPcm(String wavPath, String pcmPath) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
            // Skips "RIFF", the file size and "WAVE" to reach the first chunk header.
            in.skipBytes(12);
            byte[] id = new byte[4];
            int size;
            while (true) {
                in.readFully(id);
                // Chunk sizes are little-endian, and DataInputStream.readInt reads big-endian, so
                // the bytes are reversed.
                size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id, "US-ASCII")))
                    break;
                // Odd-sized chunks have one pad byte, so 7 skips 8.
                in.skipBytes(size + (size & 1));
            }
            byte[] buffer = new byte[8192];
            // Treats the data size as unsigned so sizes above 2 GB are not negative.
            long remaining = size & 0xFFFFFFFFL;
            int n;
            // Stops at the declared data size or at end of file, whichever comes first, so
            // trailing chunks are not copied.
            while (remaining > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) > 0) {
                out.write(buffer, 0, n);
                remaining -= n;
            }
        }
    }

    /**
     * Copies until read returns -1 at end of stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }
}
