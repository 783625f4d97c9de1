package com.taltevo.android.core;

import java.io.File;

/** File trace target of TracerHub (directory, tracer name, file suffix); nothing writes to it. */
final class TraceFile {
    TraceFile(File dir, String name, String suffix) {
    }
}
