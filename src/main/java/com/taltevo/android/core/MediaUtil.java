package com.taltevo.android.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MP4 work with MediaExtractor and MediaMuxer: joining recorded segments, taking the audio out as
 * an ADTS .aac file and putting an .aac file back under a video.
 */
public class MediaUtil {
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Joins the segments in order into outPath, keeping the first segment's tracks; returns
     * outPath, or null when joining failed.
     */
    public static String concatSegments(ArrayList<String> segments, String outPath) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            HashMap<String, Integer> tracks = new HashMap<>();
            long base = 0;
            for (int s = 0; s < segments.size(); s++) {
                MediaExtractor probe = new MediaExtractor();
                try {
                    probe.setDataSource(segments.get(s));
                    long length = 0, last = 0;
                    for (int i = 0; i < probe.getTrackCount(); i++) {
                        MediaFormat f = probe.getTrackFormat(i);
                        if (s == 0)
                            tracks.put(kind(f), addTrack(muxer, f));
                        if (f.containsKey(MediaFormat.KEY_DURATION))
                            length = Math.max(length, f.getLong(MediaFormat.KEY_DURATION));
                    }
                    if (s == 0)
                        muxer.start();
                    // One extractor per track, so each track is read in order on its own.
                    for (int i = 0; i < probe.getTrackCount(); i++) {
                        Integer track = tracks.get(kind(probe.getTrackFormat(i)));
                        if (track != null) {
                            MediaExtractor ex = new MediaExtractor();
                            try {
                                ex.setDataSource(segments.get(s));
                                ex.selectTrack(i);
                                last = Math.max(last, copySamples(ex, muxer, track, base));
                            } finally {
                                ex.release();
                            }
                        }
                    }
                    base += Math.max(length, last + 1);
                } finally {
                    probe.release();
                }
            }
            muxer.stop();
            return outPath;
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
            return null;
        } finally {
            if (muxer != null)
                muxer.release();
        }
    }

    /** Writes the video's first audio track to aacPath as ADTS AAC frames. */
    public static void extractAac(String videoPath, String aacPath) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(videoPath);
            int track = findTrack(ex, "audio/");
            ex.selectTrack(track);
            MediaFormat f = ex.getTrackFormat(track);
            int rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE), channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(aacPath))) {
                int size;
                while ((size = ex.readSampleData(buffer, 0)) >= 0) {
                    out.write(adtsHeader(size, rate, channels));
                    out.write(buffer.array(), 0, size);
                    ex.advance();
                }
            }
        } finally {
            ex.release();
        }
    }

    /** As extractAac; a failure leaves no file, which the next step reports. */
    public static void extractAudio(String videoPath, String aacPath) {
        try {
            extractAac(videoPath, aacPath);
        } catch (Exception e) {
            e.printStackTrace();
            new File(aacPath).delete();
        }
    }

    /** Writes outPath with the video track of videoPath and the audio of aacPath. */
    public static void muxAudioVideo(String videoPath, String aacPath, String outPath) throws IOException {
        MediaExtractor video = new MediaExtractor(), audio = new MediaExtractor();
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(aacPath);
            int videoTrack = selectOnly(video, findTrack(video, "video/"), muxer);
            int audioTrack = selectOnly(audio, findTrack(audio, "audio/"), muxer);
            muxer.start();
            copySamples(video, muxer, videoTrack, 0);
            copySamples(audio, muxer, audioTrack, 0);
            muxer.stop();
        } finally {
            muxer.release();
            video.release();
            audio.release();
        }
    }

    /** As muxAudioVideo; returns outPath, or null (leaving no file) when it failed. */
    public static String replaceAudio(String videoPath, String aacPath, String outPath) {
        try {
            muxAudioVideo(videoPath, aacPath, outPath);
            return outPath;
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
            return null;
        }
    }

    static int findTrack(MediaExtractor ex, String mimePrefix) throws IOException {
        for (int i = 0; i < ex.getTrackCount(); i++) {
            if (ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix))
                return i;
        }
        throw new IOException("no " + mimePrefix + " track");
    }

    /** The 7-byte ADTS header of one AAC-LC frame of the given size. */
    static byte[] adtsHeader(int size, int rate, int channels) {
        int len = size + 7, freq = 4;
        for (int i = 0; i < AAC_RATES.length; i++) {
            if (AAC_RATES[i] == rate)
                freq = i;
        }
        return new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | freq << 2 | channels >> 2),
                (byte) ((channels & 3) << 6 | len >> 11), (byte) (len >> 3), (byte) ((len & 7) << 5 | 0x1F), (byte) 0xFC};
    }

    private static int addTrack(MediaMuxer muxer, MediaFormat f) {
        if (f.containsKey(MediaFormat.KEY_ROTATION))
            muxer.setOrientationHint(f.getInteger(MediaFormat.KEY_ROTATION));
        return muxer.addTrack(f);
    }

    private static String kind(MediaFormat f) {
        return f.getString(MediaFormat.KEY_MIME).split("/")[0];
    }

    /** Selects the extractor's track and adds it to the muxer; returns the muxer's track. */
    private static int selectOnly(MediaExtractor ex, int track, MediaMuxer muxer) {
        ex.selectTrack(track);
        return addTrack(muxer, ex.getTrackFormat(track));
    }

    /**
     * Copies every selected sample to the muxer's track, shifted by offsetUs; returns the last
     * sample time before the shift.
     */
    private static long copySamples(MediaExtractor ex, MediaMuxer muxer, int track, long offsetUs) {
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last = 0;
        while ((info.size = ex.readSampleData(buffer, 0)) >= 0) {
            last = Math.max(last, ex.getSampleTime());
            info.offset = 0;
            info.presentationTimeUs = ex.getSampleTime() + offsetUs;
            info.flags = (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            ex.advance();
        }
        return last;
    }
}
