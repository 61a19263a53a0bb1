/*
 * Shows a list of directory_class entries as card rows with name, size, file count, icon and a
 * checkbox, and keeps a selection that is shared with Activity_Main. Checking a row adds its path
 * once to the static Activity_Main.SDCard list. It also adds the entry's total size to the
 * activity's sizeSelectedFile and shows the new total in counter_text; unchecking reverses both.
 * Tapping a directory card makes the activity load that path, while tapping a file toggles its
 * selection. A long press opens a popup to rename a file or delete an entry, with a confirmation
 * dialog unless the pref_dd preference is off. Names starting with "." are grey, checked rows are
 * red, and other rows get back the layout's own colours. The Activity passed in is cast to
 * Activity_Main, and to FragmentActivity for rename.
 */
package com.renvavia.easytomove.esmanager.free;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

class MyAdapter_class extends RecyclerView.Adapter<MyAdapter_class.ViewHolder> {

    //region ## Creating Variables :
    private ColorStateList originColorTitle;
    /**
     * Every ViewHolder constructor writes both colour lists from its freshly inflated row, and
     * every row uses the same layout. So they hold that layout's default colours, which are used
     * to undo red or grey.
     */
    private ColorStateList originColorSizable;
    /**
     * Holds the list reference passed in, so deletions below remove entries from the caller's list
     * itself.
     */
    private ArrayList<directory_class> dirData;
    private Activity activity;


    //endregion # EO Creating Variables

    MyAdapter_class(Activity activity,ArrayList<directory_class>dirData){

      this.dirData=dirData;
        this.activity=activity;

    }


