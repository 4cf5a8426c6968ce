/*
 * Checks that the subscriptions screen has one tab per notification bit and opens on the section
 * the "attuale" extra names.
 */
package com.tcc.android.common.subscriptions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.live.LiveNotificationSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Test
    public void oneTabPerNotifBitOpeningOnTheSectionAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionsActivity.class)
                .putExtra("attuale", 2);
        // "attuale" 2 is a bit value, not a position: matches are bit 2 and the second tab, so the
        // pager opens on index 1.
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get();
        // notif is 7: articles (1), matches (2) and radio (4), in that order
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("ARTICOLI", activity.pagerAdapter.getPageTitle(0));
        assertEquals("PARTITE", activity.pagerAdapter.getPageTitle(1));
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(LiveNotificationSettingsFragment.class, activity.pagerAdapter.getItem(1).getClass());
    }
}
