package app.ads.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Same position cache as the state adapter. The map has no getter and is read through fragments.
 */
public abstract class CachedFragmentPagerAdapter extends c.l.a.s {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentPagerAdapter(c.l.a.j fm) {
        super(fm);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.remove(position);

        super.a(container, position, object);
    }

    @Override
    public Object f(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.f(container, position);

        fragments.put(position, fragment);

        return fragment;
    }
}
