/*
 * Turns a list of app lists into pager pages. For each index it makes a new AppListFragment whose
 * argument Bundle carries that index's list. The fragment builds icon-and-title rows from those
 * arguments and opens an app's link when its row is tapped. Because the data travels in the
 * arguments rather than in a field, a fragment the system recreates gets the same list back, which
 * is why RecommendApp is Serializable.
 */
package com.app.news.rbnews.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.app.news.rbnews.R;
import com.app.news.rbnews.model.RecommendApp;

import java.util.ArrayList;

/**
 * One page per category: a list of that category's apps.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ArrayList<RecommendApp>> appGroups;

    public TabsPagerAdapter(FragmentManager fm, ArrayList<ArrayList<RecommendApp>> appGroups) {
        super(fm);
        this.appGroups = appGroups;
    }

    @Override
    public Fragment getItem(int index) {
        Bundle args = new Bundle();
        // The key must match the one read in onActivityCreated. FragmentPagerAdapter calls getItem
        // only when it finds no fragment for that page yet.
        args.putSerializable("apps", appGroups.get(index));
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return appGroups.size();
    }

    /**
     * Lists one category's apps, each with its icon and title. Tapping an app opens its link.
     */
    public static class AppListFragment extends ListFragment {

        @SuppressWarnings("unchecked")
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The cast is unchecked because a Bundle holds it only as Serializable; the row views
            // below read from this same list.
            final ArrayList<RecommendApp> apps = (ArrayList<RecommendApp>) getArguments().getSerializable("apps");
            setListAdapter(new ArrayAdapter<RecommendApp>(getActivity(), R.layout.recommend_app_item, apps) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_app_item, parent, false);
                    }
                    // AQuery binds to the row, whether new or reused; image loads the icon from
                    // its URL string.
                    AQuery aq = new AQuery(convertView);
                    aq.id(R.id.app_icon).image(apps.get(position).getIcon());
                    aq.id(R.id.app_title).text(apps.get(position).getTitle());
                    return convertView;
                }
            });
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // getItemAtPosition gives the adapter's RecommendApp for that row; its link is parsed
            // as a URI and sent to whatever app handles ACTION_VIEW.
            RecommendApp app = (RecommendApp) l.getItemAtPosition(position);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
        }
    }
}
