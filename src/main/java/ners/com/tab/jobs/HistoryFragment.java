/*
 * Shows a two-page tabbed view of jobs: the in-progress list on the first page and the completed
 * list on the second. onCreateView inflates the layout, keeps the activity, pager and tab strip in
 * static fields, and gives the pager an adapter with both child pages. onStart then calls
 * setupTabs, which links the tab strip to the pager, reloads the selected page's list through that
 * page's static loader whenever a tab is selected, and replaces each tab header with a custom text
 * view. Because setupTabs and setCustomTabViews are static and read those fields, they depend on
 * onCreateView having run first.
 */
package ners.com.tab.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import ners.com.R;

public class HistoryFragment extends Fragment {
    /**
     * Kept statically so the static setCustomTabViews has a context to inflate tab views from; it
     * is assigned in onCreateView.
     */
    private static Activity activity;
    private static final String TAG = "History.class";

    /**
     * Both are assigned in onCreateView and read by the static setupTabs, so setupTabs only works
     * once a view has been created.
     */
    private static ViewPager viewPager;
    private static TabLayout tabLayout;

    /**
     * The empty public constructor lets the framework re-create the fragment itself.
     */
    public HistoryFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history, container, false);
        AndroidNetworking.initialize(getActivity());

        activity = getActivity();

        viewPager = view.findViewById(R.id.viewpager);
        // The adapter is attached now, but the tabs are only built from it later, in onStart.
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupTabs();
    }

    public static void setupTabs(){
        // Linking builds one tab per adapter page, which is two here, so the getTabAt(0) and
        // getTabAt(1) calls in setCustomTabViews find tabs.
        tabLayout.setupWithViewPager(viewPager);
        // Reload the list of the tab that gets selected
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the in-progress page, and every other position (only 1 with two
                // pages) is the completed page, matching the order in setupViewPager.
                int pos = tab.getPosition();
                if (pos == 0) {
                    InProgressFragment.loadInProgressJobs();
                }else{
                    CompletedFragment.loadJobs();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This runs after setupWithViewPager, because the tabs that receive the custom views only
        // exist once linking is done.
        setCustomTabViews();
    }

    private void setupViewPager(ViewPager viewPager){
        // The child fragment manager is used because the pages live inside this fragment.
        HistoryPagerAdapter adapter = new HistoryPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes the page positions: in-progress at 0 and completed at 1.
        // Both the tab listener and setCustomTabViews rely on that order.
        adapter.addFragment(new InProgressFragment(), getString(R.string.title_tab_2_1));
        adapter.addFragment(new CompletedFragment(), getString(R.string.title_tab_2_2));
        viewPager.setAdapter(adapter);
    }

    private static void setCustomTabViews(){
        // The custom_tab layout is inflated without a parent and cast to TextView, so its root
        // view must be a TextView.
        TextView tabOne = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        tabOne.setText(R.string.title_tab_2_1);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        tabTwo.setText(R.string.title_tab_2_2);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Holds pages and titles in two parallel lists, where index i of each list belongs to page i.
     */
    class HistoryPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HistoryPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends to both lists together so they always stay the same length.
         */
        public void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the default tab text, which setCustomTabViews then covers with views showing
            // the same strings.
            return titles.get(position);
        }
    }

    public static HistoryFragment newInstance(String text){
        Bundle b = new Bundle();
        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.setArguments(b);
        return historyFragment;
    }

    public void refresh(){

    }
}
