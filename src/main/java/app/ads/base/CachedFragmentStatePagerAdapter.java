package app.ads.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// Enahnced version with access to fragment instances
public abstract class CachedFragmentStatePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * Keyed by position. It holds only pages between instantiateItem and destroyItem, so getFragment returns null for any
     * other page.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentStatePagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before the superclass handles the page, so the cache never keeps a stale
        // fragment.
        fragments.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);

        fragments.put(position, fragment);

        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
