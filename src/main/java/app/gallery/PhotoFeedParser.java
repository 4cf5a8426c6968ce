/*
 * Downloads the photo feed of one gallery and turns each tmw/photos/photo element into a
 * MediaTags. SAX listeners on the photo's children fill one shared item. When each photo ends, the
 * parser checks whether the owning GalleryLoadTask was cancelled, then appends a copy and clears
 * the shared item. The response is decoded as ISO-8859-1, and any failure, cancellation included,
 * is rethrown as "Parse error" with the URL.
 */
package app.gallery;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.media.feed.model.MediaTags;

import java.util.ArrayList;
import java.util.List;

public class PhotoFeedParser extends ApiRequest {
	
	/**
	 * May be null, in which case parse never stops early.
	 */
	public final GalleryFragment.GalleryLoadTask task;
	
	public PhotoFeedParser(GalleryFragment.GalleryLoadTask task, String baseUrl) {
		super(baseUrl, 0);
		this.task = task;
	}
	
	public List<MediaTags> parse() {
		
		final MediaTags item = new MediaTags();
		RootElement root = new RootElement("tmw");
		final List<MediaTags> list = new ArrayList<MediaTags>();

		Element header = root.getChild("photos").getChild("photo");
		header.setEndElementListener(new EndElementListener(){
			public void end() {
				if(task != null && task.isCancelled()) {
					throw new RuntimeException("Task Canceled");
				}
				// Copy first, then clear, so the list never holds the instance still being filled.
				list.add(item.copy());
				item.clear();
			}
		});
		
		// Tags id, album and description fill the fields of the same name, thumb1 fills
		// imageUrl, thumb2 thumbUrl and thumb3 url. GalleryAdapter draws thumbUrl.
		header.getChild("id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// id is stored as received, while album and description are trimmed.
				item.id = body;
			}
		});
		header.getChild("album").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				item.album = body.trim();
			}
		});
		header.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				item.description = body.trim();
			}
		});

        header.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                item.imageUrl = body;
            }
        });

        header.getChild("thumbs").getChild("thumb2").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                item.thumbUrl = body;
            }
        });

        header.getChild("thumbs").getChild("thumb3").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                item.url = body;
            }
        });

		try {
			Xml.parse(this.openStream(), Xml.Encoding.ISO_8859_1, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException("Parse error: " + getUrl());
		}
		// Photos keep feed order; a feed without photo elements gives an empty list.
		return list;
	}
	
}
