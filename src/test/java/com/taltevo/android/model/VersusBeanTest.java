/*
 * Checks that a fresh VersusBean reports no end and no winner, and that setting the winner type to
 * RED both ends it and makes red, and only red, the winner.
 */
package com.taltevo.android.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevo.android.model.type.VersusContestantRoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersusBeanTest {

    @Test
    public void winnerIsKnownOnlyOnceTheVersusHasEnded() {
        VersusBean versus = new VersusBean();
        assertFalse(versus.isEnd());
        assertFalse(versus.isBlueWin());
        assertFalse(versus.isRedWin());

        versus.setWinnerType(VersusContestantRoleType.RED);
        assertTrue(versus.isEnd());
        assertTrue(versus.isRedWin());
        assertFalse(versus.isBlueWin());
    }
}
