/*
 * Downloads and parses the XML list of push channels for one channel type, turning it into a flat
 * list of group header items and channel items. The constructor builds the request address from
 * host and type. parseChannels picks the PushChannel subclass for that type, registers SAX
 * listeners and parses the response stream. Child listeners fill one shared scratch channel. When
 * each notification element ends, a filled copy is stored and the scratch is reset, so items keep
 * document order.
 */
package d.e.a.a.notifications;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.article.read.ArticleTopSection;
import app.live.model.LiveEventFilter;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.radio.RadioStartTrigger;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ChannelXmlParser extends ApiRequest {
	public final FragmentLoadTask<ArrayList<Item>> task;
	public final String type;
	public final ArrayList<String> allowedTypes;

	public ChannelXmlParser(FragmentLoadTask<ArrayList<Item>> task, String host, ArrayList<String> allowedTypes, String type) {
		// The host becomes a subdomain and the type a query value; the query also asks for XML
		// output and thumbnails of size 100.
		super(String.format("https://%s.push.v1.api.example/?action=availables&thumbsize=100&output=xml&type=%s", host, type), 0);
		this.task = task;
		this.allowedTypes = allowedTypes;
		this.type = type;
	}

	public ArrayList<Item> parseChannels() {
		final ArrayList<Item> items = new ArrayList<>();
		PushChannel channel = null;
		// "radio" and "rbn" both produce radio channels. Any other unlisted type leaves channel
		// null, and an empty list is returned without a request.
		if (type.equals("radio") || type.equals("rbn"))
			channel = new RadioStartTrigger();
		else if (type.equals("live"))
			channel = new LiveEventFilter();
		else if (type.equals("article"))
			channel = new ArticleTopSection();

		if (channel != null)
		{
			final PushChannel current = channel;
			RootElement root = new RootElement("tcc");
			// Only elements on the path tcc/gruppi/gruppo/notifiche/notifica are read; everything
			// else is ignored.
			Element groups = root.getChild("gruppi");
			Element group = groups.getChild("gruppo");
			Element notifications = group.getChild("notifiche");
			Element notification = notifications.getChild("notifica");

			// Each group name adds a DatedItem header when it closes. A header comes before its
			// channels only if nome precedes notifiche in the document.
			group.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					items.add(new DatedItem(body));
				}
			});

			notification.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					// The exception leaves Xml.parse and parseChannels uncaught here; the load
					// task's catch reports it and returns null.
					if (task != null && task.isCancelled()) {
						throw new RuntimeException("Task Canceled");
					}

					// keep only the channel types contained in allowedTypes as selection
					String[] selected = current.types.split(",");
					ArrayList<String> filtered = new ArrayList<>();
					for (String sel : selected) {
						if (allowedTypes.contains(sel)) {
							filtered.add(sel);
						}
					}
					current.setSelection(TextUtils.join(",", filtered));

					// copy() supplies a new instance of the matching subclass, and every field is
					// copied by hand. The scratch is then cleared so a notification with a missing
					// child cannot inherit the previous one's value.
					PushChannel copy = current.copy();
					copy.flags = current.flags;
					copy.title = current.title;
					copy.types = current.types;
					copy.selection = current.selection;
					copy.thumbUrl = current.thumbUrl;
					copy.description = current.description;
					copy.loading = current.loading;
					items.add(copy);
					current.flags = 0;
					current.title = null;
					current.types = null;
					current.selection = null;
					current.thumbUrl = null;
					current.description = null;
					current.loading = false;
				}
			});

			notification.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.title = body.trim();
				}
			});

			notification.getChild("tipi").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.types = body.trim();
				}
			});

			notification.getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.thumbUrl = body.trim();
				}
			});

			notification.getChild("desc").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					current.description = body.trim();
				}
			});

			try {
				// IO and SAX failures are rewrapped as unchecked exceptions whose message carries
				// the cause; the load task reports them.
				Xml.parse(this.openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (IOException e) {
				throw new RuntimeException("Network error (" + e.getMessage() + ")");
			} catch (SAXException e) {
				throw new RuntimeException("Parse error (" + e.getMessage() + ")");
			}
		}
		return items;
	}
}
