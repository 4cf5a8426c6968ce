/*
 * Shows one article as a list of rows: a background task fetches and parses the article feed,
 * loads its main image, gathers photo, video and audio media and the games linked from the
 * article, and onPostExecute turns all of it into ordered rows, optionally with banner and
 * rectangle ad rows spliced in. The loaded article, the gallery list and both ads are kept on the
 * fragment, and the options menu, row taps and visibility changes read them after a load. Taps are
 * dispatched on the row's class and its media type code. The argument bundle drives the load
 * through the keys id, idcount, canale, textsize, related and banner.
 */
package app.article.read;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.media.PhotoGalleryActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;
import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import ads.banner.AdConfig;
import app.common.ui.list.banner.item.AdItem;
import app.article.model.ArticleContent;
import app.article.model.ArticleSummary;
import app.article.model.BitmapItem;
import app.article.model.LinkInfo;
import app.article.model.ArticleMedia;
import app.article.model.MediaLink;
import app.article.model.TextItem;
import app.live.model.LiveLineupHeader;
import app.media.feed.model.MediaItem;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaTags;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.soccer.feed.xml.MatchListLoader;
import d.e.a.a.tournament.model.Criteria;
import d.e.a.a.tournament.model.CriteriaPair;
import d.e.a.a.tournament.model.Game;
import d.b.b.c.g.a.tr1;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Acts as its own row click listener so that taps can be resolved against the article and the
 * gallery list from the last successful load.
 */
public class ArticleFragment extends RefreshListFragment<ArticleContent> implements BaseItemHolder.OnItemClickListener {

    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    /**
     * Stays null until a load succeeds. The menu, the share and browser actions, and onItemClick
     * all check it before using it.
     */
    public ArticleContent article;
    /**
     * Starts as true and is changed only by setVisibleToUser. A load reads it to decide whether a
     * newly placed ad may load at once.
     */
    public boolean visibleToUser = true;
    /**
     * Created on the first load that has banners enabled and then kept. A later load reinserts the
     * same object at the stored bannerPosition.
     */
    public AdItem bannerAd;
    public AdItem rectangleAd;
    /**
     * Holds the gallery photos in the order that their ArticleMedia rows record as index. It is
     * replaced only when a load succeeds.
     */
    public List<Item> listItems = new ArrayList<>();
    /**
     * A value of -1 means no banner row was placed. The rectangle position is shifted only when
     * this is above -1.
     */
    public int bannerPosition = -1;
    public int rectanglePosition = -1;

    public ArticleFragment() {
    }

    public static String getIdCount(ArticleFragment fragment) {
        return fragment.getArguments().getString("idcount");
    }

    /**
     * The id of the article to load. The load URL and the ad visibility check both use it.
     */
    public static String getArticleId(ArticleFragment fragment) {
        return fragment.getArguments().getString("id");
    }

    /**
     * The first time, this creates the adapter and starts a load. When the view is rebuilt and the
     * adapter already exists, the existing adapter is reattached and the rows are kept without a
     * new load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setupSwipeRefresh(true);

        if (adapter == null) {
            // Init the adapter
            adapter = new ArticleAdapter(getArguments().getString("textsize"));
            // Without this, row taps would not reach onItemClick.
            adapter.clickListener = this;

            // recyclerView is assigned in onCreateView, which runs before this method.
            recyclerView.setAdapter(adapter);

            reload();
        }
        else
            recyclerView.setAdapter(adapter);
    }

    /**
     * doInBackground fills the article, extraItems and the task's own listItems. onPostExecute
     * turns them into adapter rows and hands the gallery list to the fragment.
     */
    public class ArticleLoadTask extends FragmentLoadTask<ArticleContent> {

        /**
         * When true, onPreExecute empties the list and shows the loading text before the fetch
         * starts.
         */
        public boolean showLoading;
        /**
         * One ArticleMedia per social thumbnail, social video, image source, video and audio, in
         * that order. They become rows right after the article body.
         */
        public List<ArticleMedia> extraItems = new Vector<>();
        /**
         * The gallery photos, filled in the background like extraItems. onPostExecute hands them to
         * the fragment with the rows they belong to, so a tap during a reload opens the shown ones.
         */
        public List<Item> listItems = new ArrayList<>();

