/*
 * Base fragment for location-entry screens that collect country, region, city, zip and an optional
 * referral id, in one of two modes. In the spinner mode set up by init(), country and region lists
 * come from the local country/region store; when the store is empty, LoadCountries or LoadRegions
 * fetch them, save them back to the store and fill the spinners through setCountryAdapter and
 * setRegionAdapter. In the geo-names mode set up by init(true), plain text fields are shown
 * instead. onResume gates those fields on location services, permission and a saved preference.
 * doEditLocation opens a searchable dialog of nearby places, and doSubmitNewLocation copies the
 * chosen place into the fields. validateFields checks the entries and, on success, stores
 * countryId and regionId for subclasses.
 */
package mpp.bon.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.CountryList;
import app.android.json.JSONCountryItem;
import app.android.json.JSONGeoNameItem;
import app.android.json.JSONGeoNamesListItem;
import app.android.json.JSONRegionItem;
import app.android.json.JSONRegionResults;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

/**
 * Abstract so that each subclass inflates its own layout and assigns the protected view fields
 * before calling init. city and zip are dereferenced without null checks by enableAllFields,
 * disableAllFields and validateFields, so every layout must supply them.
 */
public abstract class LocationFragment extends Fragment {
	protected Spinner sp_country, sp_region;
	protected EditText country, region, city, zip, referralId;
	protected TextView tvTitle, tvSubtitle, zipLabel, regionLabel;
	protected Button btnContinue;
	protected LinearLayout llReferralId;
	/**
	 * Shared overlay shown by LoadCountries, LoadRegions and doEditLocation while work is pending.
	 */
	protected SpinnerOverlay mh;

	/**
	 * Written only by validateFields on success; they fall back to 221 and -1 when no country or
	 * region can be read.
	 */
	protected int countryId, regionId;

	/**
	 * Set only by init(boolean); while false, onResume skips all location checks and leaves field
	 * enablement unchanged.
	 */
	private boolean useGeoNames = false;


	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onResume() {
		if (useGeoNames) {
			final SharedPreferences prefs = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			// Defaults to true when the preference was never stored, so only an explicit opt-out
			// reaches the third branch.
			boolean useLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), true);

