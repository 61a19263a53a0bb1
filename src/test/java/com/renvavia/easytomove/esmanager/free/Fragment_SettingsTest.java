package com.renvavia.easytomove.esmanager.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SettingsTest extends AppTestBase {

    private Fragment_Settings openSettings(Activity_Main activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        return (Fragment_Settings) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private static void clickPreference(Fragment_Settings settings, int position) {
        idle();
        settings.getListView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void deleteDialogSwitchOffIsStoredAndDeleteThenNeedsNoConfirmation() throws Exception {
        write(new File(root, "gone.txt"), 5);
        Activity_Main activity = Launch.start(true);
        Fragment_Settings settings = openSettings(activity);
        clickPreference(settings, 1);
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.pref_dd), true));

        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.settings));
        assertEquals(View.GONE, activity.findViewById(R.id.settings).getVisibility());

        chooseFromRowMenu(activity, 0, R.id.menu_delete);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(root, "gone.txt").exists());
    }

    @Test
    public void rateUsOpensTheStoreOrTheWebAndShareSendsTheLink() {
        Activity_Main activity = Launch.start(true);
        Fragment_Settings settings = openSettings(activity);
        String details = "details?id=" + activity.getPackageName();

        clickPreference(settings, 2);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://" + details), rate.getData());

        // no store app: only a browser answers
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + details));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        clickPreference(settings, 2);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity.getApplication()).checkActivities(false);

        clickPreference(settings, 3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(details));
    }
}
