/*
 * FragmentPagerAdapter that keeps the live Fragment for each position in fragments. It adds the
 * fragment when the superclass instantiates a page and removes it when that page is destroyed, so
 * callers can reach the pages currently instantiated.
 */
package app.ads.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class CachedFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);

        fragments.put(position, fragment);

        return fragment;
    }
}
