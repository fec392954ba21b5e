package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.caltadex.android.mydo.utilities.AdUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counters that decide when ads may show. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The calls (1-based) among the first n that allow an ad. */
    private String shown(int n, boolean back) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            if (back ? AdUtilities.isShowBackInterstitial(context) : AdUtilities.isShowInterstitialAds(context)) {
                s.append(i).append(' ');
            }
        }
        return s.toString();
    }

    @Test
    public void adsWaitFiftyChecksThenShowEveryNinthAndEveryFourthBackInterstitial() {
        assertEquals("", shown(50, false));
        assertEquals("9 18 ", shown(18, false));
        assertEquals("4 8 ", shown(8, true));
    }
}
