/*
 * Pager adapter for the registration steps, with one page per RegisterPage constant in declaration
 * order. SIGNUP, PROFILE and LOCATION each map to a new fragment instance. Every fragment that
 * getItem builds is stored by position so that getFragment can return it later.
 */
package mpp.bon.android.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;

public class RegisterPagerAdapter extends ErrorReportingPagerAdapter {

    /**
     * Sized to the number of RegisterPage constants; a slot stays null until getItem has built
     * that page.
     */
    private Fragment fragments[] = new Fragment[RegisterPage.values().length];

    public RegisterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int i) {
        Fragment frag = null;
        try {
            switch (RegisterPage.values()[i]) {

                case SIGNUP:
                    frag = SignupFragment.class.newInstance();
                    break;
                case PROFILE:
                    frag = RegisterProfileFragment.class.newInstance();
                    break;
                case LOCATION:
                    frag = RegisterLocationFragment.class.newInstance();
                    break;
            }
        } catch (Exception e) {
            reportError(BON.getContext(), e, "Register$" + i);
        }
        // If creation throws or no case matches, frag stays null; that is reported, and null is
        // still stored and returned.
        if(frag == null){
            reportError(BON.getContext(), new IllegalStateException("frag was null"), "Register$" + i + i);
        }
        fragments[i] = frag;
        return frag;
    }

    @Override
    public int getCount() {
        return RegisterPage.values().length;
    }
}
