package com.obvalia.daltenix.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.core.ColorIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @Test
    public void levelsOneToSevenHaveTheirOwnColourAndOthersTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        int first = ContextCompat.getColor(context, ColorIds.levelColor1);
        assertEquals(ContextCompat.getColor(context, ColorIds.levelColor7), Level.getLevelBg(context, 7));
        assertNotEquals(first, Level.getLevelBg(context, 3));
        assertEquals(first, Level.getLevelBg(context, 0));
        assertEquals(first, Level.getLevelBg(context, 9));
    }
}
