/*
 * Singleton that captures the current screen so the next activity can use it as a background, with
 * two hand-off routes. captureBlurAndStart writes a JPEG and passes its path as "out_path"; the
 * target reads it with decodeFromIntent and removes it with deleteBlurFile. captureBlurForResult
 * and startWithBlur draw into a pooled BitmapSlot and pass its tag as "bitmap_id". The target
 * resolves that tag with getBitmap and holds or releases the slot through updateSlotRefCount.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description: 页面截屏跳转类
 */
public class ActivityLauncher {
    private static final ActivityLauncher instance = new ActivityLauncher();
    private LinkedHashMap<String, BitmapSlot> slots;

    private ActivityLauncher() {
        // Access order is true, so each get moves the entry to the end, and iteration visits the
        // least recently accessed slot first.
        slots = new LinkedHashMap<String, BitmapSlot>(0, 0.75f, true);
    }

    /**
     * Picks the last slot with a zero count in iteration order, which is the most recently
     * accessed free slot. A new slot is created when none is free. The requested size is used only
     * when creating; a reused slot keeps its original dimensions.
     */
    private BitmapSlot findReusableSlot(int width, int height) {
        BitmapSlot reusableSlot = null;
        if (slots.size() > 0) {
            for (Map.Entry<String, BitmapSlot> slotEntry : slots.entrySet()) {
                BitmapSlot slot = slotEntry.getValue();
                if (slot.getRefCount() > 0)
                    continue;
                reusableSlot = slot;

            }
            if (reusableSlot == null) {
                reusableSlot = createSlot(width, height);
            }
        } else {
            reusableSlot = createSlot(width, height);
        }
        return reusableSlot;
    }

    public static ActivityLauncher getInstance() {
        return instance;
    }

    private BitmapSlot createSlot(int width, int height) {
        BitmapSlot slot = BitmapSlot.create(width, height);
        String tag = "id_" + System.currentTimeMillis();
        slot.setTag(tag);
        slots.put(tag, slot);
        return slot;
    }

    public void updateSlotRefCount(String tag, boolean addRef) {
        BitmapSlot slot = slots.get(tag);
        if (slot != null) {
            slot.updateRefCount(addRef);
        }
    }

    /**
     * inSampleSize divides each dimension; 2 yields half the width and half the height. Returns
     * null when the intent or the "out_path" extra is missing.
     */
    public Bitmap decodeFromIntent(Intent intent, int inSampleSize) {
        String outPath = null;
        if (intent != null) {
            outPath = intent.getStringExtra("out_path");
            if (outPath != null) {
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inSampleSize = inSampleSize;
                return BitmapFactory.decodeFile(outPath, bfo);
            }
        }
        return null;
    }

    public Bitmap getBitmap(String tag) {
        if (tag != null && slots != null && slots.get(tag) != null) {
            BitmapSlot slot = slots.get(tag);
            return slot.getBitmap();
        }
        return null;
    }

    public void captureBlurAndStart(Activity owner, Intent intent) {
        View dv = owner.getWindow().getDecorView();
        dv.setDrawingCacheEnabled(true);
        Bitmap screenshot = dv.getDrawingCache();

        File outDir = new File(StorageConfig.imageDir + File.separator + "blur");
        if(!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, "blur_" + System.currentTimeMillis() + ".jpg");
        try {
            // JPEG at quality 50. If the file cannot be opened, "out_path" is never added, so
            // decodeFromIntent in the target returns null.
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                screenshot.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            } finally {
                fos.close();
            }
            intent.putExtra("out_path", outFile.getAbsolutePath());
        } catch (IOException e) {
            // ignore
        }

        // The cache is destroyed only after compression has read the screenshot.
        dv.destroyDrawingCache();
        owner.startActivity(intent);
    }

    public void captureBlurForResult(Activity owner, Intent intent, int requestCode) {
        final View dv = owner.findViewById(android.R.id.content);
        BitmapSlot slot = findReusableSlot(dv.getWidth(), dv.getHeight());
        final Bitmap screenshot = slot.getBitmap();

        intent.putExtra("bitmap_id", slot.getTag());

        // The activity is started first, and the slot's bitmap is filled by drawing the content
        // view 500 ms later on the UI thread.
        owner.startActivityForResult(intent, requestCode);
        dv.postDelayed(new Runnable() {
            @Override
            public void run() {
                dv.draw(new Canvas(screenshot));
            }
        }, 500);
    }

    public void startWithBlur(Context ctx, Intent intent) {
        final View dv = ((Activity)ctx).findViewById(android.R.id.content);
        BitmapSlot slot = findReusableSlot(dv.getWidth(), dv.getHeight());
        final Bitmap screenshot = slot.getBitmap();

        intent.putExtra("bitmap_id", slot.getTag());

        ctx.startActivity(intent);
        // As in captureBlurForResult, the snapshot is drawn only after the target activity has
        // been started.
        dv.postDelayed(new Runnable() {
            @Override
            public void run() {
                dv.draw(new Canvas(screenshot));
            }
        }, 500);
    }

    /**
     * Deletes the JPEG written by captureBlurAndStart; it does nothing without an intent or an
     * "out_path" extra.
     */
    public void deleteBlurFile(Intent intent) {
        if (intent != null) {
            String outPath = intent.getStringExtra("out_path");
            if (outPath != null) {
                new File(outPath).delete();
            }
        }
    }
}