			// With no location services, the fields stay disabled and only a message is shown; no
			// choice is offered to continue.
			if (!BON.isLocationEnabled()) {
				disableAllFields();
				ReportDialogs.showMessage(getActivity(), BON.getResString(R.string.dialog_location_services_not_exist));
			} else if (!BON.isLocationPermitted()) {
				disableAllFields();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor e;
						// Falls back to a fresh editor on the same preferences file if the
						// captured one is null.
						if (editor == null) {
							e = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE).edit();
						} else {
							e = editor;
						}
						e.putBoolean(BON.getResString(R.string.pref_useLocation), true);
						e.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
						// commit writes synchronously, so the values are stored before the
						// settings screen opens and the next onResume reads them.
						e.commit();
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}

					@Override
					protected Object clone() throws CloneNotSupportedException {
						return super.clone();
					}
				};
				ReportDialogs.showChoice(getActivity()
						, BON.getResString(R.string.dialog_title_location_services_disabled)
						, BON.getResString(R.string.dialog_location_services_disabled_feature_hard)
						, BON.getResString(R.string.dialog_location_services_enable)
						, listener
						, true
				);
			} else if (BON.isLocationPermitted() && !useLocation) {
				// Location is permitted but the in-app preference is off. Accepting turns the
				// preference back on and re-enables the fields at once, without leaving the
				// screen.
				disableAllFields();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor e;
						if (editor == null) {
							e = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE).edit();
						} else {
							e = editor;
						}
						e.putBoolean(BON.getResString(R.string.pref_useLocation), true);
						e.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
						e.commit();
						enableAllFields();
					}
				};
				ReportDialogs.showChoice(getActivity()
						, BON.getResString(R.string.dialog_title_location_services_disabled)
						, BON.getResString(R.string.dialog_location_services_disabled_feature_soft)
						, BON.getResString(R.string.dialog_location_services_enable)
						, listener
						, true
				);
			} else {
				enableAllFields();
			}
		}

		// The superclass call comes after the checks, so dialogs are requested before the fragment
		// finishes resuming.
		super.onResume();
	}

	/* LOAD COUNTRIES */
	protected void loadCountryList() {
		// Reads the cached country list first; the network task runs only when the cache is null
		// or empty.
		ArrayList<JSONCountryItem> array = BON.getCountryRegionDbHelper().getCountries();
		if (array != null && array.size() > 0) {
			setCountryAdapter(array);
		} else {
			// The task fills the spinner asynchronously and also saves the list, so the next call
			// is served from the cache.
			new LoadCountries(getActivity(), mh, sp_country).execute();
		}
	}

	/* LOAD REGIONS */
	protected void loadRegionList() {
		// Preloads regions for the fixed country id 221, the same id used when the country spinner
		// is at position 0.
		ArrayList<JSONRegionItem> array = BON.getCountryRegionDbHelper().getRegions(221);
		if (array != null && array.size() > 0) {
			setRegionAdapter(array);
		} else {
			new LoadRegions(getActivity(), mh, sp_region, "221").execute();
		}
	}

	/* INIT */
	protected void init() {
		// Spinner mode: shows both spinners, hides the free-text country and region, loads both
		// lists, installs the country listener and finally prefills from the activity's intent
		// extras.
		sp_country.setVisibility(View.VISIBLE);
		sp_region.setVisibility(View.VISIBLE);
		if (country != null) {
			country.setVisibility(View.GONE);
		}
		if (country != null) {
			region.setVisibility(View.GONE);
		}

		loadCountryList();
		loadRegionList();

		// The behavior depends on the spinner position, not on the country name. Position 0 shows
		// zip and region, labels it "State" and loads regions for 221. Positions 1 to 3 hide zip
		// and load regions for the selected country's id. Any other position hides both zip and
		// region.
		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				int lastPos = country.getTag(R.string.tag_position) != null ? (Integer)country.getTag(R.string.tag_position) : -1;
				String s = sp_country.getSelectedItem().toString();
		        // The label is first derived from the selected name ("Province" for canada), and
		        // position 0 then overrides it with "State".
		        regionLabel.setText(getRegionLabel(true));
		        int countryId;
				switch (pos) {
					case 0:
						zipLabel.setVisibility(View.VISIBLE);
						zip.setEnabled(true);
						zip.setVisibility(View.VISIBLE);

						regionLabel.setVisibility(View.VISIBLE);
						regionLabel.setText("State");
						region.setEnabled(true);
						region.setVisibility(View.VISIBLE);

						// Uses the same cache-then-fetch order as loadRegionList.
						ArrayList<JSONRegionItem> array = BON.getCountryRegionDbHelper().getRegions(221);
						if (array != null && array.size() > 0) {
							setRegionAdapter(array);
						} else {
							new LoadRegions(getActivity(), mh, sp_region, "221").execute();
						}
					break;
					case 1:
					case 2:
					case 3:
						// This local shadows the field; the field countryId changes only in
						// validateFields.
						countryId = BON.getCountryRegionDbHelper().getCountryId(s);

						zipLabel.setVisibility(View.GONE);
						zip.setEnabled(false);
						zip.setVisibility(View.GONE);

						regionLabel.setVisibility(View.VISIBLE);

						region.setVisibility(View.VISIBLE);
						region.setEnabled(true);

						ArrayList<JSONRegionItem> array2 = BON.getCountryRegionDbHelper().getRegions(countryId);
						if (array2 != null && array2.size() > 0) {
							setRegionAdapter(array2);
						} else {
							// The id is passed as text; LoadRegions parses it back to an int when
							// saving to the store.
							new LoadRegions(getActivity(), mh, sp_region, String.valueOf(countryId)).execute();
						}

						break;
					default: /* Everything else */
						zipLabel.setVisibility(View.GONE);

						zip.setEnabled(false);
						zip.setVisibility(View.GONE);

						regionLabel.setVisibility(View.GONE);

						region.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// The region and city extras are read from the hosting activity's intent, so either may be
		// null.
		prefill(getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_region)), getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_city)));
	}

	/**
	 * Geo-names mode: sets the flag read by onResume and swaps the spinners for text fields. No
	 * lists are loaded and no listener is installed here.
	 */
	protected void init(boolean useGeoNames) {
		this.useGeoNames = useGeoNames;

		if (sp_country != null) { sp_country.setVisibility(View.GONE); }
		if (sp_region != null) { sp_region.setVisibility(View.GONE); }
		country.setVisibility(View.VISIBLE);
		region.setVisibility(View.VISIBLE);
	}

	protected void prefill(final String regionName, String cityName) {
		// Any exception in the lookups is swallowed, so a missing or unknown region name simply
		// leaves the fields as they are.
		try {
			int regionId = BON.getCountryRegionDbHelper().getRegionId(regionName);
			// Only a region with a positive id whose country name is exactly "United States" is
			// prefilled.
			if (regionId > 0 && BON.getCountryRegionDbHelper().getCountryNameForRegion(regionId).equals("United States")) {
				// select the region once the region spinner has been laid out
				region.post(new Runnable() {
					@Override
					public void run() {
						sp_region.setSelection(((ArrayAdapter) sp_region.getAdapter()).getPosition(regionName));
					}
				});
				// The city is set immediately, while the region selection waits for the posted
				// runnable.
				city.setText(cityName);
			}
		} catch (Exception e) {
			/* do nothing */
		}
	}

	public void setZip(String zipCode) {
		// The zip is ignored while the field is hidden, for example when the country spinner is
		// past position 0.
		if (zip != null && zip.getVisibility() == View.VISIBLE) {
			zip.setText(zipCode);
		}
	}

	/**
	 * The referral row and its field are always toggled together.
	 */
	protected void showReferralId() {
		llReferralId.setVisibility(View.VISIBLE);
		referralId.setVisibility(View.VISIBLE);
	}

	protected void hideReferralId() {
		llReferralId.setVisibility(View.GONE);
		referralId.setVisibility(View.GONE);
	}

	/**
	 * Mirror of disableAllFields; optional views are null-checked, but city and zip are not.
	 */
	protected void enableAllFields() {
		if (sp_country != null) { sp_country.setEnabled(true); }
		if (sp_region != null) { sp_region.setEnabled(true); }
		if (country != null) { country.setEnabled(true); }
		if (region != null) { region.setEnabled(true); }
		city.setEnabled(true);
		zip.setEnabled(true);
		if (referralId != null) { referralId.setEnabled(true); }
	}

	protected void disableAllFields() {
		if (sp_country != null) { sp_country.setEnabled(false); }
		if (sp_region != null) { sp_region.setEnabled(false); }
		if (country != null) { country.setEnabled(false); }
		if (region != null) { region.setEnabled(false); }
		city.setEnabled(false);
		zip.setEnabled(false);
		if (referralId != null) { referralId.setEnabled(false); }
	}

	/* VALIDATE FIELDS */
	protected String validateFields() {
		// The spinner counts as valid when hidden, or when its selection is past position 0, which
		// is the "-" placeholder added by setRegionAdapter. A null spinner yields false, so the
		// text-field check below decides.
		boolean isRegionValid = sp_region != null ? (sp_region.getVisibility() != View.VISIBLE || (sp_region.getVisibility() == View.VISIBLE && sp_region.getSelectedItemPosition() != 0)) : false;
		// Text-field fallback: valid when the field is hidden or non-empty. If both the spinner
		// and the field are null, the region is invalid.
		isRegionValid = isRegionValid ? true : (region != null ? (region.getVisibility() != View.VISIBLE || (region.getVisibility() == View.VISIBLE && region.length() != 0)) : false);

		// Only the length is checked while the zip is visible: "1234" fails, and any five
		// characters pass.
		boolean isZipValid = zip.getVisibility() == View.VISIBLE && zip.getText().length() != 5 ? false : true;

		String errString = "";
		if (isRegionValid && isZipValid) {
			// Takes the country id from the selected spinner name, otherwise from the text field,
			// otherwise 221.
			countryId = sp_country != null ?
					(sp_country.getSelectedItem() != null ? BON.getCountryRegionDbHelper().getCountryId(sp_country.getSelectedItem().toString()) : 221)
					: country != null ? (country.getText() != null ? BON.getCountryRegionDbHelper().getCountryId(country.getText().toString()) : 221) : 221;
			// Same lookup order for the region, with -1 when nothing can be read.
			regionId = sp_region != null ?
					(sp_region.getSelectedItem() != null ? BON.getCountryRegionDbHelper().getRegionId(sp_region.getSelectedItem().toString()) : -1)
					: region != null ? (region.getText() != null ? BON.getCountryRegionDbHelper().getRegionId(region.getText().toString()) : -1) : -1;
		} else {
			// Example: the zip is hidden, Canada is selected and the region spinner sits on "-".
			// The method then returns "Please select your province\n\n".
			if (!isRegionValid) {
				errString = "Please select your " + getRegionLabel(false) + "\n\n";
			}

			if (!isZipValid) {
				errString += "Invalid Zip code";
			}

			return errString;
		}

		// null means the fields passed and the ids were updated.
		return null;
	}

	/**
	 * Returns "province" when the country spinner or the country field reads canada (ignoring
	 * case), otherwise "state". With capitalize set, these become "Province" and "State".
	 */
	protected String getRegionLabel(boolean capitalize) {
		// The cast holds because setCountryAdapter fills the spinner with Strings.
		String label = ((sp_country != null && ((String)sp_country.getSelectedItem()).equalsIgnoreCase("canada")) || (country != null && country.getText().toString().equalsIgnoreCase("canada"))) ?
						"province" : "state";

		return capitalize && label.length() > 1 ? Character.toUpperCase(label.charAt(0)) + label.substring(1) : label;
	}

	/**
	 * Shows the overlay, captures the current coordinates, fetches nearby places on a worker
	 * thread and then builds the dialog on the UI thread.
	 */
	public void doEditLocation(final Activity activity) {
		mh.show();
		final double longitude = BON.getLongitude();
		final double latitude = BON.getLatitude();

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONGeoNamesListItem geos;
				try {
					BONResponse response = ApiRequests.getGeoPlacesByLatLng(latitude, longitude);
					geos = new JSONGeoNamesListItem(response.getJson());
				} catch(Exception e) {
					JSONObject json = BONErrorHandler.buildTaskErrorJson(null, "NoTask.EditLocation");
					try { json.put("lati", latitude); json.put("longi", longitude); } catch(Exception e1) {}
					BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(e), json);
					geos = new JSONGeoNamesListItem();
				}

				final JSONGeoNamesListItem finalGeos = geos;
				// Views and dialogs may only be touched on the main thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mh.hide();
						final View view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_location, null);
						FrameLayout fl = (FrameLayout)view.findViewById(R.id.fl_edit_location_mask);
						ImageView iv = (ImageView)view.findViewById(R.id.iv_edit_location_mask);
						// The dialog has its own overlay, separate from mh, for showing search
						// progress.
						final SpinnerOverlay dialogOverlay = new SpinnerOverlay(fl, iv);
						dialogOverlay.setBackgroundEnabled(true);

						final ListView listView = (ListView)view.findViewById(R.id.lv_edit_location);
						listView.setBackgroundColor(Color.TRANSPARENT);
						listView.setCacheColorHint(Color.TRANSPARENT);
						// The initial nearby list is also the source for local filtering as the
						// user types.
						final LocationAdapter stateAdapter = new LocationAdapter(activity.getBaseContext(), finalGeos.getGeoNames());
						// The cache is keyed by search text and holds weak references so that
						// adapters can be reclaimed; the key "" maps to the initial list.
						if (recentSearches == null) { recentSearches = new HashMap<String, WeakReference<ArrayAdapter<JSONGeoNameItem>>>(); }
						recentSearches.put("", new WeakReference<ArrayAdapter<JSONGeoNameItem>>(stateAdapter));
						listView.setAdapter(stateAdapter);

						final EditText city = (EditText)view.findViewById(R.id.et_edit_location_city);
						city.addTextChangedListener(new TextWatcher() {
							private Timer timer;
							private LocationFilter task;

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}

							@Override
							public void afterTextChanged(Editable s) {
								final String text = s.toString();

								//kill old timer/server call
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								if (task != null) {
									task.cancel(true);
									task = null;
								}

								// On a cache hit whose adapter is still alive, the cached adapter
								// is reused with no filtering or request.
								if (recentSearches != null && recentSearches.containsKey(text)) {
									WeakReference<ArrayAdapter<JSONGeoNameItem>> weakAdapter = recentSearches.get(text);
									if (weakAdapter != null) {
										ArrayAdapter<JSONGeoNameItem> adapter = weakAdapter.get();
										if (adapter != null) {
											listView.setAdapter(adapter);
											dialogOverlay.hide();
											return;
										}
									}
								}

								// Local filtering comes first. A server search starts only when
								// nothing matches locally and the text is longer than 2
								// characters: "ab" with no match shows an empty list, while "abc"
								// with no match schedules a request.
								if (text != null && text.length() >= 1) {
									ArrayList<JSONGeoNameItem> list = stateAdapter.getFilteredList(text);
									if (list.size() == 0 && text.length() > 2) {
										// Debounces by def_filter_delay milliseconds. The timer
										// fires on its own thread, so the task is created and
										// executed on the UI thread.
										timer = new Timer();
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														//start new filter
														task = new LocationFilter(activity, listView, dialogOverlay, text);
														task.execute();
													}
												});
											}
										}, BON.getIntegerRes(R.integer.def_filter_delay));
										// The overlay stays up until LocationFilter finishes or a
										// later edit hides it.
										dialogOverlay.show();
									} else {
										ArrayAdapter<JSONGeoNameItem> adapter = new LocationAdapter(activity.getBaseContext(), list);
										// Local results are cached under the exact text typed.
										recentSearches.put(text, new WeakReference<ArrayAdapter<JSONGeoNameItem>>(adapter));
										listView.setAdapter(adapter);
										dialogOverlay.hide();
									}
								} else {
									// Empty text restores the initial nearby list.
									if (recentSearches == null) { recentSearches = new HashMap<String, WeakReference<ArrayAdapter<JSONGeoNameItem>>>(); }
									recentSearches.put("", new WeakReference<ArrayAdapter<JSONGeoNameItem>>(stateAdapter));
									listView.setAdapter(stateAdapter);
									dialogOverlay.hide();
								}
							}
						});

						final Dialog dialog = ReportDialogs.showViewDialog(activity, view, "Update Your Location");

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The pick is kept in selectedGeo, then copied into the fields
								// before the dialog closes.
								selectedGeo = (JSONGeoNameItem)parent.getAdapter().getItem(position);

								//apply the selection and close the dialog
								BON.hideSoftKeyboard(city.getWindowToken());
								doSubmitNewLocation();
								mh.hide();
								dialog.dismiss();
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Does nothing until a place has been picked; it writes to the text fields used in geo-names
	 * mode.
	 */
	public void doSubmitNewLocation() {
		if (selectedGeo != null) {
			country.setText(selectedGeo.getCountryName());
			region.setText(selectedGeo.getAdminName1());
			city.setText(selectedGeo.getName());
		}
	}

	/**
	 * The last place picked; it persists across dialog openings.
	 */
	JSONGeoNameItem selectedGeo;
	/**
	 * Created lazily and never cleared, so cached searches carry over between dialogs; only the ""
	 * entry is replaced on each opening.
	 */
	Map<String, WeakReference<ArrayAdapter<JSONGeoNameItem>>> recentSearches;

	/**
	 * The resource id -1 is never used for inflation, because getView inflates its own row layout.
	 */
	class LocationAdapter extends ArrayAdapter<JSONGeoNameItem> {

		public LocationAdapter(Context context, List<JSONGeoNameItem> list) {
			super(context, -1, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh row is inflated only when no recycled view is supplied.
				view = vi.inflate(android.R.layout.simple_dropdown_item_1line, null);
			}

			JSONGeoNameItem item = getItem(position);
			TextView text = (TextView)view.findViewById(android.R.id.text1);

			if (item != null && text != null) {
				text.setText(item.getDisplayName());
			}

			view.setPadding(8,16,8,16);

			return view;
		}

		/**
		 * Case-insensitive substring match on the display name; a null or empty filter returns
		 * every item. For example, "spr" keeps any item whose display name contains "Spr". A
		 * non-null list, possibly empty, is returned.
		 */
		public ArrayList<JSONGeoNameItem> getFilteredList(String filterStr) {
			ArrayList<JSONGeoNameItem> list = new ArrayList<JSONGeoNameItem>();

			if (filterStr != null && filterStr.length() > 0) {
				String search = filterStr.toLowerCase();
				if (getCount() > 0) {
					for (int i=0; i<getCount(); i++) {
						JSONGeoNameItem item = getItem(i);
						if (item != null && item.getDisplayName().toLowerCase().contains(search)) {
							list.add(item);
						}
					}
				} else {
					for (int i=0; i<getCount(); i++) {
						list.add(getItem(i));
					}
				}
			} else {
				for (int i=0; i<getCount(); i++) {
					list.add(getItem(i));
				}
			}

			if (list == null || list.size() < 1) {
				list = new ArrayList<JSONGeoNameItem>();
			}

			return list;
		}
	}

	/**
	 * Server search for places matching searchStr near the current coordinates, with retries
	 * handled by RetryableTask.
	 */
	class LocationFilter extends RetryableTask<Integer, Result<BONResponse>> {
		private double lati;
		private double longi;
		private WeakReference<ListView> lvReference;
		private WeakReference<SpinnerOverlay> mhReference;
		private String searchStr;

		public LocationFilter(Activity activity, ListView lv, SpinnerOverlay mask, String text) {
			super(activity);

			// Weak references keep the task from holding the dialog's list and overlay after the
			// dialog closes.
			lvReference = new WeakReference<ListView>(lv);
			mhReference = new WeakReference<SpinnerOverlay>(mask);
			this.searchStr = text;
		}

		/**
		 * Copy used by createClone for a retry; the coordinates are read again in onPreExecute.
		 */
		public LocationFilter(LocationFilter other) {
			super(other);

			this.lvReference = other.lvReference;
			this.mhReference = other.mhReference;
			this.searchStr = other.searchStr;
		}

		@Override
		protected void onPreExecute() {
			// The coordinates are captured on the UI thread before the background request starts.
			lati = BON.getLatitude();
			longi = BON.getLongitude();
		}

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			super.doInBackground(params);

			Result<BONResponse> result = null;
			// A task cancelled before the request starts returns null without calling the server.
			if (!isCancelled()) {
				try {
					BONResponse response = ApiRequests.searchGeoPlaces(lati, longi, BON.getCountryIsoA2(), searchStr);
					result = new Result<BONResponse>(response);
				} catch(Exception e) {
					result = new Result<BONResponse>(e);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			//no need to continue
			if (lvReference == null || mhReference == null) {
				return;
			}

			Activity activity = getActivity();
			ListView lv = lvReference.get();
			SpinnerOverlay mask = mhReference.get();

			// If the dialog's views are gone, there is nothing to update.
			if (activity == null || lv == null || mask == null) {
				return;
			}

			// Thrown exceptions are reported with the suffix $0 to identify this branch.
			if (result.hasException()) {
				JSONObject json = getTaskDetailsForErr(result.getValue(), getClass().getName() + "$0");
				BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(result.getException()), json);
			} else {
				BONResponse response = result.getValue();
				if (response.hasErrors()) {
					// Retryable responses are retried. Otherwise, a report is sent only when all
					// remaining errors are retryable, and other error responses leave the list as
					// it is.
					if (isTaskRetryable()) {
						retryTask(true);
					} else if(response.hasOnlyRetryableErrors()) {
						JSONObject json = getTaskDetailsForErr(response, getClass().getName()+"$1");

						Throwable t;
						t = response.hasConnectionReset()
								? new IllegalStateException(response.getResetException())
								: new IllegalStateException("No err");
						BONErrorHandler.reportCrash(activity, Thread.currentThread(), t, json);
					}
				} else {
					try {
						JSONGeoNamesListItem geos = new JSONGeoNamesListItem(response.getJson());
						LocationAdapter adapter = new LocationAdapter(activity, geos.getGeoNames());
						lv.setAdapter(adapter);
						// Server results are cached under the search text, so typing the same text
						// again skips the request.
						recentSearches.put(searchStr, new WeakReference<ArrayAdapter<JSONGeoNameItem>>(adapter));
					} catch(Exception e) {
						//handle json exceptions
						JSONObject json = getTaskDetailsForErr(response, getClass().getName()+"$2");
						BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(e), json);
					}
				}
			}

			// Reached on every path past the reference checks, including errors and retries.
			mask.hide();
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LocationFilter(this);
		}
	}
	
	
	/* LOAD COUNTRY */
	class LoadCountries extends AsyncTask<Void, Integer, Result<JSONObject>> {
		/**
		 * True from onPreExecute until onPostExecute or cancellation; readable through isWorking.
		 */
		private boolean working = false;
		/**
		 * Soft references let the task drop the screen if memory runs low before it finishes.
		 */
		private SoftReference<Activity> aReference;
		private SoftReference<SpinnerOverlay> mhReference;
		private SoftReference<Spinner> spReference;

		public LoadCountries(Activity context, SpinnerOverlay spinOverlay, Spinner spinner) {
			this.aReference = new SoftReference<Activity>(context);
			this.mhReference = new SoftReference<SpinnerOverlay>(spinOverlay);
			this.spReference = new SoftReference<Spinner>(spinner);
		}
		
		public boolean isWorking() { return working; }

		@Override
		protected void onPreExecute() {
			// Cancels itself when the overlay is already gone, since there is no screen to report
			// progress to.
			working = true;
			if (mhReference != null) {
				SpinnerOverlay mask = mhReference.get();
				if (mask != null) {
					mask.show();
				} else {
					cancel(true);
				}
			} else {
				cancel(true);
			}
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Result<JSONObject> result) {
			working = false;
            super.onCancelled(result);
        }
		
		@Override
		protected void onCancelled() {
			working = false;
			super.onCancelled();
		}

		@Override
		protected Result<JSONObject> doInBackground(Void... arg0) {
			Result<JSONObject> result;
			try {
				// A successful fetch is saved to the store so the next loadCountryList uses the
				// cache. Save failures are ignored.
				JSONObject json = WebApi.getGeoCountries();

				if (json != null) {
					/* Save values */
					try { BON.getCountryRegionDbHelper().setCountries(new CountryList(json)); } catch(Exception e) {}
				}

				result = new Result<JSONObject>(json);
			} catch (Exception e) {
				result = new Result<JSONObject>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<JSONObject> result) {
			// The UI is updated only when the task was not cancelled and the activity and overlay
			// are still reachable.
			if (!isCancelled() && aReference != null && mhReference != null) {
				Activity activity = aReference.get();
				SpinnerOverlay mask = mhReference.get();
				if (activity != null && mask != null) {
					Spinner spinner = spReference.get();
					if (spinner != null) {
						CountryList list;
						if (!result.hasException() && result.getValue() != null) {
							list = new CountryList(result.getValue());
						} else {
							list = new CountryList(new JSONObject());
							list.setCountryItems(new ArrayList<JSONCountryItem>());
						}

						if (list.getCountryItems() != null && list.getCountryItems().size() > 0) {
							setCountryAdapter(list.getCountryItems());
						}
					}

					// The overlay is hidden only if it is still shown.
					if (mask.isShown()) { mask.hide(); }
				}
			}

			// Cleared on every path so isWorking reports false once the task finishes.
			working = false;
		}
	}

	/* LOAD REGIONS */
	class LoadRegions extends AsyncTask<Void, Integer, Result<JSONObject>> {
		private boolean working = false;
		private SoftReference<Activity> aReference;
		private SoftReference<SpinnerOverlay> mhReference;
		private SoftReference<Spinner> spReference;
		/**
		 * Kept as text for the request and parsed to an int only when saving; a non-numeric id
		 * silently skips the save.
		 */
		private String countryId;

		public LoadRegions(Activity context, SpinnerOverlay spinOverlay, Spinner spinner, String countryId) {
			this.aReference = new SoftReference<Activity>(context);
			this.mhReference = new SoftReference<SpinnerOverlay>(spinOverlay);
			this.spReference = new SoftReference<Spinner>(spinner);
			this.countryId = countryId;
		}

		public boolean isWorking() { return working; }

		@Override
		protected void onPreExecute() {
			working = true;
			if (mhReference != null) {
				SpinnerOverlay mask = mhReference.get();
				if (mask != null) {
					mask.show();
				} else {
					cancel(true);
				}
			} else {
				cancel(true);
			}
		}

		@Override
		protected void onCancelled() {
			working = false;
			super.onCancelled();
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onCancelled(Result<JSONObject> result) {
			working = false;
			super.onCancelled(result);
		}

		@Override
		protected Result<JSONObject> doInBackground(Void... params) {
			Result<JSONObject> result;
			try {
				JSONObject json = WebApi.getGeoRegions(countryId);

				if (json != null) {
					/* Save values */
					try {
						BON.getCountryRegionDbHelper().setRegions(Integer.parseInt(countryId), new JSONRegionResults(json));
					} catch(Exception e) {}
				}

				result = new Result<JSONObject>(json);
			} catch(Exception e) {
				result = new Result<JSONObject>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<JSONObject> result) {
			if (!isCancelled() && aReference != null && mhReference != null) {
				Activity activity = aReference.get();
				SpinnerOverlay mask = mhReference.get();
				if (activity != null && mask != null) {
					Spinner spinner = spReference != null ? spReference.get() : null;
					if (spinner != null) {
						JSONRegionResults jsonResult = new JSONRegionResults(result.getValue());
						// The region spinner is replaced only when the response holds at least one
						// region.
						if (jsonResult.getItems() != null && jsonResult.getItems().size() > 0) {
							setRegionAdapter(jsonResult.getItems());
						}
					}

					if (mask.isShown()) { mask.hide(); }
				}
			}

			working = false;
		}
	}

	/* SET COUNTRY SPINNER ADAPTER */
	final void setCountryAdapter(ArrayList<JSONCountryItem> countries) {
		/* Spinner Drop down elements */
		if (getActivity() != null && !getActivity().isFinishing()) {
			List<String> titles = new ArrayList<String>();
			for (JSONCountryItem country : countries) {
				// Names keep the store's order, and the country listener's position switch depends
				// on that order.
				titles.add(country.getName());
			}

			ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, titles);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_country.setAdapter(countryAdapter);
		}
	}

	/* SET REGION SPINNER ADAPTER */
	final void setRegionAdapter(ArrayList<JSONRegionItem> regions) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			List<String> titles = new ArrayList<String>();
			// Position 0 is the "-" placeholder that validateFields treats as no selection, so
			// real regions start at position 1.
			titles.add("-");
			for (JSONRegionItem region : regions) {
				titles.add(region.getName());
			}

			ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, titles);
			regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_region.setAdapter(regionAdapter);
		}
	}

}
