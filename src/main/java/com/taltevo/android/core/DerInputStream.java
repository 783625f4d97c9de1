package com.taltevo.android.core;

import java.io.ByteArrayInputStream;

/** Reader over the content bytes of a DER sequence. */
final class DerInputStream extends ByteArrayInputStream {
    DerInputStream(byte[] data) {
        super(data);
    }
}
