/*
 * Declares an abstract adapter for a paging view: subclasses must supply getCount and
 * isViewFromObject, and each ViewGroup overload casts its container to View and forwards to the
 * View overload, so a subclass may override either form. The other defaults are a page width of
 * 1.0, an item position of -1, no saved state and empty update hooks. Observers go into one
 * DataSetObservable and can only be added or removed through the package-private register and
 * unregister methods.
 */
package com.obreza.customviews;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class CustomPagerAdapter {
    private DataSetObservable dataSetObservable = new DataSetObservable();

    public float getPageWidth(int position) {
        return 1.0f;
    }

    public abstract int getCount();

    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * The ViewGroup overload forwards here, so a subclass that overrides neither form gets
     * UnsupportedOperationException on the first page it creates.
     */
    public Object instantiateItem(View view, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return instantiateItem((View) viewGroup, position);
    }

    /**
     * Package-private, so observers can only be registered or unregistered from within
     * com.obreza.customviews.
     */
    void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.dataSetObservable.registerObserver(dataSetObserver);
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public void startUpdate(View view) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * The same rule holds for removal: if neither destroyItem form is overridden, the forwarded
     * call throws.
     */
    public void destroyItem(View view, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void startUpdate(ViewGroup viewGroup) {
        startUpdate((View) viewGroup);
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        destroyItem((View) viewGroup, position, object);
    }

    public Parcelable saveState() {
        return null;
    }

    void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.dataSetObservable.unregisterObserver(dataSetObserver);
    }

    public void finishUpdate(View view) {
    }

    public void setPrimaryItem(View view, int position, Object object) {
    }

    public void finishUpdate(ViewGroup viewGroup) {
        finishUpdate((View) viewGroup);
    }

    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        setPrimaryItem((View) viewGroup, position, object);
    }
}
