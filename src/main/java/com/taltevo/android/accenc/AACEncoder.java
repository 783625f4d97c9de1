/*
 * Declares native init, encode and uninit methods backed by the aac-encoder library, which is
 * loaded when the class initialises.
 */
package com.taltevo.android.accenc;

public class AACEncoder {

    public native void init(int sampleRateInHz, int channels, int profile, int bitRate, String aacFilePath);

    public native void encode(byte[] pcmBuffer);

    public native void uninit();

    static {
        System.loadLibrary("aac-encoder");
    }

}