        public ArticleLoadTask(Fragment fragment, boolean showLoading) {

            super(fragment);
            this.showLoading = showLoading;
        }

        /**
         * Any exception inside the outer try is reported and makes this return null. onPostExecute
         * then shows the connection error text in place of the article.
         */
        public ArticleContent doInBackground(String... params) {

            ArticleContent article = null;

            try {

                // Parse the article in background
                String code = getResources().getString(R.string.url_code);
                String canale = getResources().getString(R.string.channel);
                // The canale argument is used when it is not blank after trimming. Otherwise the
                // channel string resource is used.
                String channelName = getChannel().trim().length() > 0 ? getChannel() : canale;

                channelName = channelName.toLowerCase(Locale.getDefault());

                // An empty channel leaves the c parameter out of the URL.
                String channelParam = channelName.trim().length() > 0 ? "&c="+channelName : "";

                String idCountParam = getIdCount(ArticleFragment.this) != null ? "&idcount="+getIdCount(ArticleFragment.this) : "&idcount=";

                // The host is prefixed by the url_code resource, and the query carries the
                // channel, the article id and the idcount value.
                String url = "https://"+code+".articles.v1.feeds.example/?charset=utf-8"+channelParam+"&id="+ getArticleId(ArticleFragment.this)+idCountParam;

                ArticleFeedParser parser = new ArticleFeedParser(url, 0);

                List<ArticleContent> items = parser.parseArticles();

                // Only the first parsed article is used. An empty result throws here, and the load
                // ends with null.
                article = items.get(0);

                article.parseContent();

                // Load the image bitmap
                try {
                    // Picasso's get() loads the image synchronously. An image failure is swallowed
                    // so the article still shows, with the image left unset. The main image URL is
                    // preferred over imageUrl.
                    if (hasActivity()) {

                        if (article.mainImageUrl != null) {
                            article.image = Picasso.get().load(article.mainImageUrl).get();
                        }
                        else if (article.imageUrl != null) {
                            article.image = Picasso.get().load(article.imageUrl).get();
                        }
                    }
                }
                catch (Exception e) {}

                // Check whether to fetch related information
                boolean relatedEnabled = ArticleFragment.this.getArguments().getBoolean("related", true);

                if (!relatedEnabled)
                    article.subsections.clear();

                String typeFlags = article.typeFlags == null || article.typeFlags.equals("") ? "0" : article.typeFlags;

                // The type flags are read as a bit field. Null or empty flags count as 0. Any other
                // non-integer text throws, and the whole load ends in the outer catch with null.
                int flags = Integer.parseInt(typeFlags);

                // The quotes are styled when bit 1 or bit 2 is set. For example, flags 2 or 3
                // style them, and flags 4 does not.
                if (((flags & 1) == 1) || ((flags & 2) == 2)) {

                    article.styleQuotes(getActivity());
                }

                // listItems backs the photo gallery. Each gallery ArticleMedia stores
                // listItems.size() taken just before its tag is added, so that index is the tag's
                // position in this list.
                listItems.clear();

                // Only links with a non-blank thumbnail are considered. The twitter and instagram
                // types become gallery photos of type 4 and 5. The twitter-video and
                // instagram-video types become video rows of type 7 and 8, and only when their URL
                // contains .mp4.
                for (LinkInfo item: article.linkInfos) {

                    if (item.thumbUrl != null && item.thumbUrl.trim().length() > 0) {

                        int type = item.type.equals("twitter") ? 4 : 0;
                        type = item.type.equals("instagram") ? 5 : type;

                        if (type == 4 || type == 5) {

                            MediaTags tag = new MediaTags();
                            tag.imageUrl = item.thumbUrl;

                            // Read before the tag is added, so it is the position the tag will
                            // take. For example, with two thumbnails already in the list, this one
                            // gets index 2.
                            int index = listItems.size();

                            extraItems.add(new ArticleMedia(item.thumbUrl, type, index));
                            listItems.add(tag);
                        }

                        type = item.type.equals("twitter-video") ? 7 : type;
                        type = item.type.equals("instagram-video") ? 8 : type;

                        if (type == 7 || type == 8) {

                            if (item.url.contains(".mp4")) {

                                // No tag is added for a video, so this index only records the
                                // current gallery size. onItemClick reads index only for gallery
                                // types.
                                int index = listItems.size();

                                ArticleMedia media = new ArticleMedia(item.thumbUrl, item.url, type, null, index);

                                extraItems.add(media);

                            }
                        }
                    }
                }

                // Image sources come after the social thumbnails in the gallery and are shown as
                // type 0 photos.
                for (MediaTags tag : article.imageSources) {

                    int index = listItems.size();

                    ArticleMedia media = new ArticleMedia(tag.imageUrl, 0, index);

                    extraItems.add(media);
                    listItems.add(tag);
                }

                for (MediaEntry media : article.videos) {

                    // Maps the video kind to a type: kind 1 gives 2, kind 3 gives 3, kind 4 gives
                    // 6, and any other kind gives 1. Type 1 opens in VideoActivity, while types 2,
                    // 3 and 6 open through ACTION_VIEW.
                    int type = media.kind == 1 ? 2 : 1;
                    type = media.kind == 3 ? 3 : type;
                    type = media.kind == 4 ? 6 : type;

                    int index = listItems.size();

                    ArticleMedia video = new ArticleMedia(media.thumbUrl, media.url, type, media.description, index);

                    extraItems.add(video);
                }

                for (MediaItem audio : article.audios) {

                    // Audio at position 2 gets type 10 and all other audio gets type 9. Both types
                    // open the same way, as audio.
                    int type = audio.position == 2 ? 10 : 9;

                    int index = listItems.size();

                    ArticleMedia audioMedia = new ArticleMedia(audio.thumbUrl, audio.audioUrl, type, audio.subtitle, index);

                    extraItems.add(audioMedia);
                }

                // Update matches
                if (article.mediaLinks.size() > 0) {

                    // Passed to MatchListLoader for each linked game.
                    boolean multilive = getResources().getBoolean(R.bool.multilive);

                    // Check if this article has some related games
                    Vector<MediaLink> gameLinks = new Vector<>();

                    for (MediaLink mediaLink : article.mediaLinks) {

                        // Get the id of the matches
                        if (mediaLink.url.contains("/partite/")) {

                            String[] parts = mediaLink.url.split("/");

                            String id = null;

                            if (parts.length > 3 && parts[3].equals("partite")) {

                                if (parts.length > 9)
                                    id = parts[9];
                            }

                            if (id != null) {

                                try {

                                    MatchListLoader loader = new MatchListLoader(this, code, id, multilive);

                                    List<Item> matches = loader.parseMatches();

                                    // A link is turned into game rows only when the loader returns
                                    // exactly one Game. A loader failure is swallowed for that
                                    // link, and the other links are still tried.
                                    if (matches.size() == 1) {
                                        Item item = matches.get(0);

                                        if (item instanceof Game) {

                                            Game game = (Game)item;

                                            article.blocks.add(game);

                                            gameLinks.add(mediaLink);
                                        }
                                    }
                                }
                                catch (Exception e) {}
                            }
                        }
                    }

                    // The game links are removed after the loop so that mediaLinks is not changed
                    // while it is being iterated. Each such link then shows only as its game rows,
                    // not as a plain link.
                    if (gameLinks.size() > 0) {

                        for (MediaLink gameLink : gameLinks) {
                            article.mediaLinks.remove(gameLink);
                        }
                    }
                }
            }
            catch (Exception e) {
                // The error is reported only while an activity is attached. The null result still
                // reaches onPostExecute.
                if (getActivity() != null) {
                    ((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);
                }
                return null;
            }
            return article;
        }

        /**
         * Marks the task as running, and when showLoading is set, replaces the rows with a single
         * loading entry.
         */
        public void onPreExecute() {

            running = true;

            if (this.showLoading) {

                adapter.clearItems();

                RefreshListFragment fragment = (RefreshListFragment)getFragment();

                // getFragment can return null, so the refresh state is changed only when the
                // fragment is still there.
                if (fragment != null)
                    fragment.setRefreshing(false);

                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
            }
        }

        /**
         * A result is applied only when an activity is attached. A null article with an attached
         * activity turns the pending entry into the connection error text.
         */
        public void onPostExecute(ArticleContent article) {

            super.onPostExecute(article);

            if (hasActivity() && article != null) {

                ArticleFragment.this.article = article;
                ArticleFragment.this.listItems = listItems;

                adapter.removePendingItem();

                // Update the options menu because now we have some article data
                getActivity().invalidateOptionsMenu();

                // The row order is title, image, article body, extra media, media links, the rows
                // for each game, the related header with the related rows, and then the ad rows
                // spliced in.
                List<Item> articleItems = new ArrayList<>();

                articleItems.add(new TextItem(article.title));
                articleItems.add(new BitmapItem(article.image));
                articleItems.add(article);

                if (extraItems.size() > 0)
                    articleItems.addAll(extraItems);

                // Counts every row placed between the article body and the related section. That
                // includes the extra media and the links, not only the lineup rows.
                int lineups = extraItems.size();

                articleItems.addAll(article.mediaLinks);
                lineups = lineups + article.mediaLinks.size();

                // Add games items
                if (article.blocks.size() > 0) {
                    // Each game adds four groups of rows: a team pair, a lineups header, a
                    // formation header and its lineup rows. Every row is counted in lineups.
                    for (Game game: article.blocks) {

                        Criteria cHome = new Criteria();

                        cHome.code = game.home.shortName;

                        Criteria cAway = new Criteria();

                        cAway.code = game.away.shortName;

                        CriteriaPair pair = new CriteriaPair();
                        pair.first = cHome;
                        pair.second = cAway;

                        // Add the games teams head to head
                        articleItems.add(pair);

                        lineups++;

                        // Add the lineups header
                        if (game.finished && game.postponed) {

                            articleItems.add(new DatedItem(getResources().getString(R.string.i18n_line_ups_2).toUpperCase(Locale.getDefault())));
                        }
                        else
                            articleItems.add(new DatedItem(getResources().getString(R.string.i18n_line_ups_1).toUpperCase(Locale.getDefault())));

                        lineups++;

                        // Create the live lineup header item
                        LiveLineupHeader headerItem = new LiveLineupHeader(game.homeFormation, game.awayFormation);

                        // Add the lineup header item
                        articleItems.add(headerItem);

                        lineups++;

                        // Build the line up items
                        List<Item> items = tr1.buildLineupRows(game.homeCriteria, game.awayCriteria, null);

                        // Insert the items
                        articleItems.addAll(items);

                        lineups = lineups + items.size();
                    }
                }

                // The related header is added only when there are related rows to follow it.
                if (article.subsections.size() > 0) {
                    articleItems.add(new DatedItem(getResources().getString(R.string.i18n_related)));
                    articleItems.addAll(article.subsections);
                }

                // If enabled, load the banner ads
                boolean adsBanner = ArticleFragment.this.getArguments().getBoolean("banner", false);

                if (adsBanner) {

                    Activity activity = getActivity();

                    if (activity != null) {

                        AdConfig config = ((TCCApplication) activity.getApplication()).getAdConfig(activity);

                        // Zone positions count the rows other than the lineups, which positions from 3
                        // up are pushed past below.
                        int itemCount = articleItems.size() - lineups;

                        // The banner is created and placed only once. On later loads the same ad
                        // goes back at the stored bannerPosition without a new lookup, and a
                        // banner that was not ready is dropped so that the next load tries again.
                        if (bannerAd == null) {

                            String url = article.url != null ? article.url : "";
                            url = url.replace("www.", "m.");

                            bannerAd = new AdItem(config, "320x50_inline", "read", url, true, adapter);

                            if (bannerAd.ready) {

                                bannerPosition = bannerAd.positionFor(itemCount);

                                // Positions from 3 upward fall after the title, image and body,
                                // so they are pushed past the lineups rows. For example, 2 extra
                                // items, 1 media link and one game with 5 lineup rows give lineups
                                // = 2 + 1 + 3 + 5 = 11, so a position of 4 becomes 15.
                                if (bannerPosition >= 3)
                                    bannerPosition = bannerPosition + lineups;

                                articleItems.add(bannerPosition, bannerAd);

                                if (ArticleFragment.this.visibleToUser) {

                                    // The ad loads at once only if the fragment is visible and
                                    // either the id equals the idcount argument or its user
                                    // visible hint is set. Otherwise it waits for
                                    // setVisibleToUser(true).
                                    if (getArticleId(ArticleFragment.this).equals(getIdCount(ArticleFragment.this)) || ArticleFragment.this.getUserVisibleHint())
                                        bannerAd.shouldLoad = true;
                                }
                            } else {
                                bannerAd = null;
                            }
                        }
                        else if (bannerPosition > -1) articleItems.add(bannerPosition, bannerAd);

                        // The rectangle ad is considered only when related rows exist.
                        if (article.subsections.size() > 0) {

                            if (rectangleAd == null) {

                                String url = article.url !=null ? article.url : "";
                                url = url.replace("www.", "m.");

                                rectangleAd = new AdItem(config, "300x250_inline", "read", url, true, adapter);

                                // The rectangle is placed only when the parsed text is longer than
                                // 200 characters or there is no banner. Otherwise it is dropped
                                // and will be tried again on the next load.
                                String text = article.parseContent().toString();

                                if (text.length() > 200 || bannerAd == null) {

                                    if (rectangleAd.ready) {

                                        rectanglePosition = rectangleAd.positionFor(itemCount);

                                        if (rectanglePosition >= 3)
                                            rectanglePosition += lineups;

                                        // The banner row is already in the list, so a slot at or
                                        // after it is one row further on. For example, a banner at
                                        // 15 and a computed rectangle slot of 15 give 16.
                                        if (bannerPosition > -1 && rectanglePosition >= bannerPosition)
                                            rectanglePosition++;

                                        articleItems.add(rectanglePosition, rectangleAd);

                                        if (ArticleFragment.this.visibleToUser) {

                                            if (getArticleId(ArticleFragment.this).equals(getIdCount(ArticleFragment.this)) || ArticleFragment.this.getUserVisibleHint())
                                                rectangleAd.shouldLoad = true;
                                        }
                                    }
                                    else rectangleAd = null;
                                }
                                else rectangleAd = null;
                            }
                            else {

                                // Unlike the banner, a kept rectangle has its position worked out
                                // again on every load, with the same lineups and banner shifts.
                                rectanglePosition = rectangleAd.positionFor(itemCount);

                                if (rectanglePosition >= 3)
                                    rectanglePosition += lineups;

                                if (bannerPosition > -1 && rectanglePosition >= bannerPosition)
                                    rectanglePosition++;

                                articleItems.add(rectanglePosition, rectangleAd);
                            }
                        }
                    }
                }

                // Old rows and the pending entry are cleared first, so a reload replaces the list
                // instead of adding to it.
                adapter.clearItems();
                adapter.removePendingItem();

                // Append the items after the current ones and notify the adapter
                int position = adapter.getItemCount();
                // position is the count left after clearing. Only the inserted range is notified.
                adapter.items.addAll(position, articleItems);
                adapter.notifyItemRangeInserted(position, articleItems.size());

            }
            else if (hasActivity()) {
                // The pending entry shows the error. Any rows from an earlier load are left as
                // they were.
                adapter.updatePendingText(getResources().getString(R.string.error_connection));

            }
        }
    }

