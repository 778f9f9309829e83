/*
 * Opens or closes the details section of an event card on each tap and switches the button label
 * between "Hide Details -" and "Show Details +". On every tap it also renders the event's HTML
 * information into the text view and starts loading the images inside it. When there is no
 * information, it hides the information layout instead.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;

import mpp.bon.android.event.holder.EventDetailsHolder;
import app.android.json.JSONEventItem;
import app.util.TextLinkifier;

class DetailsToggleListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final EventDetailsHolder holder;
    final JSONEventItem event;
    DetailsToggleListener(EventFeedAdapter adapter, EventDetailsHolder holder, JSONEventItem event) {
        this.adapter = adapter;
        this.holder = holder;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
//        Toggle the details holder

        if (holder.informationHolder.getVisibility() == View.GONE) {
            holder.informationHolder.setVisibility(View.VISIBLE);
            holder.informationHideButton.setText("Hide Details -");
        }
        else {
            holder.informationHolder.setVisibility(View.GONE);
            holder.informationHideButton.setText("Show Details +");
        }

        // This runs on both opening and closing taps, so the HTML is parsed again each time. A
        // null or empty information string hides the layout rather than setting text.
        if (event.getInformation() != null && event.getInformation().length() > 0) {
            holder.informationLayout.setVisibility(View.VISIBLE);

            // The builder given to the text view is the same object passed to
            // TextLinkifier.loadImageSpans below. The adapter's context is cast to Activity for
            // that call.
            SpannableStringBuilder spancer = (SpannableStringBuilder)Html.fromHtml(event.getInformation());
            holder.informationText.setText(spancer);
            holder.showImagesButton.setVisibility(View.GONE);
            TextLinkifier.loadImageSpans((Activity)adapter.getContext(), spancer, holder.informationText);
        }
        else {
            holder.informationLayout.setVisibility(View.GONE);
        }
    }
}
