/*
 * Shows a rename prompt for one file or folder and renames it in place. newInstance stores the
 * path as an argument, and onAttach keeps the hosting activity as the listener. onCreateDialog
 * reads the path back, fills the text box with the current name and, on the positive button,
 * renames the item inside its parent folder. On success it calls the listener's renameFromDialog.
 * Every outcome shows a toast.
 */
package com.renvavia.easytomove.esmanager.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class Rename_dialogbox extends DialogFragment {
    /**
     * Set only when the host activity implements OnCompleteListener; renameFromDialog is called on
     * it after a successful rename.
     */
    private OnCompleteListener mListener;
    /**
     * The three fields are filled in onCreateDialog: the full old path, its parent folder (used as
     * the rename target folder) and the dialog title.
     */
    String filepath = "";
    String path = "";
    String title = "";
    interface OnCompleteListener{
        void renameFromDialog();
    }


    /**
     * The path goes into the argument bundle under "filepath", the same key onCreateDialog reads.
     * Arguments are kept when Android recreates the fragment, so the path is not lost.
     */
    public static Rename_dialogbox newInstance(String oldfilepath) {

        Rename_dialogbox f = new Rename_dialogbox();

        // Supply the path to rename as an argument.
        Bundle args = new Bundle();
        args.putString("filepath", oldfilepath);

        f.setArguments(args);

        return f;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mListener = (OnCompleteListener) a;
            } catch (ClassCastException e1) {
                try {
                    throw new ClassCastException(a.toString() + " must implement OnCompleteListener");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        filepath = getArguments().getString("filepath");
        // If the path is null or names neither an existing file nor a folder, title and path keep
        // their "" defaults and the text box starts empty.
        if (filepath != null && new File(filepath).isFile()) { // Is a file
            title = getResources().getString(R.string.changefile);
            path = new File(filepath).getParent();
            input.setText(new File(filepath).getName());
        }
        else if (filepath != null && new File(filepath).isDirectory()) { //Is a directory
            title = getResources().getString(R.string.changedir);
            path = new File(filepath).getParent();
            input.setText(new File(filepath).getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton(getResources().getString(R.string.change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Only the space character is stripped for this check, so a name such as "   "
                    // is rejected with toast_3 and nothing is renamed.
                    if (!input.getText().toString().isEmpty() && !input.getText().toString().replace(" ", "").isEmpty()) {
                        File fileInput = new File(filepath);
                        // The new name is placed under the same parent folder. Newlines become
                        // spaces and carriage returns are dropped, so "a\r\nb" becomes "a b".
                        File newfn = new File(path, input.getText().toString().replace("\n", " ").replace("\r", ""));
                        // The parent folder is published before the rename is tried, so it is set
                        // whether or not the rename works.
                        Activity_Main.renamedialog = path;
                        // renameTo reports most failures by returning false rather than throwing,
                        // and that case shows toast_2.
                        if(fileInput.renameTo(newfn)) {
                            mListener.renameFromDialog();
                            Toast.makeText(getActivity(), getResources().getString(R.string.toast_1), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getActivity(), getResources().getString(R.string.toast_2), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown while renaming shows the same message as a failed
                    // rename.
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_2), Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        return builder.create();

    }

}
