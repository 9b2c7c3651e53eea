/*
 * Checks the splash screen's navigation and ChooseImage's banner row, which the activity fills
 * from the JSON answer of a BannerServer that the test starts over HTTPS. openWithBanners writes
 * that answer, keeps the server for stopServer and grants the permissions. It then waits until the
 * activity's private banner_app_data list holds every entry; each filled banner carries its link
 * as a tag, which a click opens.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.jaldalin.special.effect.photoeditor.Splashscreen.Splashscreen;
import com.jaldalin.special.effect.photoeditor.activity.ChooseImage;
import com.sun.net.httpserver.HttpsServer;

import example.banners.BannerServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAndBannersTest {

    private static final int[] BANNERS = {R.id.main_banner, R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4};

    private HttpsServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startOpensChooseImageAndBackReturnsToSplash() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChooseImage.class.getName(), next.getComponent().getClassName());

        ChooseImage choose = Robolectric.buildActivity(ChooseImage.class, next).setup().get();
        choose.onBackPressed();
        Intent back = shadowOf(choose).getNextStartedActivity();
        assertEquals(Splashscreen.class.getName(), back.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flags are checked; others may be set as well.
        assertEquals(flags, back.getFlags() & flags);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void sixEntriesFillTheBannersWithLinksAndIcons() throws Exception {
        final ChooseImage activity = openWithBanners(6);
        for (int i = 0; i < BANNERS.length; i++) {
            // The six entries link to app/0 through app/5, and the five views get app/1 to app/5,
            // so entry 0's link fills no banner.
            assertEquals("https://apps.example/app/" + (i + 1), activity.findViewById(BANNERS[i]).getTag());
        }
        // Icons arrive from the server after setup, so the test waits until every banner shows
        // one.
        Fixtures.waitFor(() -> {
            for (int id : BANNERS) {
                if (((ImageView) activity.findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int id : BANNERS) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void fewerThanSixEntriesLeaveTheBannersAlone() throws Exception {
        ChooseImage activity = openWithBanners(5);
        for (int id : BANNERS) {
            // Five entries are too few, so no view gets a link.
            assertNull(activity.findViewById(id).getTag());
        }
    }

    @Test
    public void openAppOpensTheLinkOrToastsWithoutAnAppAndIgnoresAnUnfilledBanner() {
        grantPermissions();
        ChooseImage activity = Robolectric.buildActivity(ChooseImage.class).setup().get();
        activity.findViewById(R.id.imgApp2).performClick();
        // A banner with no tag starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.imgApp2).setTag("https://apps.example/app/3");
        activity.findViewById(R.id.imgApp2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://apps.example/app/3"), view.getData());

        // From here Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, as on a device with no app for the link, and the click must turn that into the
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.imgApp2).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /** ChooseImage, its permissions granted, once the banner server's answer of count entries is read. */
    private ChooseImage openWithBanners(final int count) throws Exception {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Entry i links to app/i and its icon is (i+1).png. count must be at least 1, since
            // with 0 the answer is just ].
            entries.append(i == 0 ? "[" : ",").append("{\"application_link\":\"https://apps.example/app/").append(i)
                    .append("\",\"application_icon\":\"https://banners.example/icons/").append(i + 1).append(".png\"}");
        }
        // Kept in the field so stopServer stops it after the test, whether it passed or not.
        server = BannerServer.start(entries.append("]").toString(), new File("stubs/icons"));
        grantPermissions();
        ChooseImage activity = Robolectric.buildActivity(ChooseImage.class).setup().get();
        // The same list object is read once; the wait below checks its size until the activity has
        // added count entries to it.
        final List<?> read = ReflectionHelpers.getField(activity, "banner_app_data");
        Fixtures.waitFor(() -> read.size() == count);
        assertEquals(count, read.size());
        return activity;
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ChooseImageTest.PERMISSIONS);
    }
}
