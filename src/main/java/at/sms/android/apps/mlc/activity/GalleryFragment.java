/*
 * newInstance puts the multimedia id in the arguments and also keeps the object itself. onCreate
 * loads the row by id only when that object is missing, as in a fragment recreated by the system.
 * The view shows whatever the held object contains. update writes new bytes and the failure flag
 * into that same object and refreshes the view when one exists.
 */
package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.FeedEntryImagesPagerItemView;

/**
 * One gallery page for any multimedia (feed or product): spinner, failed image or the image.
 * Only the id goes into the arguments; a recreated fragment reads the row again.
 */
public class GalleryFragment extends Fragment {
	/**
	 * Argument key for the multimedia id, read back only in onCreate.
	 */
	private static final String ARGUMENT_ID = "multimedia_id";

	private Multimedia multimedia;
	/**
	 * Null between onDestroyView and the next onCreateView, so update can run while no view
	 * exists.
	 */
	private FeedEntryImagesPagerItemView view;

	public static GalleryFragment newInstance(Multimedia multimedia) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_ID, multimedia.getId());
		fragment.setArguments(arguments);
		fragment.multimedia = multimedia;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an instance built by newInstance has the object here; a recreated one has null and
		// reloads the row from the stored id.
		if (multimedia == null) {
			multimedia = MultimediasDb.getMultimedia(getArguments().getInt(ARGUMENT_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (FeedEntryImagesPagerItemView) inflater.inflate(R.layout.gallery_item, container, false);
		view.setMultimedia(multimedia);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

	/**
	 * The change is kept on the held object, so a view created later shows it too. Nothing happens
	 * when the row could not be loaded.
	 */
	public void update(byte[] data, boolean downloadFailed) {
		if (multimedia != null) {
			multimedia.setData(data);
			multimedia.setDownloadFailed(downloadFailed);
			if (view != null) {
				view.setMultimedia(multimedia);
			}
		}
	}
}
