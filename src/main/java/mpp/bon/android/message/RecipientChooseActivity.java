/*
 * Shows a searchable list of cached recipients, leaving out the ids passed in the exclude extra.
 * The recipient cache supplies the items, RecipientAdapter renders them, and a
 * RecipientFilterWatcher on the search field drives filtering of the list. adapterCache maps a
 * search string to a weakly held adapter, and the empty string holds the unfiltered one.
 */
package mpp.bon.android.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.message.adapter.RecipientAdapter;

public class RecipientChooseActivity extends BONActivity {
    RecipientAdapter adapter;
    /**
     * Weak references let unused adapters be collected; the unfiltered one stays reachable through
     * the adapter field.
     */
    Map<String, WeakReference<RecipientAdapter>> adapterCache;
    List<String> excludedIds;
    private EditText searchField;
    private TextView titleView;
    int totalCount = 0;
    int mode = 1;
    boolean allRecipientsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipient_choose);
        this.adapterCache = new HashMap();
        AnalyticsTracker.trackScreen("/Message/Recipient");
        this.excludedIds = getIntent().getStringArrayListExtra(BON.getResString(R.string.bundle_exclude));
        int requestCode = getIntent().getIntExtra(BON.getResString(R.string.bundle_requestCode), -1);
        if (requestCode >= 0) {
            // The request code is a MessageMode ordinal, so a value past the last constant throws
            // here. Only FILTER changes the title.
            switch (MessageMode.values()[requestCode]) {
                case FILTER:
                    this.titleView = (TextView) findViewById(R.id.tv_recipient_choose_title);
                    this.titleView.setText(R.string.pg_title_recip_select_sender);
                    break;
            }
        }
        ListView listview = (ListView) findViewById(R.id.lv_recipient_choose);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache color hint keeps the list from drawing a solid background while
        // scrolling.
        listview.setCacheColorHint(Color.TRANSPARENT);
        FrameLayout flMask = (FrameLayout) findViewById(R.id.fl_recipient_choose_mask);
        ImageView ivMask = (ImageView) findViewById(R.id.iv_recipient_choose_mask);
        this.loadingMask = new SpinnerOverlay(flMask, ivMask);
        this.searchField = (EditText) findViewById(R.id.edttxt_recipient_choose_search);
        this.searchField.addTextChangedListener(new RecipientFilterWatcher(this, listview));
        ArrayList<JSONUserItem> items = BON.getRecipientCacheHelper().loadRecipients(this.excludedIds);
        // With no cached recipients the list gets no adapter, and the adapter field stays null.
        if (items != null && items.size() > 0) {
            this.adapter = new RecipientAdapter(this, R.layout.recipient_item, items);
            this.adapterCache.put("", new WeakReference<>(this.adapter));
            listview.setAdapter(this.adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu, though nothing is added to it.
        return true;
    }
}
