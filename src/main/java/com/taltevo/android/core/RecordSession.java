package com.taltevo.android.core;

import java.io.File;
import java.util.ArrayList;

/**
 * The segments of one camera recording, in order, with their lengths in ms, and the path the
 * joined video is written to. The recorder adds a segment when it starts and sets its duration
 * while it records.
 */
public class RecordSession {
    private final ArrayList<RecordSegment> segments = new ArrayList<>();
    private final String filePath;

    public RecordSession() {
        File dir = new File(StorageConfig.tempDir);
        dir.mkdirs();
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Starts a new segment recorded to its own file; a joined video made before is dropped. */
    public synchronized RecordSegment addSegment() {
        new File(filePath).delete();
        RecordSegment segment = new RecordSegment(filePath + "_" + segments.size() + ".mp4");
        segments.add(segment);
        return segment;
    }

    public String getFilePath() {
        return filePath;
    }

    public ArrayList<RecordSegment> getSegments() {
        return segments;
    }

    /** The last segment, the one a delete acts on; null when there is none. */
    public synchronized RecordSegment getCurrentSegment() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** Removing a segment also deletes its file and any joined file made before. */
    public synchronized void removeSegment(RecordSegment segment) {
        if (segments.remove(segment)) {
            new File(segment.path).delete();
            new File(filePath).delete();
        }
    }

    /** Total recorded length in ms. */
    public synchronized int getDuration() {
        int total = 0;
        for (RecordSegment segment : segments)
            total += segment.duration;
        return total;
    }

    public int getTotalDuration() {
        return getDuration();
    }

    /** Deletes the segment files; the joined video stays for the upload. */
    public synchronized void release() {
        for (RecordSegment segment : segments)
            new File(segment.path).delete();
        segments.clear();
    }

    public static class RecordSegment {
        private final String path;
        private volatile int duration;
        /** Marked by the first tap on delete; the second tap removes the segment. */
        public boolean pendingDelete;

        RecordSegment(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
