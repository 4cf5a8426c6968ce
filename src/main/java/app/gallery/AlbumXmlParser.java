package app.gallery;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.media.feed.model.MediaDetail;
import app.match.row.Item;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the album feed (tmw > albums > album) into one MediaDetail per album element.
 */
public class AlbumXmlParser extends ApiRequest {

	/** Used as a reference to determine if the Task is cancelled. */
	public final FragmentLoadTask<ArrayList<Item>> task;

	public AlbumXmlParser(FragmentLoadTask<ArrayList<Item>> task, String xmrlUrl, int offset) {
		super(xmrlUrl, offset);
		this.task = task;
	}

	/**
	 * The method consist of executing the parse of the albums by analyzing the structure,
	 * the list of albums in the root element is filled in when the listeners are invoked.
	 * @return the list of albums.
	 */
	public ArrayList<Item> parseAlbums()
	{
		// One scratch object collects the fields of the current album. Each album end copies it
		// into a new MediaDetail and resets every field, so values from one album never carry into
		// the next.
		final MediaDetail detail = new MediaDetail();
		RootElement root = new RootElement("tmw");
		final ArrayList<Item> albums = new ArrayList<>();

		Element albumE = root.getChild("albums").getChild("album");

		albumE.setEndElementListener(new EndElementListener() {
			public void end() {
				// Throwing here aborts Xml.parse partway through the document. The catch below
				// turns this into a parse error.
				if (task != null && task.isCancelled()) {
					throw new RuntimeException("Task Canceled");
				}
				// The index counts across pages. For example, the third album of a page starting
				// at 40 gets index 42.
				detail.index = albums.size() + offset;
				MediaDetail copy = new MediaDetail();
				copy.index = detail.index;
				copy.id = detail.id;
				copy.startDate = detail.startDate;
				copy.endDate = detail.endDate;
				copy.title = detail.title;
				copy.prefix = detail.prefix;
				copy.suffix = detail.suffix;
				copy.total = detail.total;
				copy.thumbUrl = detail.thumbUrl;
				albums.add(copy);
				detail.index = -1;
				detail.id = null;
				detail.startDate = null;
				detail.title = null;
				detail.endDate = null;
				detail.title = null;
				detail.prefix = "";
				detail.suffix = "";
				detail.total = 0;
				detail.thumbUrl = null;
			}
		});

		albumE.getChild("id").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				detail.id = body;
			}
		});

		albumE.getChild("title").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				detail.title = body.trim();
				// a bracketed part of the title becomes the suffix, the rest the prefix
				Matcher matcher = Pattern.compile("\\[(.*)\\]").matcher(detail.title);
				if (matcher.find()) {
					// The prefix is the text before "[" joined with the text after "]". For
					// example, "Roma [Day 3] photos" gives prefix "Roma  photos" and suffix "Day
					// 3".
					detail.prefix = detail.title.substring(0, detail.title.indexOf("["));
					detail.prefix = detail.prefix + detail.title.substring(detail.title.indexOf("]") + 1, detail.title.length());
					detail.suffix = matcher.group(1);
				} else {
					detail.prefix = detail.title;
					detail.suffix = "";
				}
			}
		});

		albumE.getChild("total").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// A total that is not numeric throws and aborts the whole page.
				detail.total = Integer.parseInt(body);
			}
		});

		albumE.getChild("date").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// pad with zeros until the value ends with "00"
				while (!body.endsWith("00")) {
					body = body + "0";
				}
				try {
					// A date that dateTimeFormat cannot parse aborts the whole page, not just this
					// album. An empty value is padded to "00" before parsing.
					detail.startDate = MediaDetail.dateTimeFormat.parse(body.trim());
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});

		albumE.getChild("update").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// pad with zeros until the value ends with "00"
				while (!body.endsWith("00")) {
					body = body + "0";
				}
				try {
					detail.endDate = MediaDetail.dateTimeFormat.parse(body.trim());
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});

		albumE.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				detail.thumbUrl = body;
			}
		});

		try (InputStream in = openStream())
		{
			// The feed is read as ISO-8859-1, matching charset=iso-8859-1 in the request URL.
			Xml.parse(in, Xml.Encoding.ISO_8859_1, root.getContentHandler());
		}
		catch (Exception e)
		{
			// Every failure, including cancellation, becomes one RuntimeException naming the URL.
			// doInBackground catches it and returns null.
			throw new RuntimeException("Parse error: " + getUrl());
		}
		return albums;
	}
}
