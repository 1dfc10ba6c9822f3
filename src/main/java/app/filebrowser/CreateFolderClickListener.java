/*
 * Validates the name typed in the new-folder dialog and creates the folder inside
 * FileBrowserFragment.currentDir.
 */
package app.filebrowser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sytenia.s20launcher.R;

import java.io.File;

/**
 * OK of the new-folder dialog. An empty name or one already used in the folder shown is refused
 * with an error on the field and the dialog stays open; otherwise the folder is made, the dialog
 * closes and the listing is reloaded.
 */
public final class CreateFolderClickListener implements View.OnClickListener
{
    public final FileBrowserFragment fileBrowser;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public CreateFolderClickListener(FileBrowserFragment fB, EditText nameInput, AlertDialog dialog)
    {
        this.fileBrowser = fB;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The name is trimmed, so a name of only spaces counts as empty and " a " becomes "a".
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty())
        {
            nameInput.setError(fileBrowser.activity.getString(R.string.fb_error_folder_name));
            return;
        }
        File folder = new File(fileBrowser.currentDir, name);
        // exists() is true for a file of that name as well as for a folder.
        if (folder.exists())
        {
            nameInput.setError(fileBrowser.activity.getString(R.string.fb_error_folder_exists));
            return;
        }
        // mkdir fails, for example, when the folder shown is not writable; then a toast appears
        // and the dialog stays open, with no error on the field.
        if (!folder.mkdir())
        {
            Toast.makeText(fileBrowser.activity, fileBrowser.activity.getString(R.string.fb_error_folder_create), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog closes only here, so it stays open after every refused or failed attempt.
        dialog.dismiss();
        fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
    }
}
