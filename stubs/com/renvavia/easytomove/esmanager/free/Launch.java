/*
 * Stand-in for the phone, not part of the app: starts Activity_Main under Robolectric with the
 * storage at the folder given as -Dstorage, registers the documents provider stand-in, answers the
 * permission request as a user who allows it, and prints the rows that the list shows.
 * Run: mvn -q test -Dtest=Launch -Dstorage=/some/folder
 */
package com.renvavia.easytomove.esmanager.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        ExternalStorageProvider.register();
        Activity_Main activity = start(true);

        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(Activity_Main.rootDirectory);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println(text(holder, R.id.getname) + "\t" + text(holder, R.id.size) + "\t" + text(holder, R.id.file));
        }
    }

    /** Starts the app and answers its permission request as a user who allows it, or refuses. */
    static Activity_Main start(boolean allow) {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
