package app.ads.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// Enahnced version with access to fragment instances
public abstract class CachedFragmentStatePagerAdapter extends c.l.a.q {
    /**
     * Keyed by position. It holds only pages between f and a, so getFragment returns null for any
     * other page.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentStatePagerAdapter(c.l.a.j fm) {
        super(fm);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Dropped before the superclass handles the page, so the cache never keeps a stale
        // fragment.
        fragments.remove(position);

        super.a(container, position, object);
    }

    @Override
    public Object f(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.f(container, position);

        fragments.put(position, fragment);

        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
