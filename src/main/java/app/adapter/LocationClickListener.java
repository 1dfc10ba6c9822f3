/*
 * Acts on a tap in the locations list by the row's title: "Desktop" shows the set-home control,
 * the folder titles open a fixed directory in the browser's folder view with its icon and path
 * label, and "More Apps" opens a store page. Whatever the title, the browser's title text is set
 * to it afterwards.
 */
package app.adapter;

import app.util.AppUtils;
import app.filebrowser.FileBrowserFragment;
import com.sytenia.s20launcher.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

public final class LocationClickListener implements View.OnClickListener {
	public final LocationAdapter.LocationViewHolder holder;
	public final LocationAdapter adapter;

	public LocationClickListener(final LocationAdapter adapter, final
	LocationAdapter.LocationViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(final View view) {
		// The position is read at click time, so a moved row still maps to its own entry; a row
		// without a position yet (-1, while the list is laid out) ignores the tap.
		if (holder.getAbsoluteAdapterPosition() < 0) return;
		final String title = adapter.items.get(holder.getAbsoluteAdapterPosition()).title;
		final FileBrowserFragment ff = adapter.browser;

		// Titles are compared as exact English strings; a title with no case, or a localized one,
		// falls through and only sets the title text.
		switch (title) {
			case "Desktop": {
				ff.setHomeVisible(true);
				ff.rootView.findViewById(R.id.set_home).setVisibility(View.VISIBLE);
			}
			break;
			case "Documents": {
				// Each folder case switches to the folder view first, then loads the directory and
				// sets the icon and path label.
				ff.showFolderView();

				// Paths under the external storage directory (/sdcard).
				String document_path = Environment.getExternalStorageDirectory() + "/Documents";
				ff.loadFolderContents(new File(document_path), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
				ff.pathLabel.setText(new File(document_path).getAbsolutePath());
			}
			break;
			case "Trash": {
				ff.showFolderView();

				// This is the same folder name FileOpenListener checks for to label trash paths;
				// the label shows the localized trash name rather than the path.
				String trash_path = Environment.getExternalStorageDirectory() + "/.Launcher Trash";
				ff.loadFolderContents(new File(trash_path), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_delete_directory_rounded);
				ff.pathLabel.setText(ff.activity.getString(R.string.trash));
			}
			break;
			case "Images": {
				ff.showFolderView();

				String image_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
				ff.loadFolderContents(new File(image_path), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
				ff.pathLabel.setText(new File(image_path).getAbsolutePath());
			}
			break;
			case "Audio": {
				ff.showFolderView();

				// AppUtils supplies the music directory instead of a path built here; it is called
				// once to load and once for the label.
				ff.loadFolderContents(AppUtils.getMusicDirectory(), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
				ff.pathLabel.setText(AppUtils.getMusicDirectory().getAbsolutePath());
			}
			break;
			case "Videos": {
				ff.showFolderView();

				String video_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES;
				ff.loadFolderContents(new File(video_path), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
				ff.pathLabel.setText(new File(video_path).getAbsolutePath());
			}
			break;
			case "Downloads": {
				ff.showFolderView();

				String download_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
				ff.loadFolderContents(new File(download_path), null);
				ff.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
				ff.pathLabel.setText(new File(download_path).getAbsolutePath());
			}
			break;
			case "More Apps":
				// Falls back to the store app's URI scheme when no browser handles the web link
				try {
					// The web link is tried first; if starting it throws, the store scheme is
					// tried, and if that also throws a not-found message is shown.
					ff.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https" +
							"://play.google.com/store/apps/developer?id=Example+Studio")));
				} catch (Exception webError) {
					try {
						ff.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								"market://developer?id=Example+Studio")));
					} catch (final Exception marketError) {
						AppUtils.showMessage(ff.activity, R.string.not_found);
					}
				}
				break;
		}

		// Runs after every case, including "More Apps" and unmatched titles.
		ff.titleText.setText(title);
	}
}
