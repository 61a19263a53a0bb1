/*
 * Runs a copy or move of every path in Activity_Main.SDCard into the Storage Access Framework
 * folder Activity_Main.docpicker, shown as a full-width dialog. onCreateView binds the views and
 * buttons, and onViewCreated starts the lollipop task. That task walks each entry through
 * transferFile, which recurses into folders and streams each file. Two bars show progress: the top
 * one for the entries and the bottom one for the current file. Stop and back set breakout and
 * cancel the task, while failed records errors. The worker thread and the UI share both flags.
 */
package com.renvavia.easytomove.esmanager.free;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.DocumentFile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class transfers_class extends DialogFragment {
    ProgressBar progress1;
    ProgressBar progress2;
    TextView percentage1;
    TextView percentage2;
    TextView files;
    TextView folders;
    Button stop;
    Button done;
    LinearLayout begin;
    LinearLayout finish;
    /**
     * Counts the top-level entries already handled; it is the numerator of the top progress bar.
     */
    int inprogress = 0;
    /**
     * Both fields are overwritten for each file that is streamed.
     */
    File fileToTransfer;
    DocumentFile fileCreated;
    /**
     * Set by Stop or back. The worker checks it before each entry, before each child of a folder
     * and after each buffer write, so the transfer stops at the next check.
     */
    boolean breakout = false;
    /**
     * Set when an entry or a file fails, so the finished dialog says so.
     */
    boolean failed = false;
    /**
     * Holds the running transfer task so that Stop and back can cancel it.
     */
    AsyncTask mTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.class_transfers, container);
        files = view.findViewById(R.id.files);
        folders = view.findViewById(R.id.folders);
        percentage1 = view.findViewById(R.id.percentage1);
        percentage2 = view.findViewById(R.id.percentage2);
        stop = view.findViewById(R.id.stop);
        done = view.findViewById(R.id.done);
        progress1 = view.findViewById(R.id.progress1);
        progress2 = view.findViewById(R.id.progress2);
        finish = view.findViewById(R.id.finish);
        begin = view.findViewById(R.id.begin);
        // Both bars run from 0 to 100 to match the whole-number percentages the task publishes.
        progress1.setProgress(0);
        progress1.setMax(100);
        progress2.setProgress(0);
        progress2.setMax(100);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (mTask != null) {
                // cancel(true) may interrupt the worker thread. breakout is set as well so that
                // the loops end at their next check.
                mTask.cancel(true);
            }
            breakout = true;
            getDialog().dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transfer is started only on Lollipop and later; on older releases the dialog opens
        // with no task running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() { //Start transferring the selected files and folders.
                    try{
                        // AsyncTask.execute must be called on the main thread, which is why it is
                        // posted through runOnUiThread.
                        mTask = new lollipop().execute();
                    }
                    catch (Exception e) {
                        mTask = new lollipop().execute();
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // Removing the title has to happen before the content is set; any exception here is
            // ignored.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        // Touching outside the dialog does not close it, but back still cancels it and goes
        // through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // The window only exists once the dialog has started, so the full-width and
                // wrap-height size is applied here rather than at creation.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back closes the dialog; the transfer ends as with Stop.
        if (mTask != null) {
            mTask.cancel(true);
        }
        breakout = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Forwards the dismissal to the host activity when it listens for dismissals, so it learns
        // that the transfer dialog has closed.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    private class lollipop extends AsyncTask<String, String, String> { //Transfers the selected files and folders through the Storage Access Framework.

        /**
         * AsyncTask calls this only when the task finished without being cancelled. It swaps the
         * progress panel for the finished panel, and the failure text replaces the default wording
         * when any entry or file failed.
         */
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            begin.setVisibility(View.GONE);
            if (failed) {
                ((TextView) finish.findViewById(R.id.finished)).setText(R.string.transfer_failed);
            }
            finish.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            done.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... progressupdate) {
            super.onProgressUpdate(progressupdate);
            // Update slots are: [0] the overall percent, [1] the entry name, [2] the file percent
            // and [3] the file name. An empty string leaves its view unchanged, so the file loop
            // sends "", "" to skip the first two.
            if (progressupdate.length > 0) {
                if (!progressupdate[0].isEmpty()) {
                    progress1.setProgress(Integer.valueOf(progressupdate[0]));
                    percentage1.setText(progressupdate[0] + "%");
                }
                if (progressupdate.length > 1 && !progressupdate[1].isEmpty()) {
                    folders.setText(progressupdate[1]);
                }
            }
            if (progressupdate.length > 2) {
                if (!progressupdate[2].isEmpty()) {
                    progress2.setProgress(Integer.valueOf(progressupdate[2]));
                    percentage2.setText(progressupdate[2] + "%");
                }
                if (progressupdate.length > 3 && !progressupdate[3].isEmpty()) {
                    files.setText(progressupdate[3]);
                }
            }

        }

        @Override
        protected String doInBackground(String... string) {

            for (String file : Activity_Main.SDCard) {
                if (breakout) {
                    break;
                }
                File sdcardfile = new File(file);
                // The percent is taken before the entry starts and truncated. With 3 entries, the
                // second one (inprogress 1) shows 33.
                publishProgress(String.valueOf((int) ((inprogress / (double) Activity_Main.SDCard.size()) * 100)), sdcardfile.getName());
                // When no destination is chosen, every entry is still counted but nothing is
                // transferred.
                if (Activity_Main.docpicker != null) { //Activity_Main.docpicker is the destination directory.
                    try {
                        transferFile(new File(file), Activity_Main.docpicker);
                    } catch (Exception e) {
                        e.getStackTrace();
                        failed = true;
                    }
                }
                inprogress++;
            }
            return null;
        }

        void transferFile(File sourceFile, DocumentFile destinationFile) { //This method will transfer the files and folders.
            boolean sdCardBase = true; //Whether the file should be transferred; false when the destination is the file's own location.
            // A primary-storage document URI has a last segment such as "primary:test".
            // Destinations not on primary storage are always transferred.
            if (destinationFile.getUri().getLastPathSegment().startsWith("primary")) { //The destination is on the primary storage.
                String pathSegment = "";
                if (destinationFile.getUri().getLastPathSegment().split(":").length > 1) {
                    pathSegment = destinationFile.getUri().getLastPathSegment().split(":")[1]; //Example of last path segment primary:test then split the colon and get the second section.
                }
                // Example: with root "/storage/emulated/0", source "/storage/emulated/0/Test" and
                // destination "primary:test", the text after the root is "/Test". That equals
                // "/test" ignoring case, so the entry is skipped. split reads the root as a
                // regular expression.
                if (sourceFile.getAbsolutePath().split(Activity_Main.rootDirectory).length > 1 && sourceFile.getAbsolutePath().split(Activity_Main.rootDirectory)[1].toLowerCase().equals(File.separator + pathSegment.toLowerCase())) { //Skip when the source path relative to the root matches the destination path.
                    sdCardBase = false;
                } else {
                    sdCardBase = true;
                }
            }
            if (sdCardBase) {
                if (sourceFile.isDirectory()) {
                    // With no folder of the same name in the destination, one is created and
                    // filled. Otherwise the contents are merged into the existing folder.
                    if (destinationFile.findFile(sourceFile.getName()) == null) {
                        DocumentFile createdFolder = destinationFile.createDirectory(sourceFile.getName());
                        if (sourceFile.listFiles() != null) {
                            for (File f : sourceFile.listFiles()) {
                                if (breakout) {
                                    break;
                                }
                                transferFile(f, createdFolder);
                            }
                        }
                    } else {
                        if (sourceFile.listFiles() != null) {
                            for (File f : sourceFile.listFiles()) {
                                if (breakout) {
                                    break;
                                }
                                transferFile(f, destinationFile.findFile(sourceFile.getName()));
                            }
                        }
                    }
                    // A move removes the source folder once its contents have gone; delete fails
                    // and keeps it while anything is left in it.
                    if (!Activity_Main.copy && !breakout) {
                        sourceFile.delete();
                    }
                } else {
                    // A file reached after Stop is skipped and no empty destination file is
                    // created for it.
                    if (!breakout) {

                        // Uri.fromFile gives a file-scheme URI, so getMimeType picks the type from
                        // the file extension.
                        fileCreated = destinationFile.createFile(getMimeType(Uri
                                .fromFile(sourceFile)), sourceFile.getName());
                        fileToTransfer = sourceFile;
                        FileInputStream in = null;

                        OutputStream out = null;
                        try {
                            in = new FileInputStream(fileToTransfer);
                            Uri uri = fileCreated.getUri();
                            out = getActivity().getContentResolver().openOutputStream(uri);
                            // Copies in 16 KiB chunks.
                            byte[] buf = new byte[16384];
                            double counter = 0;
                            int len;
                            long size = fileToTransfer.length();
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                                counter += len;
                                if (!breakout) {
                                    // The percent is the share of bytes written. For a 40000-byte
                                    // file it reads 40, then 81, then 100. An empty file publishes
                                    // nothing because the first read returns -1.
                                    publishProgress("", "", String.valueOf((int) ((counter / size) * 100)), sourceFile.getName());
                                } else {
                                    // Stopping part way removes the partial destination file.
                                    fileCreated.delete();
                                    break;
                                }
                            }

                            // Checking breakout here also keeps the source of a move that was
                            // stopped, since its partial copy has already been deleted.
                            if (!Activity_Main.copy && !breakout) { //If not copying delete the original file.
                                fileToTransfer.delete();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A file that fails part way is not kept, and a move keeps its source.
                            failed = true;
                            fileCreated.delete();
                        } finally {
                            // Both streams are closed whether the copy finished, stopped or
                            // failed. An error while closing is only printed.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Content URIs ask the ContentResolver for the type. Other URIs map their lower-cased
     * extension through MimeTypeMap, which gives null for an extension it does not know.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getActivity().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

}
