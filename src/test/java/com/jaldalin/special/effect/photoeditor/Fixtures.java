/*
 * Helpers shared by the tests. photo() writes a two-coloured PNG of a chosen size, so decoded
 * sizes and the halves can be checked. waitFor() pumps the main looper until a condition holds.
 * touch() builds finger events with rising times so gesture detectors can be fed directly.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: a photo to open, and waiting for the app's background work. */
final class Fixtures {

    /**
     * Different enough in red and blue that the two halves can be told apart after a crop or
     * scale.
     */
    static final int LEFT = Color.rgb(200, 40, 40);
    static final int RIGHT = Color.rgb(40, 40, 200);

    /** A second pointer going down. */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private static long eventTime;

    private Fixtures() {
    }

    /** Writes a PNG photo, its left half LEFT and its right half RIGHT. */
    static File photo(File file, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(LEFT);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, RIGHT);
            }
        }
        // Creates missing folders such as the app's folder; the result of mkdirs is ignored, since
        // it is false when the folder already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly; the quality argument has no
            // effect on PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper, moving its clock on, until done holds or five seconds have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five-second cap; each round also moves the looper clock on
        // by 50 ms so that delayed work posted to it runs.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A touch screen event of the given pointers, x and y of each. */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the order of the pairs, so pointer i sits at xy[2i] and xy[2i+1].
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Each event is 16 ms after the one before; the counter is static, so it keeps growing
        // across tests.
        eventTime += 16;
        // Down time 0, no meta or button state, precision 1, device 0 and the touchscreen source.
        return MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
