/*
 * Shows a swipeable pager of articles whose ids, section titles and tracking urls arrive as
 * parallel lists in the launching intent, with the inner adapter building one ArticleFragment per
 * id. Each page selection sets the toolbar title from sections, passes the page url to
 * tr1.trackScreen and marks only the cached fragment at that position as loaded. The adapter tags
 * new fragments with an "idcount" argument: the starting article's id until that fragment exists,
 * then the id recorded by onPageSelected. Between onCreate and onDestroy the activity listens to
 * default shared preferences and pushes text-size changes into the adapters of cached
 * ArticleFragments.
 */
package com.tcc.android.common.articles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentPagerAdapter;
import app.ads.base.RefreshListFragment;
import app.article.read.ArticleAdapter;
import app.article.read.ArticleFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as both the pager's page-change listener and the preference-change listener, and
 * registers itself for both in onCreate().
 */
public class ReadArticleActivity extends BaseAdActivity implements ViewPager.OnPageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public ViewPager articlePager;
    /**
     * Read from the "related" extra, defaulting to true when absent, and passed unchanged to every
     * fragment.
     */
    public Boolean related;
    /**
     * Must be non-null by the time getItem() runs, since startsWith is called on it there.
     */
    public String channel;
    public String advUrl;
    /**
     * Indexed by pager position: its size is the page count, and ids.get(position) in onCreate and
     * onPageSelected needs every selected position to be in range.
     */
    public ArrayList<String> ids;
    /**
     * May be empty or shorter than ids; positions past its end get an empty toolbar title.
     */
    public ArrayList<String> sections;
    /**
     * Read with urls.get(position) on every selection with no bounds check, so it needs an entry
     * for each page.
     */
    public ArrayList<String> urls;
    /**
     * Stays false until getItem() gives the starting article its own id as "idcount";
     * onPageSelected() records selectedId only after that.
     */
    public Boolean idCountAssigned = false;
    /**
     * Once non-null, getItem() passes this id as "idcount" to every fragment it creates, whatever
     * that fragment's own id is.
     */
    public String selectedId;
    /**
     * Time of the last onPageSelected() call; starting at 0 makes the first call count as a
     * later one.
     */
    public long lastPageTime = 0;
    /**
     * Passed to each new fragment as "textsize"; onSharedPreferenceChanged() overwrites it and
     * also pushes it into existing fragments.
     */
    public String textSize = "0";
    /**
     * Its fragments array holds the pages created so far, keyed by position, and is walked by
     * onPageSelected() and onSharedPreferenceChanged().
     */
    public ArticlePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_conteiner);
        setupToolbar(savedInstanceState, false, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // getExtras() is dereferenced with no null check, so the intent has to carry extras.
        related = getIntent().getExtras().getBoolean("related", true);
        channel = getIntent().getExtras().getString("canale");
        advUrl = getIntent().getExtras().getString("adv", "").replace("www.", "m.");
        ids = getIntent().getExtras().getStringArrayList("ids");
        sections = getIntent().getExtras().getStringArrayList("sec");
        urls = getIntent().getExtras().getStringArrayList("url");

        loadBannerAd("read", advUrl);

        // Defaults to 0 when the extra is missing; it must be a valid index, since
        // ids.get(position) follows.
        int position = getIntent().getExtras().getInt("position");
        // The id at the start position is the one getItem() tags with "idcount" before any page is
        // selected.
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), ids.get(position), isPremium());
        articlePager = findViewById(R.id.pager);
        articlePager.setAdapter(pagerAdapter);
        // register this activity as a page change listener of the pager
        articlePager.addOnPageChangeListener(this);
        // The listener is attached first so that a move to a nonzero position reaches
        // onPageSelected(); a position of 0 is already the current item.
        articlePager.setCurrentItem(position, true);

        // force load first page
        if (position == 0) {
            // Calling onPageSelected() directly gives page 0 the same title, id and page state as
            // any selected page.
            onPageSelected(0);
        }

        // Same bounds rule as in onPageSelected(): for example, with two sections and position 2,
        // the title is empty.
        if (sections.size() != 0 && position <= sections.size() - 1) {
            getSupportActionBar().setTitle(sections.get(position));
        } else getSupportActionBar().setTitle("");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unregistered in onDestroy(), so preference changes reach this activity only while it
        // exists.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // A missing preference means "0"; fragments created from now on receive this value through
        // getItem().
        textSize = sharedPreferences.getString("tccPreferenceGeneralTextSize", "0");

    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first", false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every other key is ignored; only the text size changes the pages.
        if (key.equals("tccPreferenceGeneralTextSize")) {

            textSize = sharedPreferences.getString("tccPreferenceGeneralTextSize", "0");

            // Only fragments already created are updated here; pages built later pick up the new
            // value from textSize in getItem().
            SparseArray<Fragment> fragments = pagerAdapter.fragments;

            for (int f = 0; f < fragments.size(); f++) {
                int position = fragments.keyAt(f);
                // The cast expects every cached fragment to be a RefreshListFragment; only the
                // ArticleFragment ones are changed.
                RefreshListFragment fragment = (RefreshListFragment) fragments.get(position);

                if (fragment instanceof ArticleFragment) {
                    ArticleFragment journalFragment = (ArticleFragment) fragment;
                    String mod = this.textSize;
                    int size = journalFragment.adapter.getItemCount();
                    for (int x = 0; x < size; x++) {
                        // The copy is taken before clearItems() and removePendingItem() run and
                        // re-added at the end afterwards, so the items from before the change are
                        // kept.
                        ArrayList old = new ArrayList<>(journalFragment.adapter.items);
                        ArticleAdapter ad = journalFragment.adapter;
                        ad.textSize = mod;
                        ad.clearItems();
                        ad.removePendingItem();
                        // pos is whatever count remains after clearItems() and
                        // removePendingItem(), so the saved items are appended after anything
                        // those calls kept, and only that appended range is reported as inserted.
                        int pos = ad.getItemCount();
                        ad.items.addAll(pos, old);
                        ad.notifyItemRangeInserted(pos, old.size());
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Taken before any work; it is compared with lastPageTime, which is only updated at the
        // end of this method.
        long now = new Date().getTime();
        if (getSupportActionBar() != null) {
            if (sections.size() != 0 && position <= sections.size() - 1) {
                getSupportActionBar().setTitle(sections.get(position));
            } else getSupportActionBar().setTitle("");
        }

        // Invalidates the options menu so it is prepared again for the newly selected page.
        supportInvalidateOptionsMenu();

        // selectedId stays null until the starting article's fragment exists, so until then
        // getItem() applies the initialId rule.
        if (idCountAssigned) selectedId = ids.get(position);

        // Runs on every selection, including the forced call for page 0 from onCreate().
        tr1.trackScreen(getApplication(), urls.get(position));

        SparseArray<Fragment> fragments = pagerAdapter.fragments;

        // Visits only positions the adapter has already created: the selected one gets loaded =
        // true and every other cached one gets false.
        for (int i = 0; i < fragments.size(); i++) {
            int pagePosition = fragments.keyAt(i);
            if (pagePosition == position) {
                RefreshListFragment fragment = (RefreshListFragment) fragments.get(pagePosition);
                fragment.loaded = true;
                if (fragment instanceof ArticleFragment) {
                    // For example, if the previous call ended at 1000 ms and this one began at
                    // 1000 ms, diff is 0 and the fragment gets setVisibleToUser(false); 1001 ms
                    // gives true.
                    long diff = now - lastPageTime;
                    if ((diff > 0)) {
                        ((ArticleFragment) fragment).setVisibleToUser(true);
                    } else
                        ((ArticleFragment) fragment).setVisibleToUser(false);
                }
            } else ((RefreshListFragment) fragments.get(pagePosition)).loaded = false;
        }

        // Read again rather than reusing now, so the gap measured next time starts when this call
        // finished.
        lastPageTime = new Date().getTime();
    }

    /**
     * Required by ViewPager.OnPageChangeListener; neither scrolling nor scroll state needs
     * handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds one ArticleFragment per entry in ids and reads the activity's fields at creation
     * time, so a fragment sees the textSize and selectedId current when it is built.
     */
    public class ArticlePagerAdapter extends CachedFragmentPagerAdapter {

        /**
         * Id of the article at the starting position; compared against each page's id only while
         * selectedId is null.
         */
        public String initialId = "";
        /**
         * Receives isPremium() from onCreate() and is passed to each fragment as "banner".
         */
        public boolean banner = false;

        public ArticlePagerAdapter(FragmentManager fm, String initialId, final boolean banner) {
            super(fm);
            this.initialId = initialId;
            this.banner = banner;
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels are 1-based: position 0 gives "OBJECT 1".
            return "OBJECT " + (position + 1);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("related", related);
            // A channel beginning with "(" is sent as an empty string; for example "(x)" becomes
            // "".
            bundle.putString("canale", channel.startsWith("(") ? "" : channel);
            bundle.putString("id", ids.get(position));
            bundle.putString("textsize", textSize);
            bundle.putBoolean("banner", banner);
            // While no page has been recorded, only the fragment whose id equals initialId gets
            // "idcount", and creating it switches idCountAssigned on; other fragments get no
            // "idcount".
            if (selectedId == null) {
                if (ids.get(position).equals(initialId)) {
                    bundle.putString("idcount", ids.get(position));
                    idCountAssigned = true;
                }
            }
            // Not reached while selectedId is null, so the two branches never both set "idcount"
            // for the same fragment.
            if (selectedId != null) {
                bundle.putString("idcount", selectedId);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