    /**
     * Returns null when there is no canale argument. The load, share and browser actions call trim
     * or length on the result.
     */
    public final String getChannel() {

        return getArguments().getString("canale");
    }


    /**
     * Assigns recyclerView, which onActivityCreated then reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.article, container, false);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(layoutManager);

        if (getActivity() != null)
            recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));

        // Lets hide the scrollbar
        recyclerView.setVerticalScrollBarEnabled(false);

        return view;
    }

    @Override
    public void loadData(boolean displayLoading) {

        // The previous task is cancelled so that only the latest load fills the list.
        if (getTask() != null)
            getTask().cancel(true);

        ArticleLoadTask task = new ArticleLoadTask(this, displayLoading);

        setTask(task);

        task.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.read, menu);

        MenuItem radio = menu.findItem(R.id.menu_radio);

        MenuItem notif = menu.findItem(R.id.menu_notif);

        // The subscription item needs both the system notification permission for the app and a
        // notif resource value above 0.
        boolean notificationsAllowed = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        boolean notifEnabled = getResources().getInteger(R.integer.notif) > 0;

        boolean showNotif = notificationsAllowed && notifEnabled;

        // The radio item is shown only for a podcast article. Before loading completes, both
        // items stay hidden.
        if (article != null && article.podcast) {
            radio.setVisible(true);
        }
        else
            radio.setVisible(false);

        if (article != null) {

            // A missing or empty notificationFlag counts as "0". The subscription item shows only for "1",
            // with the app's notifications enabled and the notif setting above 0.
            String notificationFlag = article.notificationFlag != null && !article.notificationFlag.equals("") ? article.notificationFlag : "0";
            
            if ("1".equals(notificationFlag) && showNotif) {
                notif.setVisible(true);
            }
            else
                notif.setVisible(false);
        }
        else
            notif.setVisible(false);
    }


    /**
     * Ads created while the fragment was hidden are not loaded at creation. Becoming visible
     * forces both existing ads to load. Hiding the fragment only clears the flag, and ads already
     * loading are left as they are.
     */
    public void setVisibleToUser(boolean visible) {

        this.visibleToUser = visible;

        if (bannerAd != null && visible) {
            bannerAd.shouldLoad = true;
            bannerAd.loadAd();
        }

        if (rectangleAd != null && visible) {
            rectangleAd.shouldLoad = true;
            rectangleAd.loadAd();
        }
    }


