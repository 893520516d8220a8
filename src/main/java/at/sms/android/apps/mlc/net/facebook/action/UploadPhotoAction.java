/*
 * Uploads image bytes to the user's photos with a caption built from a feed or a product. The
 * caption is its header, a newline, and its description reduced to plain text.
 */
package at.sms.android.apps.mlc.net.facebook.action;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.db.dto.Product;

public class UploadPhotoAction extends AsyncFacebookAction {

	private String text = null;
	private byte[] image = null;

	public UploadPhotoAction(Feed feed, byte[] image) {
		this.image = image;

		String description = stripHtml(feed.getDescription());
		this.text = feed.getHeader() + "\n" + description;
	}

	public UploadPhotoAction(Product product, byte[] image) {
		this.image = image;

		String description = stripHtml(product.getDescription());
		this.text = product.getHeader() + "\n" + description;
	}

	@Override
	public String getUrl() {
		return "me/photos";
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putByteArray("picture", image);
		params.putString("name", text);
		return params;
	}
	/**
	 * Removes each <style ...>...</style> block, turns each <li> into a line break plus dash, and
	 * lets Html.fromHtml drop the remaining tags. An unclosed <style stops the loop and leaves
	 * that text to fromHtml. A null description throws on the first indexOf.
	 */
	private String stripHtml(String html) {

		// Remove style block
		int indexStart = html.indexOf("<style");
		while (indexStart != -1) {
			int indexEnd = html.indexOf("</style>", indexStart);

			if (indexEnd == -1) {
				break;
			} else {
				html = html.substring(0, indexStart) + html.substring(indexEnd + "</style>".length());
			}

			// Searching again from the start works because the removed block is gone and the later
			// text has shifted into its place.
			indexStart = html.indexOf("<style");
		}

		// Replace list
		html = html.replace("<li>", "<br> - ");
		// After the replacement, <ul><li>A</ul> becomes <ul><br> - A</ul>, so each list item
		// starts on a new line with a dash.
		Spanned spanned = Html.fromHtml(html);

		return spanned.toString();
	}

}
