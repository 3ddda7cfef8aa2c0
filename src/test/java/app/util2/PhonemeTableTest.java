package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scorer names phonemes by their CMU codes with stress marks; the table turns them into the
 * symbols shown to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonemeTableTest {

    @Test
    public void unstressedAhIsTheSchwaAndStressedAhIsNot() {
        assertEquals("ax", PhonemeTable.getSymbol("AH0"));
        assertEquals("ah", PhonemeTable.getSymbol("AH1"));
        assertEquals("ah", PhonemeTable.getSymbol("AH"));
    }
}
