/*
 * Feeds hand-built events straight into each detector and records what its listener reports:
 * rotation across the 180-degree seam, a shove only when both fingers move the same way, and the
 * move focus staying put when a pointer lifts. Each listener adds its value to heard and returns
 * the result of that add, so heard holds exactly one entry per report.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.jaldalin.special.effect.photoeditor.detector.MoveGestureDetector;
import com.jaldalin.special.effect.photoeditor.detector.RotateGestureDetector;
import com.jaldalin.special.effect.photoeditor.detector.ShoveGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorRulesTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Float> heard = new ArrayList<>();

    @Test
    public void rotationTakesTheShorterWayPastHalfATurn() {
        RotateGestureDetector detector = new RotateGestureDetector(null, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                return heard.add(detector.getRotationDegreesDelta());
            }
        });
        // The line turns from 179.43 to -179.43 degrees: 1.15 degrees clockwise on the screen.
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down at (0,101), to the left of the first and one pixel below
        // it, so the line's angle is about 179.43 degrees.
        detector.onTouchEvent(Fixtures.touch(Fixtures.SECOND_DOWN, 100, 100, 0, 101));
        // The pointer-down only stores a snapshot, so this move is the only one compared; previous
        // minus current is 358.85, which the wrap turns into -1.15.
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_MOVE, 100, 100, 0, 99));
        assertEquals(1, heard.size());
        assertEquals(-1.146, heard.get(0), .01);
    }

    @Test
    public void shoveNeedsBothPointersMovingTheSameWay() {
        ShoveGestureDetector detector = new ShoveGestureDetector(null, new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShove(ShoveGestureDetector detector) {
                return heard.add(detector.getShovePixelsDelta());
            }
        });
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_DOWN, 0, 100));
        detector.onTouchEvent(Fixtures.touch(Fixtures.SECOND_DOWN, 0, 100, 50, 100));
        // First move: y goes from 100 to 90 and from 100 to 110, so the product is -100 and
        // nothing is reported.
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_MOVE, 0, 90, 50, 110));
        // Second move: -10 and -20, the same sign, so the mean of -15 is reported.
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_MOVE, 0, 80, 50, 90));
        assertEquals(1, heard.size());
        assertEquals(-15, heard.get(0), 0);
    }

    @Test
    public void focusDoesNotJumpWhenAPointerGoesUp() {
        MoveGestureDetector detector = new MoveGestureDetector(null, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                return heard.add(detector.getFocusDelta().x);
            }
        });
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_DOWN, 0, 0));
        detector.onTouchEvent(Fixtures.touch(Fixtures.SECOND_DOWN, 0, 0, 100, 0));
        // The lift event still holds both pointers, but the base class drops index 1, so the
        // stored snapshot is the first pointer alone.
        detector.onTouchEvent(Fixtures.touch(secondUp, 0, 0, 100, 0));
        // Compared with that one-pointer snapshot, the focus moves by 10; the two-pointer mean at
        // x 50 is never compared, so there is no jump to 10 from 50.
        detector.onTouchEvent(Fixtures.touch(MotionEvent.ACTION_MOVE, 10, 0));
        assertEquals(List.of(10f), heard);
    }
}
