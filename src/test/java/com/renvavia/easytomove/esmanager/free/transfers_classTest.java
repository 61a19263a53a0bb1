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
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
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

    /** Presses Copy or Move and answers the folder picker with the tree of that document. */
    private transfers_class pick(Activity_Main activity, int button, String documentId) {
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Intent answer = new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
        idle();
        return (transfers_class) activity.getSupportFragmentManager().findFragmentByTag("fragment_transfers");
    }

    /** Picks that tree and waits for the transfer. */
    private transfers_class transfer(Activity_Main activity, int button, String documentId) throws Exception {
        transfers_class dialog = pick(activity, button, documentId);
        dialog.mTask.get(10, TimeUnit.SECONDS);
        idle();
        return dialog;
    }

    @Test
    public void copyAFolderAndAFileThenDoneClearsTheSelection() throws Exception {
        write(new File(root, "src/sub/b.bin"), 40000);
        Files.write(new File(root, "src/a.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, "c.txt").toPath(), "abc".getBytes());
        write(new File(dest, "src/old.txt"), 1);
        Activity_Main activity = Launch.start(true);
        row(activity, 1).findViewById(R.id.checkbox).performClick();
        row(activity, 2).findViewById(R.id.checkbox).performClick();

        transfers_class dialog = transfer(activity, R.id.copy, "primary:dest");
        // the folder that dest already has takes the copy, and no second one is made beside it
        assertEquals(new HashSet<>(Arrays.asList("src", "c.txt")), new HashSet<>(Arrays.asList(dest.list())));
        assertTrue(new File(dest, "src/old.txt").exists());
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
        write(new File(root, "m/n/x"), 5);
        Activity_Main activity = Launch.start(true);
        row(activity, 2).performClick();
        row(activity, 1).findViewById(R.id.checkbox).performClick();

        transfer(activity, R.id.move, "primary:dest");
        assertArrayEquals("abc".getBytes(), Files.readAllBytes(new File(dest, "c.txt").toPath()));
        assertEquals(5, new File(dest, "m/n/x").length());
        assertFalse(new File(root, "c.txt").exists());
        assertFalse(new File(root, "m").exists());
    }

    @Test
    public void aFailedEntryIsReportedAndBackStopsTheTransfer() throws Exception {
        Files.write(new File(root, "c.txt").toPath(), "abc".getBytes());
        Activity_Main activity = Launch.start(true);
        row(activity, 1).performClick();
        transfers_class dialog = transfer(activity, R.id.copy, "primary:gone");
        assertEquals(activity.getString(R.string.transfer_failed), ((TextView) dialog.finish.findViewById(R.id.finished)).getText().toString());
        dialog.done.performClick();
        idle();

        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        row(activity, 1).performClick();
        dialog = pick(activity, R.id.copy, "primary:dest");
        dialog.getDialog().onBackPressed();
        idle();
        assertTrue(dialog.mTask.isCancelled());
    }

    @Test
    public void copyWithNothingSelectedOnlySaysSo() {
        Activity_Main activity = Launch.start(true);
        activity.findViewById(R.id.copy).performClick();
        assertEquals(activity.getString(R.string.toast_11), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