    /**
     * Releases the ad providers of both ads
     */
    @Override
    public void onDestroy() {

        // Both the current and the shown provider of each ad are destroyed. The null checks cover
        // ads that were never created or that have no manager.
        super.onDestroy();

        if (bannerAd != null && bannerAd.manager != null) {
            if (bannerAd.manager.currentProvider != null)
                bannerAd.manager.currentProvider.destroy();
            if (bannerAd.manager.shownProvider != null)
                bannerAd.manager.shownProvider.destroy();
        }

        if (rectangleAd != null && rectangleAd.manager != null) {
            if (rectangleAd.manager.currentProvider != null)
                rectangleAd.manager.currentProvider.destroy();
            if (rectangleAd.manager.shownProvider != null)
                rectangleAd.manager.shownProvider.destroy();
        }
    }

    /**
     * Each item id is checked on its own, super is always called, and the method returns false
     * whatever was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String canale = getChannel();

        if (item.getItemId() == R.id.menu_notif) {

            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
            intent.putExtra("attuale", 1);

            startActivity(intent);
        }

        // Handle item selection
        if (item.getItemId() == R.id.menu_radio) {
        
            if (isAdded() && article != null) {

                Intent intent = new Intent(getActivity(), RadioActivity.class);

                startActivity(intent);
            }
        }

        if (item.getItemId() == R.id.menu_share) {
        
            if (isAdded() && article != null) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");

                // When a channel is set, the channelUrl template is shared with [CANALE] replaced
                // by the channel. Otherwise the plain article URL is shared.
                if (canale.length() > 0 && article.channelUrl != null) {

                    intent.putExtra(Intent.EXTRA_TEXT, article.channelUrl.replace("[CANALE]", canale));
                }
                else
                    intent.putExtra(Intent.EXTRA_TEXT, article.url);

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.i18n_share)));
            }
        }

        if (item.getItemId() == R.id.menu_browser) {
        
            if (isAdded() && article != null) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (canale.length() > 0 && article.channelUrl != null)
                    intent.setData(Uri.parse(article.channelUrl.replace("[CANALE]", canale)));
                else if (article.url != null)
                    intent.setData(Uri.parse(article.url));

                // The browser is opened only when one of the two URLs gave it data.
                if (intent.getData() != null)
                    startActivity(intent);
            }
        }

        if (item.getItemId() == R.id.menu_settings) {

            if (isAdded()) {

                // Change the text size setting
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Cycles the stored text size as 0 to 1, 1 to 2 and 2 to 0. Any other stored value
                // becomes 1, because only the first test changes it.
                String textSize = sharedPrefs.getString("tccPreferenceGeneralTextSize", "0");

                String newSize = textSize.equals("0") ? "1" : "0";
                newSize = textSize.equals("1") ? "2" : newSize;
                newSize = textSize.equals("2") ? "0" : newSize;

                SharedPreferences.Editor editor = sharedPrefs.edit();

                editor.putString("tccPreferenceGeneralTextSize", newSize);

                editor.apply();
            }
        }

        super.onOptionsItemSelected(item);

        return false;
    }

    /**
     * Taps before the first successful load are ignored. A row can match more than one of the
     * checks below only by class, not by media type.
     */
    @Override
    public void onItemClick(View view, int position) {

        if (article != null) {

            Item item = adapter.getItem(position);

            if (item instanceof ArticleMedia) {

                ArticleMedia mediaItem = (ArticleMedia)item;

                // The gallery types open the photo viewer at the stored index. A copy of the
                // current listItems is passed, so the index and the list always come from the same
                // load.
                if (mediaItem.type == 0 || mediaItem.type == 4 || mediaItem.type == 5) {

                    Intent intent = new Intent(getContext(), PhotoGalleryActivity.class);
                    intent.putExtra("position", mediaItem.index);

                    intent.putExtra("photos", new ArrayList<>(listItems));
                    startActivity(intent);
                }

                // The video types need a URL. The adv extra is true only for type 1 and false for
                // the social video types 7 and 8.
                if ((mediaItem.type == 1 || mediaItem.type == 7 || mediaItem.type == 8) && mediaItem.url != null) {

                    Intent intent = new Intent(getContext(), VideoActivity.class);

                    String descUrl = article.url != null ? article.url : "";

                    descUrl = descUrl.replace("www.", "m.");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url_video", mediaItem.url);
                    intent.putExtra("url_desc", descUrl);
                    intent.putExtra("pagina", "read");

                    if (mediaItem.type == 1)
                        intent.putExtra("adv", true);

                    if (mediaItem.type == 7)
                        intent.putExtra("adv", false);

                    if (mediaItem.type == 8)
                        intent.putExtra("adv", false);


                    startActivity(intent);
                }

                // Types 2, 3 and 6 open their URL in another app. Failures are swallowed, such as
                // having no app that can handle the URL.
                if ((mediaItem.type == 2 || mediaItem.type == 6 || mediaItem.type == 3) && mediaItem.url != null) {

                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mediaItem.url));

                        startActivity(intent);
                    }
                    catch (Exception e) {}
                }

