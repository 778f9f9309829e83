package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.NavigationHelper;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.UntouchableViewPager;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

/**
 * Tabbed account-settings screen: a section spinner over a pager holding one fragment per
 * AccountPage. It opens the page given by the bundle_page extra, and the save button asks the
 * shown fragment to push its edits through Saveable. The photo and password sections have screens
 * of their own, which the spinner opens instead.
 */
public class AccountSettingsActivity extends BONFragmentActivity {

	/*
	 * FIELDS
	 */

	// section currently shown in the pager
	AccountPage currentSection;

	// adapter creating the section fragments
	AccountPagerAdapter pagerAdapter;

	private UntouchableViewPager viewPager;
	private Spinner sectionSpinner;

	/*
	 * LIFECYCLE METHODS
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_settings);

		slidingMenu = (SlidingMenu) findViewById(R.id.sm_account_settings);

		viewPager = (UntouchableViewPager) findViewById(R.id.vp_account_settings);
		pagerAdapter = new AccountPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));

		// the spinner lists the sections in AccountPage order, so positions are page codes
		sectionSpinner = (Spinner) findViewById(R.id.sp_account_settings_section);
		ArrayAdapter<String> sections = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AccountPage.getLabels());
		sections.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sectionSpinner.setAdapter(sections);

		// open the requested section, the profile by default
		int page = getIntent().getIntExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_PROFILE.getCode());
		showSection(page);
		sectionSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));
	}

	/*
	 * HELPER METHODS
	 */

	/**
	 * Shows the section at the given position. The photo and password sections open their own
	 * screens and the spinner goes back to the section shown before.
	 */
	void showSection(int pos) {
		AccountPage section = AccountPage.values()[pos];
		if (section == AccountPage.UPDATE_PHOTO || section == AccountPage.CHANGE_PASSWORD) {
			if (section == AccountPage.UPDATE_PHOTO)
				NavigationHelper.openChangeProfilePhoto(this);
			else
				NavigationHelper.openChangePassword(this, null);
			if (currentSection != null)
				sectionSpinner.setSelection(currentSection.getCode());
			return;
		}

		currentSection = section;
		if (sectionSpinner.getSelectedItemPosition() != pos)
			sectionSpinner.setSelection(pos);
		if (viewPager.getCurrentItem() != pos)
			viewPager.setCurrentItem(pos);
	}

	/**
	 * Country, region and city fields of the location section: open the location picker.
	 */
	public void doEditLocation(View v) {
		((LocationFragment) pagerAdapter.getFragment(AccountPage.EDIT_LOCATION.getCode())).doEditLocation(this);
	}

	/**
	 * Save button: the shown section sends its changes.
	 */
	public void doSaveChanges(View v) {
		if (currentSection == null) return;
		Fragment fragment = pagerAdapter.getFragment(currentSection.getCode());
		if (fragment instanceof Saveable)
			((Saveable) fragment).doSaveChanges();
	}
}
