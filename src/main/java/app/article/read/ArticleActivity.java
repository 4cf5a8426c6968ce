/*
 * Hosts the article screen: a pager with a sections page and a news list, or only the news list
 * when started with a search extra. onCreate reads the search extra and sets up the drawer and its
 * menu only outside search. It then builds the pager adapter, restores or seeds the filter fields,
 * calls setupBilling and loads ads for a base URL made from the domain and channel. The public
 * fields are shared state: the inner adapter reads them each time it builds a page,
 * onSaveInstanceState writes them and onCreate reads them back under the same keys. The inventory
 * callback refreshes the premium entry of the navigation menu.
 */
package app.article.read;

import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BillingActivity;
import app.ads.base.CachedFragmentStatePagerAdapter;
import app.ads.base.DrawerToggle;
import app.ads.base.NavigationListener;
import app.ads.base.RefreshListFragment;
import app.inventory.refresh.ProductDetails;
import app.inventory.refresh.PurchaseInfo;
import d.b.b.c.g.a.tr1;

public abstract class ArticleActivity
    extends BillingActivity
    implements SectionAdapter.SectionListener
{
    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    public ArticlePagerAdapter pagerAdapter;

    /**
     * Passed to SectionsFragment as "position". The news list is marked top level only when this
     * equals 1, which is its initial value.
     */
    public int sectionPosition = 1;
    /**
     * Empty means normal mode with two pages; any other value is the search query and gives a
     * single news page. It must not be null, since the adapter calls equals on it.
     */
    public String search = "";
    public String sectionId = "";
    public String teamId = "";
    public String tournaments = "";
    public String channel = "";
    public String url = "";

    /**
     * Pages depend on search: without one, 0 is SectionsFragment and 1 is HomeListFragment; with
     * one, only position 0 exists and it is the news list.
     */
    public class ArticlePagerAdapter extends CachedFragmentStatePagerAdapter
    {

        public ArticlePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return search.equals("") ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String title = "";
            if ( search.equals("") && position == 0 )
            {
                title = getResources().getString( R.string.i18n_sections );
            }
            if ( !search.equals("") || position == 1 )
            {
                title = getResources().getString( R.string.i18n_news );
            }
            // The news list, alone at 0 in a search, is labelled as news. Other positions get an
            // empty title. Uppercasing uses the default locale.
            return title.toUpperCase();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Stays null for a position outside the page count, e.g. position 2 without a search
            // matches neither branch.
            RefreshListFragment result = null;
            if (search.equals("") && position == 0)
            {
                result = new SectionsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", sectionPosition);
                result.setArguments(bundle);
            }
            // The activity fields are read when the page is built, not when the adapter was
            // created, so each new page sees the current filter state.
            if (!search.equals("") || position == 1)
            {
                result = new HomeListFragment();
                Bundle bundle = new Bundle();
                bundle.putString( "search", search );
                bundle.putString( "idteam", teamId );
                bundle.putString( "tornei", tournaments );
                bundle.putString( "url", url );
                bundle.putBoolean( "isBannerEnabled", isPremium() );
                result.setArguments( bundle );

                // sectionId, channel and topLevel are set as fields on the instance, so unlike the
                // values above they are not in the argument Bundle.
                HomeListFragment fragment = (HomeListFragment) result;
                fragment.sectionId = ArticleActivity.this.sectionId;
                fragment.channel = ArticleActivity.this.channel;
                fragment.topLevel = sectionPosition == 1;
            }
            return result;
        }
    }

    @Override
    public void onInventoryLoaded(ProductDetails productDetails, PurchaseInfo purchaseInfo)
    {
        // Billing data has arrived, so the premium entry in the drawer is updated to match it.
        updateNavigationPremium();
    }

    @Override
    public void beforeBillingSetup()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);

        setupToolbar( savedInstanceState, false, true );
        // A search extra switches to search mode: the toolbar shows the query and the drawer setup
        // below is skipped.
        if (getIntent().hasExtra( "search" )) {
            search = getIntent().getExtras().getString("search");
            setToolbarTitle( search );
        } else {
            drawerLayout = findViewById( R.id.drawer_layout );
            drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );

            // The menu setup runs only when both the toolbar and the drawer exist.
            if (toolbar != null && drawerLayout != null) {
                drawerToggle = new DrawerToggle( this, this, drawerLayout, toolbar, R.string.i18n_drawer_open, R.string.i18n_drawer_close );
                drawerLayout.setDrawerListener( drawerToggle );

                final NavigationView navigationView = findViewById( R.id.navigation );
                navigationView.setNavigationItemSelectedListener( new NavigationListener( this ) );
                boolean hasRadio = getResources().getBoolean(R.bool.radio);
                navigationView.getMenu().findItem(R.id.menu_radio).setVisible(hasRadio);

                // The notifications entry needs both a positive notif resource and the app's
                // notifications enabled.
                boolean hasNotif = getResources().getInteger( R.integer.notif ) > 0;
                if ( NotificationManagerCompat.from( this ).areNotificationsEnabled() ) {
                    navigationView.getMenu().findItem( R.id.menu_notif ).setVisible( hasNotif );
                }
                else {
                    navigationView.getMenu().findItem( R.id.menu_notif ).setVisible( false );
                }

                boolean hasMultilive = getResources().getBoolean(R.bool.multilive);
                navigationView.getMenu().findItem(R.id.menu_settings).setVisible(hasMultilive);

                boolean hasFixtures = getResources().getBoolean(R.bool.calendar);
                navigationView.getMenu().findItem(R.id.menu_fixtures).setVisible(hasFixtures);

                boolean hasPremium = getResources().getBoolean(R.bool.premium);
                navigationView.getMenu().findItem(R.id.menu_premium).setVisible(hasPremium);
                updateNavigationPremium();

                // The media entry is hidden only when both the photos and video strings are
                // exactly "false".
                boolean hasMedia = (!getResources().getString(R.string.photos).equals("false") ||
                        !getResources().getString(R.string.video).equals("false"));
                navigationView.getMenu().findItem(R.id.menu_media).setVisible(hasMedia);
            }
        }

        // Built before the saved fields are restored below; it reads those fields only when
        // getItem builds a page.
        pagerAdapter = new ArticlePagerAdapter( getSupportFragmentManager() );
        setupPagerAt(pagerAdapter, 1);

        tr1.requestPushToken(this);

        // Saved state replaces the values set above, including a search taken from the intent. The
        // keys must match those written in onSaveInstanceState.
        if ( savedInstanceState != null ) {
            sectionPosition = savedInstanceState.getInt("sectionposition");
            search = savedInstanceState.getString("search");
            sectionId = savedInstanceState.getString("idsezione");
            teamId = savedInstanceState.getString("idteam");
            tournaments = savedInstanceState.getString("tornei");
            channel = savedInstanceState.getString("canale");
            url = savedInstanceState.getString("url");
        }
        else {
            // On a fresh start only channel gets a default; the other fields keep their initial
            // values or the intent's search.
            channel = getResources().getString( R.string.channel );
        }

        setupBilling();

        String base = "http://m." + getResources().getString( R.string.domain );
        // A blank channel leaves the base as the bare mobile host. Otherwise the channel is
        // wrapped in slashes, so channel "news" gives the host followed by "/news/".
        if (channel.trim().length() == 0)
        {
            base = base + "";
        }
        else
        {
            base = base + '/' + channel + '/';
        }
        loadInterstitialAd( "home", base );
        loadBannerAd( "home", base );
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Each key here is read back in onCreate; renaming one on only one side loses that value
        // when the activity is recreated.
        outState.putInt("sectionposition", sectionPosition);
        outState.putString("search", search);
        outState.putString("idsezione", sectionId);
        outState.putString("idteam", teamId );
        outState.putString("tornei", tournaments );
        outState.putString("canale", channel);
        outState.putString("url", url);
    }
}
