/*
 * Parses the article XML from the articles API into a list of ArticleContent objects, using
 * Android's SAX element callbacks. parseArticles registers listeners on a tree rooted at "tcc" >
 * "articles" > "article". Each listener writes into one of a few shared mutable builders: the
 * article, a photo, an audio item, an external link and a related article. When an element closes,
 * its builder is copied into a new object, appended to its parent's list and reset. Parsing is one
 * pass over the stream from openStream(), so listeners fire in document order. Cancellation,
 * network and parse failures all end the call with a RuntimeException.
 */
package app.article.read;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.sax.TextElementListener;
import android.util.Xml;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaItem;
import app.media.feed.model.MediaTags;
import app.article.model.ArticleContent;
import app.article.model.ArticleSummary;
import app.article.model.LinkInfo;
import app.article.model.MediaLink;

/**
 * Parser for the article queries on the articles API.
 */
public class ArticleFeedParser extends ApiRequest {
	
	/**
	 * Creates a parser for the given feed URL and start offset.
	 */
	public ArticleFeedParser(String baseUrl, int offset) {
		
		// The base class receives the URL and offset unchanged; the offset later seeds each
		// article's position.
		super(baseUrl, offset);
		// With no task, the cancellation check in the article end listener is skipped, so this
		// parser always runs to the end of the document.
		this.task = null;
	}
	
	/**
	 * Creates a parser for an article query on the given network.
	 */
	public ArticleFeedParser(FragmentLoadTask<?> task, 
					   		 String network, String channel, String sectionId, String query, int offset) {
		
		// A channel, section or query value that is blank after trimming leaves its query
		// parameter out of the URL entirely.
		super(String.format("https://%s.articles.v1.feedapi.example/?charset=utf-8%s%s%s&start=%s",
							network,
							channel.trim().length() > 0 ? "&c=" + channel : "",
							sectionId.trim().length() > 0 ? "&s=" + sectionId : "",
							query.trim().length() > 0 ? "&q=" + query : "",
							offset),
			  offset);
		this.task = task;
	}
	
