// Stand-in for the wysaid camera library's CameraRecordGLSurfaceView (device): a recording is an empty segment file in the view's RecordSession, timed by the clock.
package org.wysaid.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.taltevo.android.core.RecordSession;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {
    /** Recording stopped. */
    public interface b {
        void a();
    }

    /** Recorded length of the session in ms. */
    public interface c {
        void a(int duration);
    }

    /** Recording started. */
    public interface d {
        void a(boolean started);
    }

    private c progressListener;
    private RecordSession session;
    private RecordSession.RecordSegment segment;
    private long startedAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 100);
            update();
        }
    };

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordProgressListener(c listener) {
        progressListener = listener;
    }

    public RecordSession a(d callback) {
        if (session == null) session = new RecordSession();
        segment = session.addSegment();
        boolean started = true;
        try {
            // No camera frames are encoded, unlike the library: the segment file is only created
            // empty, so started tells only whether that file could be made.
            new FileOutputStream(segment.getPath()).close();
        } catch (IOException e) {
            started = false;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 100);
        callback.a(started);
        return session;
    }

    public void a(final b callback) {
        handler.removeCallbacks(tick);
        segment.setDuration((int) (SystemClock.uptimeMillis() - startedAt));
        segment = null;
        handler.post(callback::a);
    }

    private void update() {
        segment.setDuration((int) (SystemClock.uptimeMillis() - startedAt));
        if (progressListener != null) progressListener.a(session.getDuration());
    }
}
