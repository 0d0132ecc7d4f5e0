/*
 * Calls static members of c_2 with fixed inputs and asserts exact results; the Android calls run
 * under Robolectric.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.progress.ProgressHelper;
import errors.InvalidInputException;
import fr.welnobex.R;
import imaging.Mask;
import imaging.Transform;
import policy.Policy;
import policy.PolicyMode;
import ranges.IntProgression;
import vector.PathSegment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Empty ViewModel subclass that the last test expects c_2.j to return as an instance.
     */
    public static class Model extends ViewModel {
    }

    @Test
    public void pathDataIsSplitIntoItsCommandsAndCopied() {
        // The input has no separator between .5 and .5, and -4e1 carries an exponent, so a second
        // dot must start a new number and -4e1 must read as -40.
        PathSegment[] segments = c_2.i("M.5.5L3,-4e1z");
        assertEquals(3, segments.length);
        assertEquals('M', segments[0].type);
        assertArrayEquals(new float[]{0.5f, 0.5f}, segments[0].values, 0);
        assertArrayEquals(new float[]{3, -40}, segments[1].values, 0);
        // z takes no numbers, so its segment must hold an empty array rather than null.
        assertEquals(0, segments[2].values.length);
        PathSegment[] copies = c_2.k(segments);
        // The copies must not share value arrays with the originals, though their contents match.
        assertNotSame(segments[1].values, copies[1].values);
        assertArrayEquals(segments[1].values, copies[1].values, 0);
        assertTrue(c_2.C("path(M0 0)", "path"));
        assertFalse(c_2.C("path", "path"));
        // An exponent with no digits must fail rather than be read as a plain 1.
        assertThrows(RuntimeException.class, () -> c_2.i("M1e"));
    }

    @Test
    public void aLazyValueIsComputedOnce() {
        int[] calls = {0};
        Policy lazy = c_2.H(PolicyMode.NONE, () -> ++calls[0]);
        // Before the first getValue, toString reports the value as not computed instead of
        // computing it.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        assertEquals(1, calls[0]);
    }

    @Test
    public void httpMethodsThatTakeOrAllowABody() {
        assertTrue(c_2.o0("POST"));
        assertFalse(c_2.o0("DELETE"));
        // The two checks differ: o0 accepts POST but not DELETE, while n0 accepts DELETE and PUT,
        // rejects GET, and is case sensitive, as post shows.
        assertTrue(c_2.n0("DELETE"));
        assertTrue(c_2.n0("PUT"));
        assertFalse(c_2.n0("GET"));
        assertFalse(c_2.n0("post"));
    }

    @Test
    public void aGridIsSampledThroughItsTransformAndRefusedOutsideTheMask() throws Exception {
        Mask mask = new Mask(4, 4);
        mask.set(1, 1);
        mask.set(3, 3);
        Transform twice = new Transform();
        twice.m00 = 2;
        twice.m11 = 2;
        twice.m22 = 1;
        // Scaled by 2, the 2 by 2 result must show the mask's two set cells on its diagonal while
        // (1,0) stays clear.
        Mask sampled = c_2.r0(mask, 2, 2, twice);
        assertTrue(sampled.contains(0, 0));
        assertFalse(sampled.contains(1, 0));
        assertTrue(sampled.contains(1, 1));
        Transform far = new Transform();
        far.m00 = 9;
        far.m11 = 1;
        far.m22 = 1;
        // A scale of 9 reaches far past the 4 by 4 mask and a width of 0 leaves nothing to sample,
        // so both must be refused.
        assertThrows(InvalidInputException.class, () -> c_2.r0(mask, 2, 2, far));
        assertThrows(InvalidInputException.class, () -> c_2.r0(mask, 0, 2, twice));
    }

    @Test
    public void androidHelpersGiveTheirResults() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(c_2.D(Uri.parse("content://media/external/images/1")));
        assertFalse(c_2.D(Uri.parse("content://other/1")));
        assertThrows(IllegalArgumentException.class, () -> c_2.G("state"));
        Configuration configuration = new Configuration();
        configuration.fontWeightAdjustment = 0;
        assertNull(c_2.I(configuration, Typeface.DEFAULT));
        assertTrue(c_2.j(Model.class) instanceof Model);
        assertEquals("fr.welnobex:string/app_name", c_2.m(ProgressHelper.from(context), R.string.app_name));
        // An id that names no resource is expected back as its number in text.
        assertEquals("42", c_2.m(ProgressHelper.from(context), 42));
        assertEquals(0.4f, c_2.p(new String[]{"0.4"}, 0), 0);
        assertThrows(IllegalArgumentException.class, () -> c_2.p(new String[]{"2"}, 0));
        // Adding 100000 to a real attribute id gives one the theme does not define, so the default
        // 250 must come back.
        assertEquals(250, c_2.p0(context, R.attr.colorPrimary + 100000, 250));
        TimeInterpolator fallback = new LinearInterpolator();
        assertSame(fallback, c_2.q0(context, R.attr.colorPrimary + 100000, fallback));
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", Uri.parse("content://media/1"));
        // A Uri stored in the bundle is expected to read back as null under this key.
        assertNull(c_2.t(bundle, "uri"));
        IntProgression range = c_2.w0(0, 5);
        // The end value 5 is excluded, so the range stops at 4.
        assertEquals(4, range.last);
        // No value lies below Integer.MIN_VALUE, and the shared EMPTY instance is expected rather
        // than a new object.
        assertSame(IntProgression.EMPTY, c_2.w0(0, Integer.MIN_VALUE));
    }
}
