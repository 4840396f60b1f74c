/*
 * Stand-in for the phone's media store (the system's gallery provider, part of the Android host
 * that Robolectric does not run). Registered under the "media" authority, it keeps the images the
 * app inserts as files in a temporary folder: insert gives a row and its Uri, the Uri opens the
 * file for writing and reading, query gives the row's _data path, and delete removes the rows and
 * files whose _data matches.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MediaStoreStandIn extends ContentProvider {

	private final Map<Long, File> rows = new TreeMap<Long, File>();
	private long nextId = 1;
	private File folder;

	@Override
	public boolean onCreate() {
		try {
			folder = Files.createTempDirectory("media").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		rows.put(id, new File(folder, id + "-" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = rows.get(ContentUris.parseId(uri));
		if (file == null) {
			throw new FileNotFoundException(uri.toString());
		}
		int flags = mode.contains("w") ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE : ParcelFileDescriptor.MODE_READ_ONLY;
		return ParcelFileDescriptor.open(file, flags);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only _data comes back, and projection, selection and sort order are ignored, while the
		// real provider honours them.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		File file = rows.get(ContentUris.parseId(uri));
		if (file != null) {
			cursor.addRow(new Object[] { file.getPath() });
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		for (Iterator<File> files = rows.values().iterator(); files.hasNext();) {
			File file = files.next();
			if (file.getPath().equals(selectionArgs[0])) {
				file.delete();
				files.remove();
				count++;
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Nothing changes here and 0 comes back, while the real media provider updates the
		// matching rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// The same type comes back for every Uri, while the real media provider gives each item
		// its own type.
		return "image/jpeg";
	}
}
