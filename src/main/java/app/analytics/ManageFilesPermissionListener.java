/*
 * Button handler that sends the user to the system screen for granting all-files access and then
 * closes the dialog. The activity and request code come from an ActivityResultRequest, so the
 * result returns to that activity under that code.
 */
package app.analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.sytenia.s20launcher.R;

public final class ManageFilesPermissionListener implements DialogInterface.OnClickListener {
    public final ActivityResultRequest activityResultRequest;

    public ManageFilesPermissionListener(ActivityResultRequest activityResultRequest) {
        super();
        this.activityResultRequest = activityResultRequest;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityResultRequest request = this.activityResultRequest;
        // That settings action exists only from API R onward; on older versions a click does
        // nothing but cancel the dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                request.activity.startActivityForResult(intent, request.requestCode);
            }
            catch(Exception e) {
                Context context = request.activity;
                Toast.makeText(context, context.getString(R.string.galaxy_menu), Toast.LENGTH_SHORT).show();
            }
        }

        dialog.cancel();
    }
}
