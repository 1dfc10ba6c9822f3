package androidx.fragment.app;

/**
 * A FragmentPagerAdapter whose page for a position comes from a(int).
 */
public abstract class y_2 extends FragmentPagerAdapter {

    public y_2(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
