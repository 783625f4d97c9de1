// Stand-in for the wysaid camera library's CameraGLSurfaceView (device): no camera or GL; settings are ignored, onResume reports the surface created.
package org.wysaid.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraGLSurfaceView extends SurfaceView {
    /** Called once the surface is created. */
    public interface b {
        void a(boolean created);
    }

    public interface c {
    }

    /** The camera device: focus mode setting. */
    public static class CameraDevice {
        public void a(String focusMode) {
        }
    }

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraDevice device = new CameraDevice();
    private b onCreateCallback;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCreateCallback(b callback) {
        onCreateCallback = callback;
    }

    public void onResume() {
        if (onCreateCallback != null) handler.post(() -> onCreateCallback.a(true));
    }

    public void onPause() {
    }

    public CameraDevice a() {
        return device;
    }

    public void a(boolean fitFullView) {
    }

    public void a(int width, int height) {
    }

    public void a(String flashMode) {
    }

    public void a(c callback) {
    }

    public void a(float x, float y, final Camera.AutoFocusCallback callback) {
        handler.post(() -> callback.onAutoFocus(false, null));
    }

    /** Switches between the front and back camera. */
    public void b() {
    }

    public void setClearColor(float r, float g, float b, float a) {
    }

    public void setFilterWithConfig(String config) {
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
    }
}
