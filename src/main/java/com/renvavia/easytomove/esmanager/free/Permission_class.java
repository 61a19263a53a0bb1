/*
 * Pairs a set of runtime permissions with an action and a request code. check requests all missing
 * permissions in one call, or runs the action at once when every permission is granted or the API
 * level is below 23. grantedPermission runs the action and shows a toast, while
 * notgrantedPermission only shows a toast. Neither one looks at a permission result, so the caller
 * picks which to call.
 */
package com.renvavia.easytomove.esmanager.free;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.Arrays;

public class Permission_class {

    Runnable func;
    int requestCode;
    /**
     * The empty default is replaced by the constructor's array.
     */
    String[] hasThisPermission= new String[]{};

    public Permission_class(String[] hasthisPermission,Runnable function, int requestCode) {
        this.hasThisPermission=hasthisPermission;
        this.func = function;
        this.requestCode = requestCode;
    }
    // Requests every missing permission at once, or runs func when none is missing
    public void check(Activity activity) {
        // Below API 23, permissions are granted at install time, so the action runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] missingPermissions=new String[]{};

            for (String s:hasThisPermission){
                boolean granted = ContextCompat.checkSelfPermission(activity,s) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    // Grows the array by one for each missing permission; with 2 of 3 missing it
                    // ends at length 2.
                    missingPermissions = Arrays.copyOf(missingPermissions, missingPermissions.length + 1);
                    missingPermissions[missingPermissions.length - 1] = s;
                }
            }

            if (missingPermissions.length>0)
                ActivityCompat.requestPermissions(activity, missingPermissions, requestCode);
            else
                func.run();
        } else {
            func.run();
        }
    }

    public void grantedPermission(Activity activity){
        // func may be null here, in which case only the toast is shown.
        if (func != null) {
            func.run();
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.toast_9) , Toast.LENGTH_SHORT).show();
    }

    public void notgrantedPermission(Activity activity){

        Toast.makeText(activity, activity.getResources().getString(R.string.toast_10) , Toast.LENGTH_SHORT).show();
    }

}
