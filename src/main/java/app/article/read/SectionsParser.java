/*
 * Parses the sections XML into a list of ArticleSection groups with android.sax listeners along
 * the path groups/group/sections/section under the root element. The group's name and each
 * section's name, idsection, idteam, tornei, channel, url and thumb texts are trimmed into two
 * reused scratch objects. When a section ends, a copy of the scratch Section goes into the current
 * group's entries and the scratch fields are reset; when a group ends, a copy with its title and
 * entries enters the result and the scratch group gets a fresh list.
 */
package app.article.read;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.FragmentLoadTask;
import app.article.model.ArticleSection;
import app.article.model.Section;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SectionsParser {

	/**
	 * Null when parsing the cache; when set, cancellation is checked at the end of each group.
	 */
	public final FragmentLoadTask<?> task;
	public final InputStream inputStream;

	public SectionsParser(FragmentLoadTask<?> task,
			InputStream inputStream) {
		this.task = task;
		this.inputStream = inputStream;
	}

	public List<ArticleSection> parse() {
		final List<ArticleSection> sections = new ArrayList<>();
		final Section section = new Section();
		final ArticleSection group = new ArticleSection();

		// this is the entry point
		final RootElement root = new RootElement("tcc");
		final Element groups = root.getChild("groups");
		final Element groupElement = groups.getChild("group");
		final Element children = groupElement.getChild("sections");
		final Element entity = children.getChild("section");

		groupElement.setEndElementListener(new EndElementListener() {
			public void end() {
				if ((task != null) && task.isCancelled()) {
					// Throwing inside the listener stops Xml.parse at the next group end, so a
					// cancelled download is not parsed to the end.
					throw new RuntimeException("Task Canceled");
				}
				final ArticleSection copy = new ArticleSection();
				copy.title = group.title;
				// The copy takes the entries list itself, so a new list is assigned below rather
				// than clearing this one, which the stored group still holds.
				copy.entries = group.entries;
				sections.add(copy);
				group.title = null;
				group.entries = new ArrayList<>();
			}
		});

		groupElement.getChild("name")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						group.title = body.trim();
					}
				});

		// group consists of many sections
		entity.setEndElementListener(new EndElementListener() {
			public void end() {
				// Copying and then resetting means a section without, say, an idteam child gets
				// null rather than the previous section's value.
				final Section copy = new Section();
				copy.name = section.name;
				copy.sectionId = section.sectionId;
				copy.teamId = section.teamId;
				copy.tournaments = section.tournaments;
				copy.channel = section.channel;
				copy.url = section.url;
				copy.thumbUrl = section.thumbUrl;
				copy.selected = section.selected;
				group.entries.add(copy);
				section.name = null;
				section.sectionId = null;
				section.teamId = null;
				section.tournaments = null;
				section.channel = null;
				section.url = null;
				section.thumbUrl = null;
				section.selected = false;
			}
		});

		entity.getChild("name")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.name = body.trim();
					}
				});
		entity.getChild("idsection")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.sectionId = body.trim();
					}
				});
		entity.getChild("idteam")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.teamId = body.trim();
					}
				});
		entity.getChild("tornei")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.tournaments = body.trim();
					}
				});
		entity.getChild("channel")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.channel = body.trim();
					}
				});
		entity.getChild("url")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.url = body.trim();
					}
				});
		entity.getChild("thumb")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						section.thumbUrl = body.trim();
					}
				});

		try {
			// Parse
			Xml.parse(inputStream, Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (IOException e) {
			// IO and SAX errors become unchecked exceptions with a prefixed message, which the
			// background task reports and the cache load ignores.
			String msg = "Network error (" + e.getMessage() + ")";
			throw new RuntimeException(msg);
		} catch (SAXException e) {
			String msg = "Parse error (" + e.getMessage() + ")";
			throw new RuntimeException(msg);
		}
		// Groups come in document order; a feed with no group elements gives an empty list, which
		// keeps the download from replacing the cache.
		return sections;
	}
}
