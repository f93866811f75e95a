/*
 * A menu panel inside a DrawerLayout owned by its activity. The activity must implement
 * NavigationDrawerCallbacks and must call setUp before the drawer is opened, queried or clicked. A
 * tapped row closes the drawer and reports the row's view id to the activity.
 */
package de.blinkt.openvpn.fragments.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.blinkt.openvpn.R;

/** The drawer menu; a row hands its view id to the activity. */
public class NavigationDrawerFragment extends Fragment {
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement the callbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /** Joins its drawer, gives it the width and the toolbar a navigation button. */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, int width) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        // Changes the layout params in place, so the new width applies at the container's next
        // layout.
        mFragmentContainerView.getLayoutParams().width = width;
        mDrawerLayout = drawerLayout;
        toolbar.setNavigationIcon(R.drawable.ic_menu);
    }

    /**
     * Uses the fields set in setUp; calling it before setUp fails on the null drawer.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    @OnClick({R.id.ll_vpn_info, R.id.ll_help, R.id.ll_rate_us, R.id.ll_settings})
    public void onViewClicked(View view) {
        // The drawer is asked to close before the callback runs, so a screen the activity starts
        // opens while the drawer is already closing.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        // Passes the view id, such as R.id.ll_help, rather than a list position, despite the
        // callback parameter's name.
        mCallbacks.onNavigationDrawerItemSelected(view.getId());
    }
}
