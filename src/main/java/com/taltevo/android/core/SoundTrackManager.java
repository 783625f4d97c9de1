/*
 * Mixes bundled raw audio resources into a video's soundtrack. Callers set one looped primary
 * track and any number of one-shot entries keyed by start offset. exportSound then builds a
 * PcmReader per track and mixes them with the raw audio into one PCM file, which AudioConverter
 * muxes into the output video. Each track is copied from the resource to an AAC file, decoded to
 * PCM, and resampled to the video's audio rate if needed, with every stage cached on external
 * storage. Offsets become byte positions by scaling the raw audio's size by offset divided by
 * video duration.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundTrackManager {
    /**
     * Keyed by offset, so each start time holds at most one entry; a put at an existing offset
     * replaces it.
     */
    private HashMap<Long, TrackEntry> entries = new HashMap<>();
    private AudioFileMixer resampler = new AudioFileMixer();
    private AudioConverter converter = new AudioConverter();
    private TrackEntry primaryEntry;
    private File soundDir = new File(Environment.getExternalStorageDirectory(), "taltevo/sound/");
    private File dealDir = new File(soundDir, "deal/");

    public SoundTrackManager() {
        // Each directory and its .nomedia marker are made only when the directory is missing; the
        // marker keeps the media scanner from indexing these files.
        if (!soundDir.exists()) {
            soundDir.mkdirs();
            File nomedia = new File(soundDir, ".nomedia");
            try { nomedia.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }

        if (!dealDir.exists()) {
            dealDir.mkdir();
            File nomedia = new File(dealDir, ".nomedia");
            try { nomedia.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    private TrackEntry createEntry(int resourceId, long offset, boolean looped) {
        TrackEntry entry = new TrackEntry();
        entry.looped = looped;
        entry.resourceId = resourceId;
        entry.offset = offset;
        // File names depend only on the resource id, so one resource used at several offsets
        // shares the same cached files.
        entry.aacFile = new File(soundDir, "sound_aac_" + resourceId + ".aac");
        entry.pcmFile = new File(soundDir, "sound_pcm_" + resourceId + ".pcm");
        entry.resampledPcmFile = new File(dealDir, "resample_pcm_" + resourceId + ".pcm");
        return entry;
    }

    /**
     * The file at each stage is reused if it already exists; a failed copy of the raw resource is
     * deleted so that it is made again, but a partly written pcm file is still reused.
     */
    private AudioFileMixer.PcmReader buildTrack(TrackEntry entry, Resources resources, long videoBytes, int videoDuration, int sampleRate, int channelCount) throws IOException {
        if (!entry.aacFile.exists())
            copyStream(resources.openRawResource(entry.resourceId), entry.aacFile);
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat format;
        try {
            extractor.setDataSource(entry.aacFile.getPath());
            // Only track 0's format is read, for its sample rate and channel count.
            format = extractor.getTrackFormat(0);
        } finally {
            extractor.release();
        }
        int trackSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int trackChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        File pcmReaderFile;
        if (!entry.pcmFile.exists())
            converter.decodeToPcm(entry.aacFile.getAbsolutePath(), entry.pcmFile.getAbsolutePath());

        // At the video's rate the decoded PCM is used directly; otherwise a resampled copy in
        // dealDir is used, made only when missing.
        if (trackSampleRate == sampleRate)
            pcmReaderFile = entry.pcmFile;
        else {
            if (!entry.resampledPcmFile.exists())
                resampler.resampleFile(trackSampleRate, sampleRate, entry.pcmFile, entry.resampledPcmFile);

            pcmReaderFile = entry.resampledPcmFile;
        }
        // offset and duration share the video's millisecond unit. Example: offset 2000, duration
        // 10000 and 1,764,000 raw bytes give 0.2 × 1,764,000 = 352,800. The maths is in float, so
        // large sizes round, and a zero duration makes the cast give 0 or Long.MAX_VALUE.
        long byteOffset = (long) (entry.offset * 1f / videoDuration * videoBytes);
        return new AudioFileMixer.PcmReader(byteOffset, pcmReaderFile, trackChannelCount, channelCount, entry.looped);
    }

    private ArrayList<AudioFileMixer.PcmReader> collectTracks(Context context, String inputVideo, File rawAudio) throws IOException {
        // compute info
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat mformat;
        try {
            extractor.setDataSource(inputVideo);
            // Track 0 of the input video is treated as the audio track; its rate and channel count
            // become the target for every track.
            mformat = extractor.getTrackFormat(0);
        } finally {
            extractor.release();
        }
        int sampleRate = mformat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = mformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int videoDuration;
        try {
            retriever.setDataSource(inputVideo);
            // A missing duration reaches parseInt as null, which throws NumberFormatException.
            videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }

        // The size of the raw audio file is the base that track offsets are scaled against.
        long videoBytes = rawAudio.length();
        ArrayList<AudioFileMixer.PcmReader> trackList = new ArrayList<>();
        Resources resources = context.getResources();

        // HashMap order is unspecified, so entries come out in no set order; the primary track is
        // always added last.
        for (Long offset : entries.keySet()) {
            TrackEntry entry = entries.get(offset);
            trackList.add(buildTrack(entry, resources, videoBytes, videoDuration, sampleRate, channelCount));
        }

        if (primaryEntry != null) {
            trackList.add(buildTrack(primaryEntry, resources, videoBytes, videoDuration, sampleRate, channelCount));
        }
        return trackList;
    }

    /**
     * Failures print a stack trace and delete the partly written file; both streams are closed.
     */
    private void copyStream(InputStream inputStream, File toFile) {
        try (InputStream in = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(toFile)) {
            int length;
            // 2 << 10 is a 2048-byte buffer.
            byte[] buffer = new byte[2 << 10];
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            toFile.delete();
        }
    }

    public TrackEntry setPrimaryTrack(int resourceId) {
        // A positive id sets a looped primary at offset 0; zero or below clears it, and null is
        // returned then.
        if(resourceId>0){
            primaryEntry = createEntry(resourceId, 0, true);
        }else{
            primaryEntry=null;
        }
        return primaryEntry;
    }

    public TrackEntry putEntry(int resourceId, long offset) {
        // Returns the entry that was replaced at this offset, or null.
        return entries.put(offset, createEntry(resourceId, offset, false));
    }

    public TrackEntry removeEntry(long offset) {
        return entries.remove(offset);
    }

    public void exportSound(Context context, String inputVideo, String rawAudio, String outputVideo) throws IOException {
        // dealDir holds the resampled files and the mix output, so this call comes before
        // collectTracks, which recreates any missing resampled file.
        FileUtils.deleteFiles(dealDir, false);
        File pcmFile = new File(dealDir, "outpcm.pcm");
        // get all soundtrack
        ArrayList<AudioFileMixer.PcmReader> tracks = collectTracks(context, inputVideo, new File(rawAudio));
        AudioFileMixer.PcmReader[] trackArray = new AudioFileMixer.PcmReader[tracks.size()];
        for (int i = 0, l = trackArray.length; i < l; i++)
            trackArray[i] = tracks.get(i);

        // rawAudio is the base stream and each reader mixes in from its own byte offset.
        resampler.mixFiles(rawAudio, trackArray, pcmFile.getAbsolutePath());
        AudioConverter.muxAudio(inputVideo, pcmFile.getAbsolutePath(), outputVideo);
    }

    public boolean hasTracks(){
        return primaryEntry != null || !entries.isEmpty();
    }

    public int getEntryResourceId(long startTime){
        // Returns -1 when no entry starts at that time.
        return entries.containsKey(startTime)?entries.get(startTime).resourceId:-1;
    }

    public boolean containsEntry(long startTime){
        return entries.containsKey(startTime);
    }

    /**
     * Its constructor is private, so entries are made only by createEntry; the outer class reads
     * the private fields directly.
     */
    public class TrackEntry {
        private long offset;
        private int resourceId;
        private boolean looped;
        private File aacFile;
        private File pcmFile;
        private File resampledPcmFile;

        private TrackEntry(){}
    }
}