    @Override
    public MyAdapter_class.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflating the row layout...
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.videosview,parent,false);
        return new MyAdapter_class.ViewHolder(v);

    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //getting namefile data
        final directory_class dirInfo= dirData.get(position);

        // A recycled holder still carries the listener bound to its previous row. Without clearing
        // it, the setChecked call further down would fire that old listener and change the other
        // entry's selection and the size total.
        holder.checkbox.setOnCheckedChangeListener(null);

        //Inserting title to cardview
        holder.getname.setText(dirInfo.getFilename());

        // Setting total size to textview size
        holder.size.setText(Formatter.formatShortFileSize(activity,dirInfo.getTotalSize()));

        //getting how many files -if dir- to textview File
        holder.file.setText(dirInfo.isDirectory()?
                dirInfo.getHowManyFiles()+" " + (dirInfo.getHowManyFiles() > 1 ? activity.getResources().getString(R.string.files) : activity.getResources().getString(R.string.file)):"");

        //Setting grey color for hidden file
        if (dirInfo.getFilename().toLowerCase().indexOf(".")==0){

            // indexOf(".")==0 means the name starts with a dot, e.g. ".nomedia", which is shown
            // grey. The checked test below can still turn the row red.
            holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.grey));
            holder.size.setTextColor(ContextCompat.getColor(activity,R.color.grey));
        }

        //Checking if checkbox select
        if (dirInfo.isChecked())   {
            // Red for checked wins over grey. The else branch repeats the dot test, so a recycled
            // row that was red earlier does not keep that colour.
            holder.getname.setTextColor(Color.RED);
            holder.size.setTextColor(Color.RED);
        }
        else{
            if (dirInfo.getFilename().indexOf(".")==0){
                holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.grey));
                holder.size.setTextColor(ContextCompat.getColor(activity,R.color.grey));}
            else {
                // Restores the layout defaults so a holder reused from a hidden or checked row
                // loses its grey or red.
                holder.getname.setTextColor(originColorTitle);
                holder.size.setTextColor(originColorSizable);

            }
        }

        //Setting Icon to rows
        if (!dirInfo.isDirectory()) {
            holder.imagedir.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.files_00));
        } else {
            holder.imagedir.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.folder_00));
        }

        // The box is synced from the model while no listener is attached, so this call changes
        // nothing else.
        holder.checkbox.setChecked(dirInfo.isChecked());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The model is updated first, so rebinding after a scroll shows the same state.
                dirInfo.setChecked(b);
                // Checking adds this entry's total size to the activity's running sum. For
                // example, checking entries of 1,048,576 and 524,288 bytes leaves sizeSelectedFile
                // at 1,572,864, which counter_text then shows in short form.
                if (b){
                    holder.getname.setTextColor(Color.RED);
                    holder.size.setTextColor(Color.RED);
                    // The contains test keeps SDCard free of duplicate paths when a row is checked
                    // again after rebinding.
                    if (!Activity_Main.SDCard.contains(dirInfo.getPath())){
                        Activity_Main.SDCard.add(dirInfo.getPath());
                    }
                    ((Activity_Main)activity).sizeSelectedFile += dirInfo.getTotalSize();
                    ((Activity_Main)activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main)activity).sizeSelectedFile));
                }
                else{
                    if (dirInfo.getFilename().indexOf(".")==0){
                        holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.grey));
                        holder.size.setTextColor(ContextCompat.getColor(activity,R.color.grey));}
                    else {
                        holder.getname.setTextColor(originColorTitle);
                        holder.size.setTextColor(originColorSizable);
                    }
                    // Unchecking removes the path and subtracts the same total size added when it
                    // was checked, so check and uncheck cancel out.
                    if (Activity_Main.SDCard.contains(dirInfo.getPath())){
                        Activity_Main.SDCard.remove(dirInfo.getPath());
                    }
                    ((Activity_Main)activity).sizeSelectedFile -= dirInfo.getTotalSize();
                    ((Activity_Main)activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main)activity).sizeSelectedFile));
                    // Once no path is selected, the activity's own checkbox is cleared as well.
                    if (Activity_Main.SDCard.size() == 0) {
                        ((Activity_Main)activity).checkbox.setChecked(false);
                    }


                }
            }
        });
    }

    @Override
    public int getItemCount() {return dirData.size() ; }



    //region ## Creating ViewHolder

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        private TextView getname;
        private TextView size;
        private TextView file;
        private CardView card_view;
        private CheckBox checkbox;
        private ImageView imagedir;

        /**
         * Looks up the row's views once per holder, so binding does not search the layout again.
         */
        ViewHolder(View v){
            super(v);

            //Inflating xml TextViews..
             getname =v.findViewById(R.id.getname);
              size=v.findViewById(R.id.size);
             file=v.findViewById(R.id.file);
             card_view=v.findViewById(R.id.card_view);
             checkbox=v.findViewById(R.id.checkbox);
             imagedir=v.findViewById(R.id.imagedir);

             // Getting origin colors of TextViews
            originColorTitle = getname.getTextColors();
            // Runs for each new holder and overwrites the adapter-wide colour fields with the same
            // layout defaults.
            originColorSizable = size.getTextColors();

            // Both listeners sit on card_view, which is why onClick and onLongClick compare the
            // view id with R.id.card_view.
            card_view.setOnClickListener(this);
            card_view.setOnLongClickListener(this);

        }


        // Setting click events to Cardview...
        @Override
        public void onClick(View v) {

            //Getting directory informations
            directory_class clickedDir= dirData.get(getAdapterPosition());

            // For a directory, the activity loads the directory's path and then rebuilds its
            // directory view. A file is only toggled if it still exists as a regular file on disk;
            // otherwise the tap does nothing.
            if (v.getId() == R.id.card_view){
//If clicked Cardview is a directory
                if (clickedDir.isDirectory()){
                    ((Activity_Main)activity).LoadFiles(clickedDir.getPath(),false);
                    ((Activity_Main)activity).LoadDirectory();
                    }
//If clicked Cardview is a file
                else{
                    File ff= new File(clickedDir.getPath());
                if (ff.isFile()){
                    // These views are looked up inside the clicked card rather than taken from the
                    // holder fields.
                    TextView getname=v.findViewById(R.id.getname);
                    TextView size=v.findViewById(R.id.size);
                    CheckBox checkbox=v.findViewById(R.id.checkbox);
        //If click detect on  checked file
                if (clickedDir.isChecked() ) {
                           // Unchecking marks the model and the box false, restores grey or
                           // default colours, and drops the path from SDCard.
                           clickedDir.setChecked(false);
                           checkbox.setChecked(clickedDir.isChecked());
                           // remove from arraylist
                    if(clickedDir.getFilename().indexOf(".")==0){

                        getname.setTextColor(ContextCompat.getColor(activity,R.color.grey));
                        size.setTextColor(ContextCompat.getColor(activity,R.color.grey));

                    }
                    else {
                        getname.setTextColor(originColorTitle);
                        size.setTextColor(originColorSizable);
                    }
                           if (Activity_Main.SDCard.contains(clickedDir.getPath())){
                               Activity_Main.SDCard.remove(clickedDir.getPath());
                           }
                    ((Activity_Main)activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main)activity).sizeSelectedFile));
                    // Same rule as in binding: an empty selection clears the activity's checkbox.
                    if (Activity_Main.SDCard.size() == 0) {
                            ((Activity_Main)activity).checkbox.setChecked(false);
                    }
                }
                else{
               // Checking marks the row red and adds its path only if it is not already present.
               clickedDir.setChecked(true);
               checkbox.setChecked(clickedDir.isChecked());
                getname.setTextColor(Color.RED);
                size.setTextColor(Color.RED);
                    // add to arraylist
                           if (!Activity_Main.SDCard.contains(clickedDir.getPath())){
                               Activity_Main.SDCard.add(clickedDir.getPath());
                           }
                    ((Activity_Main)activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main)activity).sizeSelectedFile));
                        }

                }

                    }
            }

        }

        @Override
        public boolean onLongClick(View v) {

            //Getting directory informations
            final directory_class clickedDir= dirData.get(getAdapterPosition());
           if ( v.getId() == R.id.card_view){
            //If longclick on Cardview
               PopupMenu popup = new PopupMenu(activity,card_view);
               popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

// Setting renaming menuItem invisible in directory
               File file = new File(clickedDir.getPath());
               // Rename is hidden for directories, and the rename handler checks isFile again
               // before opening the dialog.
               if (file.isDirectory())
                   popup.getMenu().findItem(R.id.menu_rename).setVisible(false);
               popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                   @Override
                   public boolean onMenuItemClick(MenuItem item) {

                       if (item.getItemId() == R.id.menu_rename) {
                           File ff = new File(clickedDir.getPath());
                           if (ff.isFile()) {
                               FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                               // The rename dialog receives the entry's path. With
                               // setCancelable(false) it can only be closed through its own
                               // controls.
                               Rename_dialogbox renameD = Rename_dialogbox.newInstance(clickedDir.getPath());
                               renameD.setCancelable(false);
                               renameD.show(fm, "fragment_alert");
                           }
                       } else if (item.getItemId() == R.id.menu_delete) {
                           File ff = new File(clickedDir.getPath());
                           if (ff.exists()) {
                               // Reads the same file and pref_dd key that the settings screen
                               // writes. The default true means a confirmation dialog appears
                               // unless the user switched it off.
                               boolean deleteDialog = activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).getBoolean(activity.getResources().getString(R.string.pref_dd), true);
                               if (!deleteDialog) {
                                   try {
                                       File fileorDir = new File(clickedDir.getPath());
                                       // After deleting, a selected entry is also removed from
                                       // SDCard and its size subtracted, so the counter does not
                                       // keep counting a deleted item.
                                       deleteRecursive(fileorDir);
                                       if (Activity_Main.SDCard.contains(clickedDir.getPath())) {
                                           Activity_Main.SDCard.remove(clickedDir.getPath());
                                           ((Activity_Main) activity).sizeSelectedFile -= clickedDir.getTotalSize();
                                           ((Activity_Main) activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main) activity).sizeSelectedFile));
                                       }
                                       // The list entry is removed, then RecyclerView is told
                                       // about the removal and about the shifted range. For
                                       // example, deleting position 2 of 5 leaves 4 items and
                                       // rebinds from position 2 onward.
                                       int position = getAdapterPosition();
                                       dirData.remove(position);
                                       notifyItemRemoved(position);
                                       notifyItemRangeChanged(position, dirData.size());
                                   } catch (Exception e) {
                                       e.getStackTrace();
                                   }
                               }
                               else {
                                   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                   Spanned message;
                                   // API 24 and later use the flagged fromHtml overload; older
                                   // versions use the one-argument form. Both build the same text,
                                   // with name and size in bold and, for a directory, its file
                                   // count.
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        message = Html.fromHtml(activity.getResources().getString(R.string.dialog_dc_1) + (clickedDir.isDirectory() ? " " + activity.getResources().getString(R.string.image_dirfile) : " " + activity.getResources().getString(R.string.file)) + " "
                                               + activity.getResources().getString(R.string.dialog_dc_2) + " : <b>" + new File(clickedDir.getPath()).getName() + "</b> "
                                               + activity.getResources().getString(R.string.dialog_dc_3) + " : <b>" + Formatter.formatShortFileSize(activity, clickedDir.getTotalSize()) + (clickedDir.isDirectory() ? "</b> " + activity.getResources().getString(R.string.dialog_dc_4) + " <b>" + clickedDir.getHowManyFiles() + " " + activity.getResources().getString(R.string.files) + "</b>" : "</b>"), Html.FROM_HTML_MODE_LEGACY);
                                   } else {
                                       message = Html.fromHtml(activity.getResources().getString(R.string.dialog_dc_1) + (clickedDir.isDirectory() ? " " + activity.getResources().getString(R.string.image_dirfile) : " " + activity.getResources().getString(R.string.file)) + " "
                                               + activity.getResources().getString(R.string.dialog_dc_2) + " : <b>" + new File(clickedDir.getPath()).getName() + "</b> "
                                               + activity.getResources().getString(R.string.dialog_dc_3) + " : <b>" + Formatter.formatShortFileSize(activity, clickedDir.getTotalSize()) + (clickedDir.isDirectory() ? "</b> " + activity.getResources().getString(R.string.dialog_dc_4) + " <b>" + clickedDir.getHowManyFiles() + " " + activity.getResources().getString(R.string.files) + "</b>" : "</b>"));
                                   }

                                   builder
                                           .setMessage(message)
                                           .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int id) {
                                                   try {
                                                       File fileorDir = new File(clickedDir.getPath());
                                                       deleteRecursive(fileorDir);
                                                       if (Activity_Main.SDCard.contains(clickedDir.getPath())) {
                                                           Activity_Main.SDCard.remove(clickedDir.getPath());
                                                           ((Activity_Main) activity).sizeSelectedFile -= clickedDir.getTotalSize();
                                                           ((Activity_Main) activity).counter_text.setText(Formatter.formatShortFileSize(activity, ((Activity_Main) activity).sizeSelectedFile));
                                                       }
                                                       // The position is read when Agree is tapped, which
                                                       // is the holder's position at that moment.
                                                       int position = getAdapterPosition();
                                                       dirData.remove(position);
                                                       notifyItemRemoved(position);
                                                       notifyItemRangeChanged(position, dirData.size());
                                                   } catch (Exception e) {
                                                       e.getStackTrace();
                                                   }
                                               }
                                           })
                                           .setCancelable(false)
                                           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int id) {
                                                   dialog.dismiss();
                                               }
                                           });
                                   final AlertDialog alert = builder.create();
                                   alert.show();
                               }


                           }
                       }
                       // Returning true marks the menu item as handled.
                       return true;
                   }
               });
               popup.show();
           }
            // Consumed, so lifting the finger does not also run onClick on the card.
            return true;
        }
            }

    //endregion - EO ViewHolder


    //region ## Delete Directory and Files _ delete.
    private void deleteRecursive(File fileOrDirectory) {

        // Children are deleted first, because File.delete fails on a directory that still has
        // entries.
        if (fileOrDirectory.isDirectory()){
            // listFiles returns null when the directory cannot be listed, and then the loop is
            // skipped.
            if (fileOrDirectory.listFiles() !=null){
                for (File child : fileOrDirectory.listFiles()){
                    deleteRecursive(child);
                }}
        }

        // A toast follows every delete call, so a directory holding three files produces four
        // toasts.
        boolean deleted= fileOrDirectory.delete();
        if (deleted) {
            Toast.makeText(activity,activity.getResources().getString(R.string.toast_7),Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,activity.getResources().getString(R.string.toast_8),Toast.LENGTH_SHORT).show();
        }
    }
    //endregion - EO Delete directory and Files



}
