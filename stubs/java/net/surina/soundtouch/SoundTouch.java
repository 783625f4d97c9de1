// Stand-in for the SoundTouch library's JNI wrapper: no native code; processFile copies input to output unchanged (0 ok, -1 failed).
package net.surina.soundtouch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundTouch {
    public void setTempo(float tempo) {
    }

    public void setPitchSemiTones(float semiTones) {
    }

    public void setSpeed(float speed) {
    }

    public int processFile(String inputFile, String outputFile) {
        try (InputStream in = new FileInputStream(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
    }
}
