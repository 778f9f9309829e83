/*
 * Handles a tap on a venue row. It moves the highlight, puts the venue's name and id into the
 * activity's launch intent and sets that intent as an OK result. If the activity is an
 * EventNearbyActivity whose event page has an adapter, each event there is compared with the venue
 * by address, coordinates, business name, phone and website. The first event that matches on any
 * of these opens a yes/no dialog; both buttons finish the activity, and "yes" adds the event id
 * first. Without a match the activity finishes at once with the venue only.
 */
package mpp.bon.android.event.nearby.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;

import app.android.json.JSONEventItem;
import app.android.json.JSONEventLocationItem;
import app.bon.android.util.ReportDialogs;
import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.EventNearbyActivity;
import mpp.bon.android.event.nearby.EventsFragment;
import mpp.bon.android.event.nearby.NearbyMode;
import mpp.util.venue.Venue;

class PlaceClickListener implements View.OnClickListener {
    final PlaceAdapter adapter;
    final Venue place;

    PlaceClickListener(final PlaceAdapter adapter, final Venue place) {
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public void onClick(View v) {
        // mark the row as selected
        if (adapter.selectedView != null) {
            adapter.selectedView.setSelected(false);
        }
        adapter.selectedView = v;
        v.setSelected(true);

        // setup the return intent
        Intent i = adapter.activity.getIntent();
        // The same intent object is later handed to PlaceEventConfirmListener, so a confirmed
        // event id lands in it too.
        i.putExtra(BON.getResString(R.string.bundle_event_displayName), place.getName());
        i.putExtra(BON.getResString(R.string.bundle_foursquare_id), place.getId());
        i.putExtra(BON.getResString(R.string.bundle_foursquare_name), place.getName());
        adapter.activity.setResult(Activity.RESULT_OK, i);

        // look for a known event at this place
        if (adapter.activity != null && adapter.activity instanceof EventNearbyActivity) {
            // check for events at this foursquare location
            Fragment frag = ((EventNearbyActivity) adapter.activity).getFragment(NearbyMode.EVENT.getPageIndex());
            if (frag != null && frag instanceof EventsFragment) {
                // compare locations
                ArrayAdapter<JSONEventItem> eventList = ((EventsFragment) frag).getAdapter();
                if (eventList != null) {
                    // Events are checked in list order and the first match wins; later events are
                    // never offered.
                    for (int j = 0; j < eventList.getCount(); j++) {
                        JSONEventItem evt = eventList.getItem(j);
                        // get location
                        JSONEventLocationItem loc = (evt.getStartingLocation() != null) ? evt.getStartingLocation() : evt.getEndingLocation();
                        // The starting location is preferred and the ending one is only a
                        // fallback. An event with neither is skipped.
                        if (loc != null) {
                            // check address
                            boolean addrMatch = false;
                            if (loc.getAddress() != null && place.getLocation().getAddress() != null) {
                                addrMatch = (place.getLocation().getAddress().equals(loc.getAddress()));
                                // The fallback compares only the digits: "12 Main St" and "12 Main
                                // Street" both give "12". A digit match then also needs the first
                                // five characters of both postal codes to agree, as in
                                // "90210-1234" and "90210". A missing postal code on either side
                                // fails it.
                                if (!addrMatch) {
                                    // check street numbers, then zip codes
                                    addrMatch = place.getLocation().getAddress().replaceAll("[^\\d]", "").equals(loc.getAddress().replaceAll("[^\\d]", ""));
                                    if (addrMatch) {
                                        String placeZip = place.getLocation().getPostalCode();
                                        String evtZip = loc.getZipCode();
                                        addrMatch = placeZip != null && evtZip != null && placeZip.substring(0, Math.min(5, placeZip.length())).equals(evtZip.substring(0, Math.min(5, evtZip.length())));
                                    }
                                }
                            }
                            // check coordinates (latitude + longitude)
                            boolean locMatch = false;
                            if (place.getLocation() != null) {
                                // Coordinates are compared as text containment, not by distance.
                                // Event latitude 40.71234 contains place latitude 40.7123, so the
                                // shorter decimal matches the longer. Latitude is tried one way,
                                // then the other; once it matches, longitude is checked in both
                                // directions.
                                locMatch = String.valueOf(loc.getLatitude()).contains(String.valueOf(place.getLocation().getLat()));
                                if (locMatch) {
                                    locMatch = String.valueOf(loc.getLongitude()).contains(String.valueOf(place.getLocation().getLng()));
                                    if (!locMatch) {
                                        locMatch = String.valueOf(place.getLocation().getLng()).contains(String.valueOf(loc.getLongitude()));
                                    }
                                } else {
                                    locMatch = String.valueOf(place.getLocation().getLat()).contains(String.valueOf(loc.getLatitude()));
                                    if (locMatch) {
                                        locMatch = String.valueOf(loc.getLongitude()).contains(String.valueOf(place.getLocation().getLng()));
                                        if (!locMatch) {
                                            locMatch = String.valueOf(place.getLocation().getLng()).contains(String.valueOf(loc.getLongitude()));
                                        }
                                    }
                                }
                            }
                            // check business name
                            boolean businessMatch = false;
                            if (evt.getBusiness() != null && place.getName() != null) {
                                // Case-insensitive containment either way, so "Joe's Cafe" matches
                                // a business named "Joe's Cafe Downtown".
                                businessMatch = evt.getBusiness().toLowerCase().contains(place.getName().toLowerCase());
                                if (!businessMatch) {
                                    businessMatch = place.getName().toLowerCase().contains(evt.getBusiness().toLowerCase());
                                }
                            }
                            // check contact
                            boolean phoneMatch = false;
                            if (evt.getTelephone() != null && place.getContact().getPhone() != null) {
                                // Only digits are compared, with containment in both directions,
                                // so formatting and a leading country code do not block a match.
                                phoneMatch = place.getContact().getPhone().replaceAll("[^\\d]", "").contains(evt.getTelephone().replaceAll("[^\\d]", ""));
                                if (!phoneMatch) {
                                    phoneMatch = evt.getTelephone().replaceAll("[^\\d]", "").contains(place.getContact().getPhone().replaceAll("[^\\d]", ""));
                                }
                            }
                            // check website
                            boolean webMatch = false;
                            if (evt.getWebsite() != null && place.getUrl() != null) {
                                webMatch = place.getUrl().replaceAll("[^a-zA-Z]", "").replaceAll("http", "").replaceAll("www", "").equals(evt.getWebsite().replaceAll("[^a-zA-Z]", "").replaceAll("http", "").replaceAll("www", ""));
                            }
                            // Any single criterion is enough to offer the event.
                            if (addrMatch || locMatch || businessMatch || phoneMatch || webMatch) {
                                // confirm selection with user
                                DialogInterface.OnClickListener okListener = new PlaceEventConfirmListener(this, i, evt);
                                DialogInterface.OnClickListener cancelListener = new PlaceCancelListener(this);
                                ReportDialogs.showChoiceDialog(adapter.activity, "Are you here for this event?" + "\n\n" + evt.getDisplayName(), BON.getResString(R.string.dialog_yes), BON.getResString(R.string.dialog_no), okListener, cancelListener, false);
                                // Returning leaves the activity open; it now finishes only through
                                // one of the dialog buttons.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // no matching event: return the place only
        adapter.activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
