package app.article.read;

import android.app.Activity;
import android.app.Application;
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.articles.SearchArticleActivity;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.BaseItemHolder;
import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import ads.banner.AdConfig;
import ads.banner.BannerManager;
import app.common.ui.list.banner.item.AdItem;
import app.article.model.ArticleContent;
import app.match.row.Item;
import app.match.row.LabelItem;
import app.live.MatchListLoader;
import d.e.a.a.tournament.model.Game;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeListFragment extends PagedListFragment<ArrayList<Item>> implements
        BaseItemHolder.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener, SearchView.OnQueryTextListener {

    public String sectionId = "", channel = "";

    public SharedPreferences preferences;
    public boolean topLevel = true;
    public RecyclerView recyclerView;
    public ArticleListAdapter adapter;
    public int offset = 0, liveCount = 0;
    public boolean multiliveHome = false, multiliveAllowed = false;
    /**
     * articleIds, articleSections and articleUrls are parallel. Index i in each describes the same
     * article, because doInBackground appends to all three together. ReadArticleActivity receives
     * them as one set.
     */
    public List<String> tournaments, groups, articleIds = new ArrayList<>(), articleSections = new ArrayList<>(), articleUrls = new ArrayList<>();
    public AdItem bannerAd;
    /**
     * A value of -1 means no inline banner has been placed.
     */
    public int bannerPosition = -1;
    public SearchView searchView;

    public static String getUrl(HomeListFragment f) {
        String url = f.getArguments().getString("url");
        return (url == null ? "" : url);
    }

    public static String getSearch(HomeListFragment f) {
        String search = f.getArguments().getString("search");
        return (search == null ? "" : search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupSwipeRefresh(true);

        multiliveAllowed = getResources().getBoolean(R.bool.multilive);

        // A blank channel falls back to the channel resource.
        if (channel.trim().length() == 0) {
            channel = getResources().getString(R.string.channel);
        }

        // The adapter outlives the view. Only the first creation triggers a load, and a recreated
        // view just reattaches the existing adapter.
        if (adapter == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean colorizeTitles = prefs.getBoolean("tccPreferenceGeneralTitleColor", true);

            adapter = new ArticleListAdapter();
            adapter.colorizeTitles = colorizeTitles;
            recyclerView.setAdapter(adapter);
            reload();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.registerOnSharedPreferenceChangeListener(this);

        multiliveHome = preferences.getBoolean("tccPreferenceMultiliveHome", true);

        String tornei = preferences.getString("tccPreferenceTornei", "");
        String gironi = preferences.getString("tccPreferenceGironi", "");

        // Splitting "" gives [""], and "a,,b" gives ["a", "", "b"]. Removing the empty strings
        // leaves only real ids, and an empty preference leaves an empty list.
        tournaments = new ArrayList<>(Arrays.asList(tornei.split(",")));
        groups = new ArrayList<>(Arrays.asList(gironi.split(",")));

        tournaments.removeAll(Collections.singleton(""));
        groups.removeAll(Collections.singleton(""));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadMore() {
        if (!isTaskRunning()) {
            // Pages are item offsets that step by 20. The isTaskRunning check stops scrolling from
            // queueing the same page twice.
            loadPage(offset + 20, false);
        }
    }

    @Override
    public void loadPage(int page, boolean refresh) {
        // Cancelling the previous task means only the newest load writes into the adapter.
        if (getTask() != null) {
            getTask().cancel(true);
        }
        ArticlesTask task = new ArticlesTask(this, page, refresh);
        setTask(task);
        task.execute(new String[0]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only for the plain home list. Lists opened with a search or a url
        // argument get no menu.
        if ((getArguments().getString("search") == null ? "" : getArguments().getString("search")).equals("") && (getArguments().getString("url") == null ? "" : getArguments().getString("url")).equals("")) {
            inflater.inflate(R.menu.articles, menu);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean multilive = prefs.getBoolean("tccPreferenceMultiliveHome", true);

            boolean isSubscriptionPresent = !tr1.P(getActivity().getApplicationContext()).isEmpty();

            MenuItem multiliveItem = menu.findItem(R.id.menu_home_live);
            if (multiliveItem != null) {
                multiliveItem.setVisible(multiliveAllowed && topLevel);
                multiliveItem.setChecked(multiliveHome);
            }

            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
            }

            MenuItem notif = menu.findItem(R.id.menu_notif);
            boolean notifActivated = (getResources().getInteger(R.integer.notif) > 0);
            boolean notifEnabled = tr1.U(getContext());
            // The notification item appears only once the first page has found live matches. The
            // invalidateOptionsMenu call after each load re-evaluates this.
            if (multiliveAllowed && multilive && notifEnabled
                    && isSubscriptionPresent && notif != null && notifActivated && liveCount > 0) {
                notif.setVisible(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.default_list_fragment, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));

        return v;
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_notif) {
            Intent subscriptions = new Intent(getActivity(), SubscriptionsActivity.class);
            subscriptions.putExtra("attuale", 2);
            startActivity(subscriptions);
        }
        if (item.getItemId() == R.id.menu_home_live) {
            SharedPreferences.Editor editor = preferences.edit();
            // The checked state is written inverted. The preference listener then rebuilds the
            // menu and reloads the list.
            editor.putBoolean("tccPreferenceMultiliveHome", !item.isChecked());
            editor.apply();
            Activity activity = getActivity();
            if (activity != null) {
                Snackbar.make(activity.findViewById(R.id.pager), activity.getResources().getString(R.string.i18n_live_filter), Snackbar.LENGTH_LONG).show();
            }
        }
        if (item.getItemId() == R.id.menu_help) {
            String url = getString(R.string.url_help) + "#home";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent search = new Intent(getActivity(), SearchArticleActivity.class);
        search.putExtra("search", query);
        startActivity(search);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        Item item = adapter.getItem(position);
        if (item instanceof ArticleContent) {
            ArticleContent i = (ArticleContent) item;
            Intent x = new Intent(getActivity(), ReadArticleActivity.class);
            x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            x.putExtra("position", i.selectedIndex);
            x.putExtra("canale", channel);
            x.putExtra("adv", i.url);
            x.putStringArrayListExtra("ids", (ArrayList) articleIds);
            x.putStringArrayListExtra("sec", (ArrayList) articleSections);
            x.putStringArrayListExtra("url", (ArrayList) articleUrls);
            Activity activity = getActivity();
            if (activity != null && activity instanceof ArticleActivity) {
                BannerManager bannerManager = ((ArticleActivity) activity).interstitialAd;
                if (bannerManager != null) {
                    bannerManager.startIntent(x);
                } else {
                    startActivity(x);
                }
            } else {
                startActivity(x);
            }
        }
        if (item instanceof app.live.model.AdItem) {
            Game game = ((app.live.model.AdItem) item).game;
            Intent intent = new Intent(getActivity(), LiveActivity.class);
            // This assumes every live game has at least one header.
            intent.putExtra("idlive", game.headers.get(0).id);
            intent.putExtra("title", game.getTitle());
            Activity activity = getActivity();
            if (activity != null && activity instanceof ArticleActivity) {
                BannerManager bannerManager = ((ArticleActivity) activity).interstitialAd;
                if (bannerManager != null) {
                    bannerManager.startIntent(intent);
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("tccPreferenceGeneralTitleColor")) {
            boolean colorizeTitles = preferences.getBoolean("tccPreferenceGeneralTitleColor", true);
            if (adapter != null) {
                adapter.colorizeTitles = colorizeTitles;
            }
            reload();
        }
        // These preferences change which items the live list shows, so the menu is rebuilt and the
        // list reloaded. The filters are read again in the same way as in onCreate.
        if (key.equals("tccPreferenceMultiliveHome") || key.equals("tccPreferenceTornei") || key.equals("tccPreferenceGironi")) {
            getActivity().invalidateOptionsMenu();

            multiliveHome = preferences.getBoolean("tccPreferenceMultiliveHome", true);

            String tornei = preferences.getString("tccPreferenceTornei", "");
            String gironi = preferences.getString("tccPreferenceGironi", "");

            tournaments = new ArrayList<>(Arrays.asList(tornei.split(",")));
            groups = new ArrayList<>(Arrays.asList(gironi.split(",")));

            tournaments.removeAll(Collections.singleton(""));
            groups.removeAll(Collections.singleton(""));
            reload();
        }
    }

    public class ArticlesTask extends FragmentLoadTask {
        public final int page;
        public final boolean refresh;
        /**
         * The task's own copies of the parallel lists, filled in the background and handed to the
         * fragment by onPostExecute, so a tap during a load passes the lists of the rows shown.
         */
        public List<String> articleIds = new ArrayList<>(HomeListFragment.this.articleIds),
                articleSections = new ArrayList<>(HomeListFragment.this.articleSections),
                articleUrls = new ArrayList<>(HomeListFragment.this.articleUrls);
        public ArticlesTask(Fragment parent, int page, boolean refresh) {
            super(parent);
            this.page = page;
            this.refresh = refresh;
        }

        @Override
        public void onPreExecute() {
            running = true;
            if (refresh) {
                adapter.clearItems();
            }
            // A pending row is shown for refreshes and later pages. The first non-refresh load
            // shows none.
            if (refresh || page > 0) {
                RefreshListFragment parent = (RefreshListFragment) getFragment();
                if (parent != null) {
                    parent.setRefreshing(false);
                }
                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
            }

            Activity activity = getActivity();
            // The banner and interstitial are requested once per list, on the first page, and only
            // when the host is a BaseAdActivity.
            if (page == 0 && activity != null && activity instanceof BaseAdActivity && getArguments().getBoolean("isBannerEnabled")) {
                String url = "http://m." + getResources().getString(R.string.domain)
                        + (channel.trim().length() == 0 ? "" : "/" + channel + "/");
                BaseAdActivity adActivity = (BaseAdActivity) activity;
                adActivity.loadBannerAd("home", url);
                adActivity.loadInterstitialAd("home", url);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object doInBackground(Object[] params) {
            try {
                // An empty or absent "idteam" argument falls back to the team id resource.
                // "tornei" falls back to "".
                String idTeam = (getArguments().getString("idteam") == null ? "" : getArguments().getString("idteam"));
                idTeam = (idTeam.length() > 0 ? (getArguments().getString("idteam") == null ? "" : getArguments().getString("idteam")) : getResources().getString(R.string.idteam));
                String tornei = (getArguments().getString("tornei") == null ? "" : getArguments().getString("tornei"));
                tornei = (tornei.length() > 0 ? (getArguments().getString("tornei") == null ? "" : getArguments().getString("tornei")) : "");

                // Tracking
                if (page == 0) {
                    // With channel "x", an empty url gives "/x/" and url "/a" gives "/x/a". A
                    // non-blank search replaces the whole path with "/search/ (term)".
                    String path = (getUrl(HomeListFragment.this).length() > 0 ? getUrl(HomeListFragment.this) : "/");
                    if (!channel.equals("")) {
                        path = "/" + channel + path;
                    }
                    if (getSearch(HomeListFragment.this).trim().length() > 0) {
                        path = "/search/ (" + getSearch(HomeListFragment.this).trim() + ")";
                    }

                    Application application = getActivity().getApplication();
                    tr1.l0(application, path);
                }

                String url = getUrl(HomeListFragment.this);

                ArrayList<Item> items = new ArrayList<>();
                // Search params
                String search = (getSearch(HomeListFragment.this).trim().length() > 0 ?
                        URLEncoder.encode(getSearch(HomeListFragment.this).trim(), "UTF-8").replace("+", "%20") : "");
                // Loading live list
                if (topLevel && multiliveHome && multiliveAllowed &&
                        page == 0 && search.equals("") && (url.length() == 0 || idTeam.length() > 0 || tornei.length() > 0)) {
                    try {
                        List<String> currentTournaments = new ArrayList<>(tournaments);
                        // A url-based list drops the user's tournament filter, so only idTeam and
                        // tornei select matches.
                        if (url.length() > 0) {
                            currentTournaments.clear();
                        }
                        MatchListLoader loader = new MatchListLoader(null, this.url, idTeam, tornei, currentTournaments, 1, 0, 4 * 10);
                        items.addAll(loader.parseMatches());
                    } catch (Exception e) {
                        // the live list is optional, articles are loaded without it
                    }
                }
                // This counts only the live rows. The label is added after this line, so it is not
                // included. liveCount then sets the banner index, the adapter's columnCount and
                // whether the notification menu item can appear.
                if (page == 0) {
                    liveCount = items.size();
                }

                // Loading articles
                ArticleFeedParser loader = new ArticleFeedParser(this, this.url, channel, sectionId, search, page);
                ArrayList<ArticleContent> articles = (ArrayList<ArticleContent>) loader.parseArticles();
                // Only the first page resets the parallel lists. Later pages append to them, so
                // their indices keep running on from the earlier pages.
                if (page == 0) {
                    articleIds = new ArrayList<>();
                    articleSections = new ArrayList<>();
                    articleUrls = new ArrayList<>();
                }
                // The label separates live matches from news. It is added only when live rows
                // exist.
                if (liveCount > 0 && page == 0) {
                    items.add(new LabelItem(getResources().getString(R.string.i18n_latest_news)));
                }
                for (Item item : articles) {
                    if (item instanceof ArticleContent) {
                        ArticleContent i = (ArticleContent) item;
                        i.section = i.section.trim();
                        articleIds.add(i.byline);
                        articleSections.add(i.section);
                        String[] sp = i.url.split("/", 4);
                        articleUrls.add("/" + sp[3]);
                        items.add(item);
                    }
                }

                return items;
            } catch (Exception e) {
                if (getActivity() != null) {
                    ((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);
                }
            }
            // Any failure above leads here. The error has already been reported, and onPostExecute
            // treats null as a connection error.
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object value) {
            ArrayList<Item> items = (ArrayList<Item>) value;
            super.onPostExecute(items);

            if (hasActivity() && items != null) {
                HomeListFragment.this.articleIds = articleIds;
                HomeListFragment.this.articleSections = articleSections;
                HomeListFragment.this.articleUrls = articleUrls;
                adapter.removePendingItem();
                // If new items and existing, simply add them to the current list
                if (adapter != null && page != 0) {
                    adapter.removePendingItem();
                    int position = adapter.getItemCount();
                    adapter.items.addAll(position, items);
                    adapter.notifyItemRangeInserted(position, items.size());
                } else { // otherwise create a new adapter and set it as list adapter
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    boolean colorizeTitles = prefs.getBoolean("tccPreferenceGeneralTitleColor", true);
                    // Page 0 replaces the adapter entirely and scrolls back to the top. The click
                    // listener and live count must be set on the new instance.
                    adapter = new ArticleListAdapter(items);
                    adapter.clickListener = (HomeListFragment) getFragment();
                    adapter.columnCount = liveCount;
                    adapter.colorizeTitles = colorizeTitles;
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(0);
                }

                Activity activity = getActivity();
                if (activity != null) {
                    AdConfig adConfig = ((TCCApplication) activity.getApplication()).getAdConfig(activity);
                    if (((BaseAdActivity) activity).bannerEmpty && getArguments().getBoolean("isBannerEnabled")) {
                        // A new inline banner is built on the first page. On later pages one is
                        // built only if no banner exists yet.
                        if (page == 0 || bannerAd == null) {
                            String url = "http://m." + getResources().getString(R.string.domain)
                                    + (channel.trim().length() == 0 ? "" : "/" + channel + "/");
                            bannerAd = new AdItem(adConfig, "list_inline", "home", url, true, adapter);
                            if (bannerAd.ready) {
                                // When live matches head the list, the banner goes at index
                                // liveCount. With 3 live items it lands at 3, just before the
                                // "latest news" label. The Math.min below keeps the index within
                                // the list.
                                bannerPosition = page + bannerAd.positionFor(adapter.getItemCount());
                                if (liveCount > 0) {
                                    bannerPosition = liveCount;
                                }
                                adapter.insertItem(bannerAd, Math.min(bannerPosition, adapter.getItemCount()));
                                bannerAd.inserted = true;
                            } else {
                                // A disabled banner is dropped, so the next page tries again.
                                bannerAd = null;
                            }
                        }
                    }

                    activity.invalidateOptionsMenu();
                }

                // The offset moves forward only after a successful load. A failed page is
                // requested again at the same offset the next time loadMore runs.
                offset = page;
            } else if (hasActivity()) {
                // Loading failed: show the connection error in place of the pending item
                adapter.updatePendingText(getResources().getString(R.string.error_connection));
            }
        }
    }

}
