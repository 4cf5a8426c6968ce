package app.article.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.tcc.android.tuttoseried.R;

import app.ads.base.QuoteBorderSpan;
import app.match.row.Item;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaItem;
import app.media.feed.model.MediaTags;
import d.e.a.a.tournament.model.Game;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Article model that turns its html into styled text and moves recognised media links out of
 * mediaLinks into the audio and video lists. It also serves as the image getter for Html.fromHtml.
 */
public class ArticleContent extends Item implements Html.ImageGetter {
	public String url, notificationFlag, typeFlags, id, author, thumbUrl, section;
	public String sourceName, title;
	public String source, layout;
	public String imageUrl, caption, tag;
	public String mainImageUrl, channelUrl;
	public String html;

	public Bitmap image;
	public Date publishDate;
	public final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	public final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"dd MMM", Locale.getDefault());
	public final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd MMM yyyy", Locale.getDefault());

	public boolean podcast = false;
	public int position = -1;

	public String timeText = "--:--";
	public String dateText = "";
	public int colorCode = -1;
	public CharSequence htmlText;

	public List<MediaLink> mediaLinks = new Vector<MediaLink>();
	public List<MediaEntry> videos = new Vector<MediaEntry>();
	public List<MediaTags> imageSources = new Vector<MediaTags>();
	public List<MediaItem> audios = new Vector<MediaItem>();
	// link ad altro articolo
	public List<ArticleSummary> subsections = new Vector<ArticleSummary>();
	// link ad altra pagina pdf o web
	public List<LinkInfo> linkInfos = new Vector<LinkInfo>();
	public List<Game> blocks = new Vector<Game>();

	/**
	 * Runs only once. If htmlText is already set, or html is null, it returns htmlText and leaves
	 * mediaLinks untouched. Media extraction happens in the same call, so it also runs once.
	 */
	public CharSequence parseContent() {
		if (htmlText == null && html != null) {
			// A null or empty layout counts as "0": plain text whose newlines become <br>.
			String content = layout != null && !layout.equals("") ? layout : "0";
			if (content.equals("0")) {
				// string without html taglines
				htmlText = Html.fromHtml(html.replaceAll("[\n]", "<br>"), this,
						null);
			} else {
				// text field has tagline paragraph <p>

				// remove \t
				String s = html.replace("\t", "");
				// replace paragraph tags with line breaks
				s = s.replaceAll("<p[^>]*?>", "").replace("</p>", "<br><br>");
				// remove trailing <br>
				s = s.replaceAll("<br><br>$", "");

				// Example: "<p>A</p><p>B</p>" becomes "A<br><br>B" once the trailing pair of
				// breaks is stripped.
				htmlText = Html.fromHtml(s, this, null);
			}

			// excluded media url
			List<MediaLink> excluded = new Vector<MediaLink>();
			// The checks below are independent rather than else-if, so one link can yield several
			// entries and be added to excluded more than once. Each url must be non-null here.
			for (MediaLink mediaLink : mediaLinks) {
				// audio
				if (mediaLink.url.contains(".mp3")) {
					String wrp = Uri.parse(mediaLink.url).getQueryParameter(
							"tmwradio");
					MediaItem audio = new MediaItem();
					// The tmwradio parameter selects position 2 whenever it is present, with any
					// value; without it, position is 1.
					if (wrp != null) {
						audio.position = 2;
					} else {
						audio.position = 1;
					}
					audio.setAudioUrl(mediaLink.url);
					// replace swaps every occurrence, so "real" and "mp3" anywhere in the url are
					// rewritten, not just the file part.
					if (mediaLink.url.contains("real")) {
						audio.setThumbUrl(mediaLink.url.replace("real", "thumb1")
								.replace("mp3", "jpeg"));
					}
					audio.subtitle = mediaLink.title;
					audios.add(audio);
					// exclude from links into html text
					excluded.add(mediaLink);
				}
				// video from mp4
				if (mediaLink.url.contains("media-video.cdn.example")) {
					// url thumb cover
					MediaEntry media = new MediaEntry();
					media.kind = 2;
					// load the mp4 from web resource
					media.setUrl(mediaLink.url);
					// url cover
					if (mediaLink.url.contains("water1")) {
						String thumbUrl = mediaLink.url
								.replace("water1", "thumb1").replace("mp4",
										"jpeg");
						media.setThumbUrl(thumbUrl);
					}
					media.description = mediaLink.title;
					videos.add(media);
					// exclude from links into html text
					excluded.add(mediaLink);
				}
				// EPLAYER video: cover taken from the "thumb" parameter
				if (mediaLink.url.contains("eplayer?channel")) {
					String img = Uri.parse(mediaLink.url).getQueryParameter(
							"thumb");
					// Without a thumb parameter the link is not turned into a video and stays in
					// mediaLinks.
					if (img != null) {
						// url thumb cover
						MediaEntry media = new MediaEntry();
						media.kind = 3;
						// load the mp4 from web resource
						media.setUrl(mediaLink.url);
						media.setThumbUrl(img);
						media.description = mediaLink.title;
						videos.add(media);
						// exclude from links into html text
						excluded.add(mediaLink);
					}
				}
				// dailymotion
				if (mediaLink.url.contains("dailymotion.com")) {
					// video id is the last path segment up to the first "_"
					String res = Uri.parse(mediaLink.url).getLastPathSegment();
					// Example: a last segment "x7abc_title" yields the id "x7abc".
					if (res != null && res.contains("_")) {
						res = res.split("_")[0];
					}
					MediaEntry media = new MediaEntry();
					media.kind = 4;
					media.setUrl(mediaLink.url);
					media.setThumbUrl("http://www.dailymotion.com/thumbnail/320x240/video/"+res);
					media.description = mediaLink.title;
					videos.add(media);
					// exclude from links into html text
					excluded.add(mediaLink);
				}
			}
			// rimuovere gli excluded da mediaLinks
			for (MediaLink link : excluded) {
				// Removal waits until after the loop because removing from mediaLinks while
				// iterating over it would throw ConcurrentModificationException.
				mediaLinks.remove(link);
			}
		}
		return htmlText;
	}

	/**
	 * A null or empty source falls back to "0".
	 */
	public String getSource() {
		return source != null && !source.equals("") ? source : "0";
	}

	/**
	 * Wraps htmlText, so call it after parseContent has set it. Each QuoteSpan is replaced by a
	 * QuoteBorderSpan over the same range, with the same flags.
	 */
	public void styleQuotes(Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);
		int primaryColor = ContextCompat.getColor(context, R.color.tmw_background);
		// get quote span
		QuoteSpan[] quotes = ssb.getSpans(0, ssb.length(), QuoteSpan.class);
		int margin = 3;
		int padding = 8;
		// compute scale x dpi
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// xdpi is divided by 160. Example: with xdpi 320 the scale is 2, so margin 3 becomes 6 px
		// and padding 8 becomes 16 px.
		float scale = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
		margin = Math.round(margin * scale);
		padding = Math.round(padding * scale);
		for (QuoteSpan quote : quotes) {
			int color = primaryColor;
			// get the attributes
			int s = ssb.getSpanStart(quote);
			int e = ssb.getSpanEnd(quote);
			int f = ssb.getSpanFlags(quote);
			// url spans inside quote portion
			URLSpan[] urls = ssb.getSpans(s, e, URLSpan.class);
			// Later checks overwrite earlier ones. Within one url facebook beats instagram, which
			// beats twitter, and a later matching url beats an earlier one.
			for (URLSpan url : urls) {
				// if url twitter, quote color blu
				if (url.getURL().contains("twitter")) {
					color = Color.argb(255, 64, 153, 255);
				}
				if (url.getURL().contains("instagram")) {
					color = Color.argb(255, 63, 114, 155);
				}
				// if url facebook
				if (url.getURL().contains("facebook")) {
					color = Color.argb(255, 59, 89, 152);
				}
			}
			// remove the old span and attach a colored border
			ssb.removeSpan(quote);
			// attach a colored border with quote margin
			ssb.setSpan(new QuoteBorderSpan(Color.TRANSPARENT, color, margin,
					padding), s, e, f);
		}
		htmlText = ssb;
	}

	/**
	 * Records each img src as a MediaTags entry. It returns an invisible zero-size drawable, so
	 * the image takes no room in the text.
	 */
	@Override
	public Drawable getDrawable(String source) {
		// from html <img src="xxxxx">
		if (imageSources != null) {
			// add default image source
			MediaTags tags = new MediaTags();
			tags.imageUrl = source;
			tags.thumbUrl = source;
			imageSources.add(tags);
		}
		Drawable d = new ColorDrawable();
		d.setBounds(0, 0, 0, 0);
		d.setVisible(false, false);
		return d;
	}
}
