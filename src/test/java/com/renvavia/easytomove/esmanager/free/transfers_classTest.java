package com.renvavia.easytomove.esmanager.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.View;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class transfers_classTest extends AppTestBase {

    File dest;

    @Before
    public void setUpProvider() {
        ExternalStorageProvider.register();
        dest = new File(root, "dest");
        dest.mkdir();
    }

    /** Presses Copy or Move, answers the folder picker with dest and waits for the transfer. */
    private transfers_class transfer(Activity_Main activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Intent answer = new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:dest"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
        idle();
        transfers_class dialog = (transfers_class) activity.getSupportFragmentManager().findFragmentByTag("fragment_transfers");
        dialog.mTask.get(10, TimeUnit.SECONDS);
        idle();
        return dialog;
    }

    @Test
    public void copyAFolderAndAFileThenDoneClearsTheSelection() throws Exception {
        write(new File(root, "src/sub/b.bin"), 40000);
        Files.write(new File(root, "src/a.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, "c.txt").toPath(), "abc".getBytes());
        Activity_Main activity = Launch.start(true);
        row(activity, 1).findViewById(R.id.checkbox).performClick();
        row(activity, 2).findViewById(R.id.checkbox).performClick();

        transfers_class dialog = transfer(activity, R.id.copy);
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(dest, "src/a.txt").toPath()));
        assertEquals(40000, new File(dest, "src/sub/b.bin").length());
        assertArrayEquals("abc".getBytes(), Files.readAllBytes(new File(dest, "c.txt").toPath()));
        assertTrue(new File(root, "src/sub/b.bin").exists() && new File(root, "c.txt").exists());
        assertEquals(View.VISIBLE, dialog.done.getVisibility());

        dialog.done.performClick();
        idle();
        assertTrue(Activity_Main.SDCard.isEmpty());
        assertEquals(0, activity.sizeSelectedFile);
    }

    @Test
    public void moveDeletesTheSource() throws Exception {
        Files.write(new File(root, "c.txt").toPath(), "abc".getBytes());
        Activity_Main activity = Launch.start(true);
        row(activity, 1).performClick();

        transfer(activity, R.id.move);
        assertArrayEquals("abc".getBytes(), Files.readAllBytes(new File(dest, "c.txt").toPath()));
        assertFalse(new File(root, "c.txt").exists());
    }

    @Test
    public void copyWithNothingSelectedOnlySaysSo() {
        Activity_Main activity = Launch.start(true);
        activity.findViewById(R.id.copy).performClick();
        assertEquals(activity.getString(R.string.toast_11), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
