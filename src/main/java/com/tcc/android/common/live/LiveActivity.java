package com.tcc.android.common.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c.l.a.j;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentStatePagerAdapter;
import app.live.LiveFragment;

/**
 * Shows a single LiveFragment for liveId and rebuilds it when a new intent with extras arrives.
 */
public class LiveActivity extends BaseAdActivity {


    public String liveId;
    public LivePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        pagerAdapter = new LivePagerAdapter(v(), isPremium());
        setupPager(pagerAdapter);

        String title = "";
        // liveId is null on creation, so it is read from the extras; without extras the title
        // stays empty.
        if (liveId == null) {

            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                liveId = extra.getString("idlive");
                title = extra.getString("title");
            }
        }

        if (A() != null) A().u(title);
    }

    @Override
    public void onNewIntent(Intent intent) {
        String title = "";
        Bundle extras = intent.getExtras();
        if (extras != null) {

            liveId = extras.getString("idlive");
            title = extras.getString("title");

            if (A() != null) A().u(title);

            // notify the pager adapter that its data changed
            c.a0.a.a adapter = pagerAdapter;
            synchronized (adapter) {
                if (adapter.b != null) {
                    adapter.b.onChanged();
                }
            }
            adapter.a_4.notifyChanged();
        }
    }

    public class LivePagerAdapter extends CachedFragmentStatePagerAdapter {

        public boolean banner = false;

        public LivePagerAdapter(j fm, boolean banner) {
            super(fm);
            this.banner = banner;
        }

        @Override
        public int d(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment l(int position) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("idlive", liveId);
            bundle.putBoolean("banner", banner);

            LiveFragment fr = new LiveFragment();
            fr.r0(bundle);

            return fr;
        }

        @Override
        public int c() {
            // Always exactly one page.
            return 1;
        }
    }

}
