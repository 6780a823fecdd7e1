/*
 * Feeds progress values straight into SeekBarChangeLisner. It checks the shown minutes, the
 * activity's totalTime and the arc colours the listener sets.
 */
package com.dm.sleeptimer.vs.seekbarmanage;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.dm.sleeptimer.vs.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarChangeLisnerTest {

    @Test
    public void lapsAndColours() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SeekBarClockView arc = new SeekBarClockView(a);
        TextView shown = new TextView(a);
        SeekBarChangeLisner l = new SeekBarChangeLisner(shown, arc, a);
        int arcColor = arc.getArcColor(), progressColor = arc.getProgressColor();

        // Progress 0 shows 1, the lowest value.
        l.onProgressChanged(arc, 0, true);
        assertEquals("1", shown.getText().toString());
        l.onProgressChanged(arc, 27, true);
        assertEquals("27", shown.getText().toString());
        assertEquals(arcColor, arc.getArcColor());

        // Jumping from 27 to 1 counts as crossing the lap mark and adds 30: 30 + 1 = 31. The arc
        // then takes the old progress colour, and the progress takes a darker copy of it.
        l.onProgressChanged(arc, 1, true);
        assertEquals("31", shown.getText().toString());
        assertEquals(31, a.totalTime);
        assertEquals(progressColor, arc.getArcColor());
        assertEquals(l.manipulateColor(progressColor, 0.8f), arc.getProgressColor());

        // Going back from 1 to 26 undoes the lap and restores the progress colour. The arc becomes
        // a fixed green at half the progress width.
        l.onProgressChanged(arc, 26, true);
        assertEquals("26", shown.getText().toString());
        assertEquals(progressColor, arc.getProgressColor());
        assertEquals(Color.argb(255, 91, 190, 96), arc.getArcColor());
        assertEquals(arc.getProgressWidth() / 2, arc.getArcWidth());
    }

    @Test
    public void manipulateColorBounds() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SeekBarClockView arc = new SeekBarClockView(a);
        SeekBarChangeLisner l = new SeekBarChangeLisner(new TextView(a), arc, a);
        // Every channel below 50, alpha included, comes out as 50.
        assertEquals(Color.argb(50, 50, 50, 50), l.manipulateColor(Color.argb(10, 16, 0, 40), 1f));
        assertEquals(arc.getArcColor(), l.manipulateColor(Color.WHITE, 1.2f));
        // Channels 76, 175 and 80 times 0.8 give 60.8, 140 and 64, rounded to 61, 140 and 64.
        // Alpha 255 is kept.
        assertEquals(Color.argb(255, 61, 140, 64), l.manipulateColor(0xFF4CAF50, 0.8f));
    }
}
