/*
 * Collects tab titles in insertion order; the count follows the titles, and a subclass builds each
 * tab's view from titles by position.
 */
package acct.com.huagu.royal_acct.Adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab titles for a ScrollTabView; subclasses give the view of each tab.
 */
public abstract class TabAdapter {

    protected List<String> titles = new ArrayList<String>();

    public void add(String title) {
        titles.add(title);
    }

    public int getCount() {
        return titles.size();
    }

    /**
     * position runs from 0 to getCount() minus 1.
     */
    public abstract View getView(int position);
}
