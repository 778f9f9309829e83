/*
 * List adapter for page items: rows of type ITEM are built by bindView from the page_item_fb
 * layout, and every other row type is left to FeedAdapter. bindView reuses a row through the
 * PageItemHolder kept in its tag, then binds the photo, name, fan count, location and join button.
 * It shows fan-friend thumbnails only when the page has some. Clicks on the photo and name open
 * the page feed, thumbnail clicks open the fan friends list, and the join button goes through
 * JoinLeavePageListener with a callback that removes the row on the YOUR tab.
 */
package mpp.bon.android.page.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.android.json.JSONPageItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.ThumbSize;
import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.event.EventUserCollection;
import mpp.bon.android.page.holder.PageItemHolder;

public class PageItemAdapter<T extends JSONPageItem> extends FeedAdapter<T> {
    
    public PageItemAdapter(Context context, int resource, ArrayList<T> values) {
	super(context, resource, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The view type is used as an index into ListItemType.values(), so getItemViewType must return
	// ordinals of that enum.
	int type = getItemViewType(position);

        T item = getItem(position);
        View view;

        switch (ListItemType.values()[type]) {
            case ITEM:
                view = this.bindView(convertView, item, position, R.layout.page_item_fb);
                break;
            default:
                view = super.getView(position, convertView, parent);
        }
	
	return view;
    }

    /**
     * convertView must be null or a view this method inflated, because its tag is cast to
     * PageItemHolder.
     */
    public View bindView(View convertView, T item, int position, int layout) {
        PageItemHolder pageHolder;
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent view, so the layout parameters of the XML root are not
            // applied.
            view = inflater.inflate(layout, null);
            pageHolder = new PageItemHolder(view);
            view.setTag(pageHolder);
            
        } else {
            pageHolder = (PageItemHolder) convertView.getTag();
        }
        
        // The row position goes on the fans button tag on every bind, so a reused view carries its
        // new position.
        pageHolder.fansButton.setTag(R.string.tag_position, Integer.valueOf(position));
        // Only the first row gets top padding on the shadow. Every other row is set back to zero,
        // which a recycled first-row view needs.
        if (position == 0) {
            pageHolder.shadow.setPadding(pageHolder.shadow.getPaddingLeft(), 
                BON.getDimensionPx(R.dimen.padding_medium),
                pageHolder.shadow.getPaddingRight(), 
                pageHolder.shadow.getPaddingBottom());
        } else {
            pageHolder.shadow.setPadding(pageHolder.shadow.getPaddingLeft(), 
                    0,
                    pageHolder.shadow.getPaddingRight(), 
                    pageHolder.shadow.getPaddingBottom());
        }
        
        // A null item leaves the reused view's earlier content in place; only the position tag and
        // the padding are updated.
        if (item != null) {
            final long pageId = item.getId();
            final PageOpenClickListener pageListener = new PageOpenClickListener(this, pageId);
            final Runnable refreshAction = new YourPageRefreshRunnable(this, item);
            // New listeners are made on each bind so a recycled row never keeps the previous
            // page's id. The cast needs the adapter to be built with an Activity context.
            final View.OnClickListener joinLeaveHandler = createClickListener((Activity) getContext(), item, refreshAction);
            
            FeedViewBinder.bindPageImageWithClick(item, pageHolder.photo, pageListener);
            FeedViewBinder.setPageButtonText(item, pageHolder.nameButton, pageListener);
            FeedViewBinder.bindPageFanCount(item, pageHolder.fans);
            FeedViewBinder.bindPageLocation(item, pageHolder.location);

            FeedViewBinder.bindPageJoinButton(item, pageHolder.joinButton, joinLeaveHandler);
            
            // Old thumbnails are cleared first, because a reused row would otherwise still show
            // the previous page's fans.
            pageHolder.fansHolder.removeAllViews();
            
            JSONUserListItem fans = item.getFanFriends();
            // The fan section shows only when there is at least one fan friend; a null or empty
            // list hides both the holder and the label.
            if (fans != null && fans.getItems() != null && fans.getItems().size() > 0) {
                pageHolder.fansHolder.setVisibility(View.VISIBLE);
                pageHolder.fansLabel.setVisibility(View.VISIBLE);
                // The fan list is turned into JSON and wrapped as an EventUserCollection so the
                // shared thumbnail helper can draw it.
                FeedViewBinder.addAttendeeThumbnails(getContext(), 
                        new EventUserCollection(fans.toJSONObject()), 
                        pageHolder.fansHolder, 
                        new PageProfileClickListener(this, pageId), 
                        ThumbSize.MINI);
                
            } else {
                pageHolder.fansHolder.setVisibility(View.GONE);
                pageHolder.fansLabel.setVisibility(View.GONE);
            }
        }
        
        return view;
    }

    /**
     * Public and static, so code outside this package can get a join/leave handler even though
     * JoinLeavePageListener is package-private.
     */
    public static View.OnClickListener createClickListener(Activity activity, JSONPageItem page, Runnable callback) {
        return new JoinLeavePageListener(activity, page, callback);
    }
}
