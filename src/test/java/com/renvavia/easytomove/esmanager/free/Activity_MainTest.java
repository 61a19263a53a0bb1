package com.renvavia.easytomove.esmanager.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest extends AppTestBase {

    @Test
    public void startRefusedListsNothingAndAllowedListsTheRoot() throws Exception {
        write(new File(root, "a.txt"), 3);
        Activity_Main refused = Launch.start(false);
        assertEquals(refused.getString(R.string.toast_10), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.recyclerview)).getChildCount());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(refused).getLastRequestedPermission().requestedPermissions);

        Activity_Main activity = Launch.start(true);
        assertEquals(activity.getString(R.string.toast_9), ShadowToast.getTextOfLatestToast());
        assertEquals("a.txt", text(row(activity, 0), R.id.getname));
    }

    @Test
    public void browseOpensAFolderAndBackReturns() throws Exception {
        File dir = new File(root, "Music");
        write(new File(dir, "one.mp3"), 1000);
        write(new File(dir, "deep/two.mp3"), 2000);
        write(new File(root, ".hidden"), 1);
        Activity_Main activity = Launch.start(true);

        // folders first, then files by name
        assertEquals("Music", text(row(activity, 0), R.id.getname));
        assertEquals("2 " + activity.getString(R.string.files), text(row(activity, 0), R.id.file));
        assertEquals(android.text.format.Formatter.formatShortFileSize(activity, 3000), text(row(activity, 0), R.id.size));
        assertEquals(activity.getColor(R.color.grey), ((TextView) row(activity, 1).findViewById(R.id.getname)).getCurrentTextColor());

        row(activity, 0).performClick();
        idle();
        assertEquals("deep", text(row(activity, 0), R.id.getname));
        assertEquals("1 " + activity.getString(R.string.file), text(row(activity, 0), R.id.file));
        assertEquals("one.mp3", text(row(activity, 1), R.id.getname));

        activity.onBackPressed();
        idle();
        assertEquals("Music", text(row(activity, 0), R.id.getname));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
