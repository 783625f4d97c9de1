/*
 * SurfaceView that draws 20 randomly placed sprites falling across a translucent overlay from a
 * background thread. startAnimation draws only once the surface exists. Before that, it sets a
 * pending flag that surfaceCreated replays 500 ms later on the main thread. The thread shares the
 * bubbles list, which is built once from the view size. Drawing stops when the window goes GONE or
 * the surface is destroyed.
 */
package com.taltevo.android.widget.testanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.Random;

public class AnimView extends SurfaceView implements SurfaceHolder.Callback {
    private ArrayList<Bubble> bubbles;
    private SurfaceHolder holder;
    private DrawThread drawThread;
    private boolean surfaceReady;
    private boolean startPending;

    /**
     * Width and height must be positive, since Random.nextInt throws for a bound of 0. For a
     * height of 800, startY lies in -799..0, which staggers sprites above the top. Vertical speed
     * is 2 to 4 pixels per frame and horizontal speed is 0 or 1.
     */
    private Bubble createBubble(int x, int y) {
        Random random = new Random();
        int startY = -random.nextInt(y);
        return new Bubble(random.nextInt(x), startY, x, y,
                random.nextInt(3) + 2,
                getResources().getDrawable(R.drawable.ic_test_bean))
                .setSpeedX(random.nextInt(2));
    }

    public AnimView(Context context) {
        super(context);
        initSurface();
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSurface();
    }

    private void initSurface() {
        holder = getHolder();
        holder.addCallback(this);
        // Placing the surface on top with a translucent format lets the cleared, tinted frames
        // show the window beneath.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void startAnimation() {
        if (surfaceReady) {
            // A Thread can be started only once, so a stopped thread is replaced by a fresh one.
            // The running check keeps a live thread from being started twice.
            if (drawThread == null || drawThread.stopRequested) {
                drawThread = new DrawThread();
            }
            if (!drawThread.running) {
                drawThread.startLoop();
            }
        } else {
            startPending = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (View.GONE == visibility) {
            if (drawThread != null) {
                drawThread.stopLoop();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (startPending) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            }, 500);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if (drawThread != null) {
            drawThread.stopLoop();
            try {
                // join waits for run() to return, so no frame touches the surface after this
                // callback. If the wait is interrupted, the interrupt is restored on the calling
                // thread.
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The running flag is read from this thread and written from the main thread, so it is
     * volatile and a stop is seen by the loop.
     */
    class DrawThread extends Thread {
        volatile boolean stopRequested;
        volatile boolean running;

        private DrawThread() {
        }

        synchronized void startLoop() {
            // The list is built only on the first start, from the view size at that moment, and
            // later threads reuse it.
            if (bubbles == null) {
                bubbles = new ArrayList<Bubble>();
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                for (int i = 0; i < 20; ++i) {
                    bubbles.add(createBubble(viewWidth, viewHeight));
                }
            }
            running = true;
            super.start();
        }

        void stopLoop() {
            running = false;
            stopRequested = true;
        }

        @Override
        public void run() {
            while (running) {
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready; that frame is
                    // skipped, but the sleep still runs.
                    canvas = holder.lockCanvas();

                    if (null != canvas) {
                        Paint p = new Paint();
                        // CLEAR wipes the previous frame to transparent before the translucent
                        // fill, so sprites leave no trails.
                        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(p);
                        canvas.drawColor(0x55505050);

                        for (Bubble oneBubble : bubbles) {
                            oneBubble.draw(canvas);
                        }
                    }
                    // A 28 ms pause caps the loop at about 35 frames per second.
                    sleep(28);
                } catch (InterruptedException e) {
                    running = false;
                } finally {
                    if (holder != null && null != canvas) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    public class Bubble {
        /**
         * -1000 marks a bubble not yet placed; its first update moves it to its start point.
         */
        private int x = -1000;
        private int y;
        private int startX;
        private int startY;
        private int width;
        private int height;
        private int speedX;
        private int speedY;
        private Drawable drawable;
        private int endX;
        private int endY;
        private int resetY;
        private int resetX;

        Bubble(int startX, int startY, int endX, int endY, int speedY, Drawable drawable) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.speedY = speedY;
            this.width = drawable.getIntrinsicWidth();
            this.height = drawable.getIntrinsicHeight();
            this.resetY = -height;
            this.resetX = -width;
            this.drawable = drawable;
        }

        private void update() {
            if (x == -1000) {
                x = startX;
                y = startY;
            }
            if (x > endX) {
                x = resetX;
            }
            // On passing the bottom, y jumps to -height and the bubble holds still for that frame.
            // For example, a 40-pixel sprite at y 802 with endY 800 goes to -40.
            if (y > endY) {
                y = resetY;
            } else {
                x += speedX;
                y += speedY;
            }
        }

        Bubble setSpeedX(int speedX) {
            this.speedX = speedX;
            return this;
        }

        void draw(Canvas canvas) {
            update();
            // Sprites above -height are not drawn. With a 40-pixel height, a sprite starting at
            // -500 stays hidden until it falls to -40.
            if (y < resetY || null == drawable || null == canvas) {
                return;
            }
            drawable.setBounds(x, y, x + width, y + height);
            canvas.save();
            // The angle is y modulo 360, so each sprite spins as it falls; save and restore keep
            // the rotation off the next sprite.
            canvas.rotate(y % 360, x + width / 2, y + width / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

}
