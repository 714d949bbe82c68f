/*
 * Robolectric tests of the home screen: the banner request, the chain of four runtime permission
 * prompts, opening settings with the interstitial, and three link buttons. Each test gets a
 * freshly set-up HomeActivity from the field. Started activities are popped from the application's
 * shadow, and permission prompts from the activity's shadow.
 */
package com.hk.Fenmeria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Built in a field so setup (create, start, resume) runs before each test; the banner request
     * and the first prompt come from it.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void requestsTheBannerAndChainsThePermissionPrompts() {
        // A non-null request shows the banner was asked to load during setup.
        assertNotNull(((AdView) home.findViewById(R.id.adView)).getLastRequest());

        // The order is checked: each later prompt appears only after the previous one is answered.
        String[] prompts = {HomeActivity.STORAGE_PERMISSION, HomeActivity.CONTACTS_PERMISSION,
            HomeActivity.SMS_PERMISSION, HomeActivity.PHONE_PERMISSION};
        for (String permission : prompts) {
            // Each prompt must ask for exactly one permission.
            assertArrayEquals(new String[] {permission}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
            // The answer comes back as the system sends it; a refusal moves the chain on too.
            Intent prompt = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        }
        // After the fourth answer no further prompt is started.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // On a later launch with storage already granted the chain starts at contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeActivity.STORAGE_PERMISSION);
        // Only a granted storage permission differs for the new activity, and its first prompt is
        // contacts.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertArrayEquals(new String[] {HomeActivity.CONTACTS_PERMISSION},
                shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void settingsOpensTheSettingsScreenAndShowsALoadedInterstitial() {
        home.findViewById(R.id.settings_btn).performClick();
        assertEquals(CallerNameTalker.class.getName(), nextStarted().getComponent().getClassName());
        // show() closes the ad in the stand-in; only the app's reload after the close loads it again.
        assertTrue(home.mInterstitialAd.isLoaded());

        // An array, so the anonymous subclass can record the call.
        final boolean[] shown = {false};
        // Replaces the field with an ad that is not loaded and whose show only records the call.
        home.mInterstitialAd = new InterstitialAd(home) {
            @Override
            public void show() {
                shown[0] = true;
            }
        };
        home.findViewById(R.id.settings_btn).performClick();
        // The ad is not loaded, so the click does not show it.
        assertFalse(shown[0]);
        home.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        home.findViewById(R.id.settings_btn).performClick();
        // After loadAd, isLoaded is true and the click shows the ad.
        assertTrue(shown[0]);
    }

    @Test
    public void eachLinkOpensItsUrl() {
        int[] links = {R.id.rate_us_btn, R.id.ad1_thumb, R.id.ad2_thumb};
        // The expected ACTION_VIEW data for each button, in the same order as links.
        String[] urls = {"https://play.google.com/store/apps/details?id=com.example.talkapp",
            "https://play.google.com/store/apps/developer?id=Sample+Studio", "https://policy.example/privacy"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            // Each call pops the oldest started intent, so each round reads the one its own click
            // started.
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }
}
