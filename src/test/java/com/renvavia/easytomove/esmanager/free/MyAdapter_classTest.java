package com.renvavia.easytomove.esmanager.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyAdapter_classTest extends AppTestBase {

    @Test
    public void selectByTapOrBoxAndSelectAll() throws Exception {
        File a = new File(root, "a.txt");
        File b = new File(root, "b.txt");
        File dir = new File(root, "d");
        write(a, 100);
        write(b, 200);
        write(new File(dir, "x"), 50);
        Activity_Main activity = Launch.start(true);

        row(activity, 1).performClick();
        row(activity, 2).findViewById(R.id.checkbox).performClick();
        assertEquals(Color.RED, ((TextView) row(activity, 1).findViewById(R.id.getname)).getCurrentTextColor());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), Activity_Main.SDCard);
        assertEquals(Formatter.formatShortFileSize(activity, 300), activity.counter_text.getText().toString());
        row(activity, 1).performClick();
        assertEquals(Arrays.asList(b.getPath()), Activity_Main.SDCard);
        assertEquals(200, activity.sizeSelectedFile);

        activity.checkbox.performClick();
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath(), dir.getPath())), new HashSet<>(Activity_Main.SDCard));
        assertEquals(350, activity.sizeSelectedFile);
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.checkbox)).isChecked());
        activity.checkbox.performClick();
        assertTrue(Activity_Main.SDCard.isEmpty());
        assertEquals(0, activity.sizeSelectedFile);

        // emptying the selection row by row clears the select-all box and nothing else
        activity.checkbox.performClick();
        for (int i = 0; i < 3; i++) {
            row(activity, i).findViewById(R.id.checkbox).performClick();
        }
        assertFalse(activity.checkbox.isChecked());
        assertTrue(Activity_Main.SDCard.isEmpty());
        assertEquals(0, activity.sizeSelectedFile);
    }

    private AlertDialog rename(Activity_Main activity, String name) throws Exception {
        chooseFromRowMenu(activity, 0, R.id.menu_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void renameAFileAndRefuseABlankName() throws Exception {
        write(new File(root, "old.txt"), 1);
        Activity_Main activity = Launch.start(true);

        rename(activity, "   ");
        assertEquals(activity.getString(R.string.toast_3), ShadowToast.getTextOfLatestToast());
        assertTrue("the long press did not also tap the row", Activity_Main.SDCard.isEmpty());
        assertTrue(new File(root, "old.txt").exists());

        rename(activity, "new.txt");
        assertEquals(activity.getString(R.string.toast_1), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "new.txt").exists());
        assertEquals("new.txt", text(row(activity, 0), R.id.getname));
    }

    @Test
    public void deleteAsksThenDeletesTheFolderAndItsSelection() throws Exception {
        File dir = new File(root, "d");
        write(new File(dir, "x"), 10);
        write(new File(dir, "y/z"), 10);
        write(new File(root, "keep.txt"), 1);
        Activity_Main activity = Launch.start(true);
        row(activity, 0).findViewById(R.id.checkbox).performClick();

        chooseFromRowMenu(activity, 0, R.id.menu_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(": d ") && message.contains("2 " + activity.getString(R.string.files)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dir.exists());

        chooseFromRowMenu(activity, 0, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dir.exists());
        assertEquals("keep.txt", text(row(activity, 0), R.id.getname));
        assertTrue(Activity_Main.SDCard.isEmpty());
        assertEquals(0, activity.sizeSelectedFile);
    }
}