                if ((mediaItem.type == 9 || mediaItem.type == 10) && mediaItem.url != null) {

                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The audio MIME type lets the system pick an audio player for types 9 and
                        // 10.
                        intent.setDataAndType(Uri.parse(mediaItem.url), "audio/*");

                        startActivity(intent);
                    }
                    catch (Exception e) {}
                }
            }

            if (item instanceof MediaLink) {

                // Media links are opened as plain URLs, and a failure to start an activity is
                // swallowed.
                MediaLink link = (MediaLink)item;

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link.url));

                    startActivity(intent);
                }
                catch (Exception e) {}
            }

            // Builds parallel lists of ids, sections and paths for all related articles, then
            // opens the reader at the tapped one's position with related set to false.
            if (item instanceof ArticleSummary) {

                ArticleSummary summary = (ArticleSummary)item;

                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> sec = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();

                for (Item relItem: article.subsections) {

                    ArticleSummary rel = (ArticleSummary) relItem;

                    ids.add(rel.id);
                    sec.add(rel.section);
                    urls.add("/" + rel.pageUrl.split("/", 4)[3]);
                }

                Intent intent = new Intent(getActivity(), ReadArticleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", summary.position);
                intent.putExtra("related", false);
                intent.putExtra("canale", getChannel());
                intent.putExtra("adv", summary.pageUrl);
                intent.putStringArrayListExtra("ids", ids);
                intent.putStringArrayListExtra("sec", sec);
                intent.putStringArrayListExtra("url", urls);

                getActivity().startActivity(intent);
            }
        }
    }
}