	/**
	 * Connect to the API and parse the article list contained within.
	 */
	public List<ArticleContent> parseArticles() {
		// The builders are final locals so the anonymous listeners can capture them. One instance
		// of each is reused for every matching element, which is why each end listener copies its
		// builder out before resetting it.
		final ArticleContent article = new ArticleContent();		// Temporary article building reference.
		final MediaTags photo = new MediaTags();					// Extra container for photos in the article.
		final MediaItem audioLink = new MediaItem();				// Extra container for audios in the article.
		final LinkInfo extLink = new LinkInfo();					// Extra container for external links in the article.
		final ArticleSummary articleRet = new ArticleSummary();		// Extra container for related articles linked in the current article.
		// Listeners are attached only along this path, so a document with a different root element
		// yields no callbacks and an empty list.
		final RootElement root = new RootElement("tcc");
		final List<ArticleContent> articles = new ArrayList<ArticleContent>();

		Element articlesChild = root.getChild("articles");
		Element articleChild = articlesChild.getChild("article");
		// Runs when an article element closes, after all of that article's child listeners,
		// including its related articles, have fired.
		articleChild.setEndElementListener(new EndElementListener() {
			
			public void end() {
				// Check for thread cancellation.
				if (null != task && task.isCancelled()) {
					
					// This unchecked exception escapes Xml.parse and is not caught by the
					// IOException or SAXException handlers below. It propagates out of
					// parseArticles, and the partly built list is never returned.
					throw new RuntimeException("Task Canceled");
				}
				
				// Update the article position with the current offset of the parser.
				article.position = articles.size() + ArticleFeedParser.this.offset;
				
				// Add the article found to the parsed items and reset the parser for a new one.
				ArticleContent copy = new ArticleContent();
				// With offset 20 and two articles already stored, the position set above is 22.
				// The copy takes the current lists by reference, so the reset below must assign
				// new lists rather than clear the old ones, or the stored article would lose its
				// items.
				copy.podcast = article.podcast;
				copy.position = article.position;
				copy.id = article.id;
				copy.publishDate = article.publishDate;
				copy.timeText = article.timeText;
				copy.dateText = article.dateText;
				copy.title = article.title;
				copy.html = article.html;
				copy.tag = article.tag;
				copy.colorCode = article.colorCode;
				copy.author = article.author;
				copy.sourceName = article.sourceName;
				copy.section = article.section;
				copy.source = article.source;
				copy.layout = article.layout;
				copy.typeFlags = article.typeFlags;
				copy.notificationFlag = article.notificationFlag;
				copy.url = article.url;
				copy.channelUrl = article.channelUrl;
				copy.imageUrl = article.imageUrl;
				copy.thumbUrl = article.thumbUrl;
				copy.mainImageUrl = article.mainImageUrl;
				copy.caption = article.caption;
				copy.mediaLinks = article.mediaLinks;
				copy.videos = article.videos;
				copy.audios = article.audios;
				copy.imageSources = article.imageSources;
				copy.subsections = article.subsections;
				copy.linkInfos = article.linkInfos;
				articles.add(copy);
				
				// These defaults are what the next article keeps for any element it lacks: "--:--"
				// and "" when there is no date element, and -1 when there is no recognised colour.
				article.podcast = false;
				article.position = -1;
				article.id = null;
				article.publishDate = null;
				article.timeText = "--:--";
				article.dateText = "";
				article.title = null;
				article.html = null;
				article.tag = null;
				article.colorCode = -1;
				article.author = null;
				article.sourceName = null;
				article.section = null;
				article.source = null;
				article.layout = null;
				article.typeFlags = null;
				article.notificationFlag = null;
				article.url = null;
				article.channelUrl = null;
				article.imageUrl = null;
				article.thumbUrl = null;
				article.mainImageUrl = null;
				article.caption = null;
				// New lists are created here because the previous ones now belong to the copy just
				// added.
				article.mediaLinks = new Vector<MediaLink>();
				article.videos = new Vector<MediaEntry>();
				article.audios = new Vector<MediaItem>();
				article.imageSources = new Vector<MediaTags>();
				article.subsections =  new Vector<ArticleSummary>();
				article.linkInfos =  new Vector<LinkInfo>();
				
				// The audio builder is reset only here, at the end of the article, and not between
				// items of the same article. The photo and external-link builders are also reset
				// as each of their items closes.
				photo.clear();
				audioLink.reset();
				extLink.title = null;
				extLink.url = null;
				extLink.thumbUrl = null;
				extLink.type = null;
			}
		});
		
		/* Read other article attributes */
		
		articleChild.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The id is stored untrimmed, unlike most text fields here.
				article.id = body;
			}
		});
		articleChild.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.title = body.trim();
				// The check ignores case because both sides are upper-cased first. A title with
				// either marker counts as a podcast.
				article.podcast = article.title.toUpperCase(Locale.getDefault()).contains("TMW RADIO") ||
									article.title.toUpperCase(Locale.getDefault()).contains("TMWRADIO");
			}
		});
		articleChild.getChild("date").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// Pads the raw text with zeros until it ends in "00": a body ending in "5" gains
				// two zeros, one ending in "50" gains one, and one already ending in "00" is
				// unchanged. An empty body becomes "00".
				while (!body.endsWith("00")) {
					body += "0";
				}
				try {
					// The pattern comes from the article's own fullDateFormat. A ParseException is
					// rethrown below as a RuntimeException, which, like cancellation, ends the
					// whole parse.
					Date date = article.publishDate = article.fullDateFormat.parse(body.trim());
					article.timeText = article.timeFormat.format(date);
					Calendar today = Calendar.getInstance();
					Calendar day = Calendar.getInstance();
					day.setTime(article.publishDate);
					
					// Only the year is compared with the current clock. Dates from another year
					// use the longer dateFormat, and dates from this year use shortDateFormat.
					if (today.get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
						article.dateText = article.dateFormat.format(article.publishDate);				
					}
					else {
						article.dateText = article.shortDateFormat.format(article.publishDate);
					}					
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});
		articleChild.getChild("text").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The HTML body is kept exactly as received, whitespace included.
				article.html = body;
				// Any tag is cleared whenever the text arrives.
				article.tag = null;
			}
		});
		articleChild.getChild("color").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// These are separate ifs that compare without case, and the colour lists do not
				// overlap, so at most one branch matches. An unlisted colour leaves colorCode as
				// it was, which is -1 after a reset.
				if (body.toUpperCase().equals("990000") || body.toUpperCase().equals("FF0000")) {
					article.colorCode = 1;
				}
				if (body.toUpperCase().equals("2D8930") || body.toUpperCase().equals("008000")) {
					article.colorCode = 2;
				}
				if (body.toUpperCase().equals("0000FF")) {
					article.colorCode = 3;
				}
				if (body.toUpperCase().equals("FF9900")) {
					article.colorCode = 5;
				}
				if (body.toUpperCase().equals("ED078B") || body.toUpperCase().equals("FF00FF")) {
					article.colorCode = 4;
				}
			}
		});
		articleChild.getChild("author").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.author = body.trim();
			}
		});
		articleChild.getChild("source").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.sourceName = body.trim();
			}
		});
		articleChild.getChild("section").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.section = body.trim();
			}
		});
		// The flag_media element fills source, not sourceName; sourceName comes from the source
		// element above.
		articleChild.getChild("flag_media").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.source = body.trim();
			}
		});
		articleChild.getChild("flag_tipo").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.typeFlags = body.trim();
			}
		});
		articleChild.getChild("flag_notifiche").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.notificationFlag = body.trim();
			}
		});
		articleChild.getChild("flag_html").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The flag_html element is the only input for layout.
				article.layout = body.trim();
			}
		});

		articleChild.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.url = body.trim();
			}
		});
		articleChild.getChild("url_canale").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.channelUrl = body.trim();
			}
		});
		// The three thumbnail elements map to imageUrl, thumbUrl and mainImageUrl, in that order,
		// and are stored untrimmed.
		articleChild.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.imageUrl = body;
			}
		});
		articleChild.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.thumbUrl = body;
			}
		});
		articleChild.getChild("thumb3").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				article.mainImageUrl = body;
			}
		});

		/* Read a media link */

		articleChild.getChild("links").getChild("link").setTextElementListener(new TextElementListener() {

			// Holds the url attribute between start and end of the same link. If the attribute is
			// absent, SAX getValue returns null and the MediaLink receives null.
			public String source = "";
			/* Keep the link's url attribute for the end of its text. */
			public void start(Attributes attributes) {
				
				source = attributes.getValue("url");
			}
			public void end(final String body) {
				// The link's text content becomes the first MediaLink argument, and the remembered
				// url attribute the second.
				article.mediaLinks.add(new MediaLink(body, source));
			}
		});

		// Each closing source tag adds a new LinkInfo built from the current extLink values, then
		// clears them for the next source.
		articleChild.getChild("sources").getChild("source").setEndElementListener(new EndElementListener() {
			
			public void end() {
				LinkInfo copy = new LinkInfo();
				copy.title = extLink.title;
				copy.url = extLink.url;
				copy.thumbUrl = extLink.thumbUrl;
				copy.type = extLink.type;
				article.linkInfos.add(copy);
				extLink.title = null;
				extLink.url = null;
				extLink.thumbUrl = null;
				extLink.type = null;
			}
		});
		articleChild.getChild("sources").getChild("source").getChild("id").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The source's id element is stored as the link title.
				extLink.title = body.trim();
			}
		});
		articleChild.getChild("sources").getChild("source").getChild("type").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The type is kept untrimmed, unlike the other source fields.
				extLink.type = body;
			}
		});
		articleChild.getChild("sources").getChild("source").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				extLink.thumbUrl = body.trim();
			}
		});
		articleChild.getChild("sources").getChild("source").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				extLink.url = body.trim();
			}
		});
		
		/* Read a media item */


		articleChild.getChild("media").getChild("video").setStartElementListener(new StartElementListener() {
			
			public void start(Attributes attributes) {
				// A video is read entirely from its attributes at start, since no text is needed.
				// A source of "youtube" gives kind 1 and "mp4" gives kind 2; the match is
				// case-sensitive, and any other source adds nothing.
				if(attributes.getValue("source").equals("youtube")){
					article.videos.add(new MediaEntry(1, attributes.getValue("id") , attributes.getValue("url"), attributes.getValue("thumb")));
				}
				if(attributes.getValue("source").equals("mp4")){
					article.videos.add(new MediaEntry(2, attributes.getValue("id") , attributes.getValue("url"), attributes.getValue("thumb")));
				}
			}
		});
		
		// The same photo builder fills every photo of an article and is cleared as each photo closes.
		articleChild.getChild("media").getChild("photo").setEndElementListener(new EndElementListener() {
			
			public void end() {
				article.imageSources.add(photo.copy());
				photo.clear();
			}
		});
		articleChild.getChild("media").getChild("photo").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				photo.imageUrl = body;
			}
		});
		articleChild.getChild("media").getChild("photo").getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				photo.thumbUrl = body;
			}
		});
		articleChild.getChild("media").getChild("photo").getChild("description").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				photo.description = body.trim();
			}
		});
		

		articleChild.getChild("media").getChild("audio").setEndElementListener(new EndElementListener() {
			
			public void end() {
				// Because audioLink is not reset here, a second audio in the same article that
				// omits, for example, its thumb element keeps the value set by the first audio.
				article.audios.add(audioLink.copy());
			}
		});
		articleChild.getChild("media").getChild("audio").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				audioLink.setAudioUrl(body);
			}
		});
		articleChild.getChild("media").getChild("audio").getChild("source").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// An exact, case-sensitive match on "tmwradio" sets position 2, and any other
				// value sets 1. An audio with no source element keeps the previous value.
				if(body.equals("tmwradio")){
					audioLink.position = 2;
				}
				else{
					audioLink.position = 1;
				}
			}
		});
		articleChild.getChild("media").getChild("audio").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				audioLink.setThumbUrl(body);
			}
		});
		articleChild.getChild("media").getChild("audio").getChild("description").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The description is stored untrimmed as the subtitle.
				audioLink.subtitle = body;
			}
		});
		
		
		// Related articles are nested inside the current article and are added to its
		// subsections list. That list is handed over when the outer article closes.
		Element articlesRet = articleChild.getChild("related");
		Element articleRetC = articlesRet.getChild("article");
		// SAX nesting guarantees that this fires before the enclosing article's end listener, so
		// the outer article's subsections list is still the live one when this adds to it.
		articleRetC.setEndElementListener(new EndElementListener() {
			
			public void end() {
				
				// The related article position is its index in the related list.
				articleRet.position = article.subsections.size();
				
				// Add the article found to the related items and reset the parser for a new one.
				ArticleSummary copy = new ArticleSummary();
				// The position is read before the add, so it is zero-based: the third related
				// article of an article gets position 2.
				copy.position = articleRet.position;
				copy.id = articleRet.id;
				copy.publishDate = articleRet.publishDate;
				copy.timeText = articleRet.timeText;
				copy.dateText = articleRet.dateText;
				copy.title = articleRet.title;
				copy.tag = articleRet.tag;
				copy.summary = articleRet.summary;
				copy.category = articleRet.category;
				copy.section = articleRet.section;
				copy.source = articleRet.source;
				copy.typeFlags = articleRet.typeFlags;
				copy.layout = articleRet.layout;
				copy.notificationFlag = articleRet.notificationFlag;
				copy.pageUrl = articleRet.pageUrl;
				copy.url = articleRet.url;
				copy.thumbUrl = articleRet.thumbUrl;
				// No listener in this method adds to articleRet's lists, so after the first reset
				// each related summary carries empty lists.
				copy.mediaLinks = articleRet.mediaLinks;
				copy.videos = articleRet.videos;
				copy.audios = articleRet.audios;
				copy.imageSources = articleRet.imageSources;
				copy.subsections = articleRet.subsections;
				// The summary goes into the outer article's list, not into the returned articles
				// list.
				article.subsections.add(copy);
				
				articleRet.position = -1;
				articleRet.id = null;
				articleRet.publishDate = null;
				articleRet.timeText = "--:--";
				articleRet.dateText = "";
				articleRet.title = null;
				articleRet.tag = null;
				articleRet.summary = null;
				articleRet.category = null;
				articleRet.section = null;
				articleRet.source = null;
				articleRet.typeFlags = null;
				articleRet.layout = null;
				articleRet.notificationFlag = null;
				articleRet.pageUrl = null;
				articleRet.url = null;
				articleRet.thumbUrl = null;
				// Fresh lists are assigned so the stored summary keeps its own lists.
				articleRet.mediaLinks = new Vector<>();
				articleRet.videos = new Vector<>();
				articleRet.audios = new Vector<>();
				articleRet.imageSources = new Vector<>();
				articleRet.subsections = new Vector<>();
			}
		});
		
		/* Read other article attributes */
		
		articleRetC.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// Like the outer id, this id is stored untrimmed.
				articleRet.id = body;
			}
		});
		articleRetC.getChild("date").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// Uses the same zero padding and year-based date text as the outer article's date
				// listener, but with the related article's formats.
				while (!body.endsWith("00")) {
					body += "0";
				}
				try {
					Date date = articleRet.publishDate = articleRet.fullDateFormat.parse(body.trim());
					articleRet.timeText = articleRet.timeFormat.format(date);
					Calendar today = Calendar.getInstance();
					Calendar day = Calendar.getInstance();
					day.setTime(articleRet.publishDate);
					
					if (today.get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
						articleRet.dateText = articleRet.dateFormat.format(articleRet.publishDate);				
					}
					else {
						articleRet.dateText = articleRet.shortDateFormat.format(articleRet.publishDate);
					}					
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});
		
		articleRetC.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// Unlike the outer title, no podcast check is made for related articles.
				articleRet.title = body.trim();
			}
		});
		articleRetC.getChild("section").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				articleRet.section = body.trim();
			}
		});
		articleRetC.getChild("flag_media").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// As for the outer article, flag_media fills source.
				articleRet.source = body.trim();
			}
		});
		articleRetC.getChild("flag_tipo").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				articleRet.typeFlags = body.trim();
			}
		});
		articleRetC.getChild("flag_notifiche").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				articleRet.notificationFlag = body.trim();
			}
		});
		articleRetC.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// Only thumb2 is read for related articles, and it is stored untrimmed.
				articleRet.thumbUrl = body;
			}
		});
		articleRetC.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				// The url element fills pageUrl. The url field of a related summary is only ever
				// reset to null here.
				articleRet.pageUrl = body.trim();
			}
		});
		// Start XML parsing
		try {
			// Encoding is fixed to UTF-8 regardless of the response. All listeners run
			// synchronously inside this call, so the list is complete when it returns.
			Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (IOException e) {
			
			// Stream failures are rethrown unchecked, with the request URL and the original
			// message.
			throw new RuntimeException("Network error: " + getUrl() + "(" + e.getMessage() + ")");
		} catch (SAXException e) {
			
			// Malformed XML is reported the same way but labelled as a parse error.
			throw new RuntimeException("Parse error: " + getUrl() + "(" + e.getMessage() + ")");
		}
		// The list is empty if the document contains no article elements.
		return articles;
	}
	
	/**
	 * Null when the URL-only constructor is used. It is checked once per article end, not on every
	 * element.
	 */
	public final FragmentLoadTask<?> task;	// For cancellation checking.
}
