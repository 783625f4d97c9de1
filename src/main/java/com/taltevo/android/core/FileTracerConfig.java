/*
 * Holds the settings of one FileTracer and builds the path of its statistics file from a directory
 * that can be changed at run time.
 */
package com.taltevo.android.core;

import java.io.File;

public final class FileTracerConfig {
    private String tag = "Tracer.File";
    private int maxEntries = Integer.MAX_VALUE;
    private int maxBytes = Integer.MAX_VALUE;
    private int bufferSize = 4096;
    private File dir = null;
    private long firstDelay = 10000;
    /**
     * Upload period in ms. The constructor never sets it and no setter exists, so it is always
     * 30000.
     */
    private long interval = 30000;
    private int retries = 10;
    private long maxAge = Long.MAX_VALUE;
    private String suffix = ".log";

    public FileTracerConfig(File dir, int maxEntries, int maxBytes, int bufferSize, String tag, String suffix, long maxAge) {
        this.dir = dir;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.bufferSize = bufferSize;
        this.tag = tag;
        this.firstDelay = 10000;
        this.retries = 10;
        this.suffix = suffix;
        this.maxAge = maxAge;
    }

    /**
     * Creates the directory on every call, then returns dir/"statistics"+suffix; for example, the
     * suffix ".log" gives statistics.log. A null directory, as when no storage had room, yields
     * null.
     */
    public final File getStatisticsFile() {
        File logfile = dir;
        if(logfile != null){
            logfile.mkdirs();
        }else{
            logfile = null;
        }
        if(logfile!=null){
            logfile = new File(logfile, "statistics" + suffix);
        }
        return logfile;
    }

    public final void setDir(File dir){
        this.dir = dir;
    }

    public final String getTag() { return this.tag; }
    public final int getMaxBytes() { return this.maxBytes; }
    public final int getBufferSize() { return this.bufferSize; }
    public final long getFirstDelay() { return this.firstDelay; }
    public final int getRetries() { return this.retries; }
    public final long getInterval() { return this.interval; }
}
