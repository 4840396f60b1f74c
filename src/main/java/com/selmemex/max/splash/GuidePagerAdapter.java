/*
 * Feeds the guide pager with ready-built views held in the activity's pageViews list: each page
 * index maps to the view at that index, which is both added to the pager and used as that page's
 * key.
 */
package com.selmemex.max.splash;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity guideActivity;

    GuidePagerAdapter(GuideActivity activity) {
        guideActivity = activity;
    }

    /**
     * Removes the same view instance that instantiateItem added, looked up again by position.
     */
    @Override
    public void destroyItem(View view, int position, Object obj) {
        ((ViewPager) view).removeView((View) guideActivity.pageViews.get(position));
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getCount() {
        return guideActivity.pageViews.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        System.out.println((new StringBuilder("super.getItemPosition(object) = ")).append(super.getItemPosition(obj)).toString());
        return super.getItemPosition(obj);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) guideActivity.pageViews.get(position));
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        return guideActivity.pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
