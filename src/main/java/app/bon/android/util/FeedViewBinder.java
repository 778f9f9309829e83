/*
 * Fills Android views (text, HTML links, images, buttons, badges and visibility) from JSON item
 * models for feed posts, comments, events, venues, users, pages and messages, using static methods
 * only and no fields of its own. Most binders read an item's getters, build either an HTML string
 * that HtmlLinks turns into clickable text or an image URL that ImageUrls sizes and
 * BON.getImageLoader() loads, and then attach values with setTag under R.string.tag_* keys next to
 * a click listener. Shared runtime values such as screen width, density, the session user id,
 * hosted events, the current latitude and longitude and the home country name are all read from
 * BON. The feed image grid is built in two steps: bindFeedImageLayout picks the single, multi or
 * empty layout, and layoutImageGrid builds the thumbnail rows either at once or later, after a
 * global layout listener has been attached to a frame that has not been measured yet.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import app.util.EmojiConverter;
import app.util.NumberFormatter;
import app.util.SpinnerUtil;
import app.util.TextUtil;
import app.util.TimeUtils;
import chat.android.BON;
import chat.android.R;
import app.android.json.JSONCommentItem;
import app.android.json.JSONContentImageItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONEventLocationItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONReplyItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.comment.CommentItemHolder;
import mpp.bon.android.comment.RootItemHolder;
import mpp.bon.android.event.EventUserCollection;
import mpp.bon.android.event.EventUserImage;
import mpp.bon.android.feed.layout.FeedItemHolder;
import mpp.util.venue.Venue;
import mpp.util.view.ScaledImageView;

import org.json.JSONObject;

/**
 * Helpers for filling in screen views from feed, comment, event, user and page items.
 */
public class FeedViewBinder extends SpinnerUtil {
		
	/**
	 * Fill in the text line for a feed item.
	 * @param feedItem A {@link JSONFeedItem} to use as a data source for the line.
	 * @param txtFeedText A {@link TextView} object to fill with the text line.
	 * @param activity The host {@link Activity} for the text line.
	 */
	public static void bindFeedItemText(JSONFeedItem feedItem, TextView txtFeedText, Activity activity) {
		// Does nothing when the text view is null, but feedItem itself must be non-null. The line
		// always starts with a link to the actor, and the feed type may then add a second segment.
		// The finished HTML replaces the view's text, so a row bound earlier never keeps its old
		// line.
		if (txtFeedText != null) {
			
			// init view to parse clickable links
			txtFeedText.setMovementMethod(LinkMovementMethod.getInstance());
									
			// the line is assembled as html with links
			String html = "";
			
			// With no actor the html stays empty, and the view is still set to that empty text
			// below, which clears anything left from an earlier call.
			if (feedItem.getActor() != null) {
				
				String aLink = "";
				// Because of short-circuit evaluation, getContent() is read only when the actor is
				// an event, so content must be non-null in that case. Otherwise the base URL is
				// chosen by isPage(). For example, a page actor with id 42 links to url_mbon_page
				// + "/42".
				if (feedItem.getActor().isEvent() && feedItem.getContent().getEvent() != null) {
					// event post
					aLink =  BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getEvent().getId();
				}
				else {
					aLink = (feedItem.getActor().isPage() == true) ? BON.getResString(R.string.url_mbon_page) : BON.getResString(R.string.url_mbon_user);
					aLink += "/" + feedItem.getActor().getId();
				}
				
				String actorLink = "<a href=\"" + aLink + "\">" + feedItem.getActor().getName() + "</a>";				
				html += actorLink;
				
				// 2nd level actor is optional - dependent on other data
				if (feedItem.getFeedType() != null) {
					// getLabelRes() returns an R.integer resource id, and each case compares
					// against those ids. Any type not listed falls to default and adds nothing
					// after the actor link.
					switch (feedItem.getFeedType().getLabelRes()) {
						// The second link reuses the actor's own id and name under the user URL
						// base, whether or not the actor is a page.
						case R.integer.content_type_BikeAdded:
							html += " @ ";
							html += "<a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + feedItem.getActor().getId() + "\">" + feedItem.getActor().getName() + "</a>";															
							break;
							
						// The owner suffix is added only when both the content and its owner are
						// present. Without them the line is just the actor link.
						case R.integer.content_type_BikeComment:								
							if (feedItem.getContent() != null) {
								if (feedItem.getContent().getOwner() != null) {
									html += " @ ";
									html += "<a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + feedItem.getContent().getOwner().getId() + "\">" + feedItem.getContent().getOwner().getName() + "</a>";
								}
							}								
							break;
							
						// These three status-like types can add up to three suffixes, always in
						// this order: the "via" shared actor, the "@" page, then either the author
						// in parentheses or "at" the event. For example, a user post shared via
						// another user on a page at an event reads "Ann via Bo @ Riders at Rally".
						case R.integer.content_type_Status:
						case R.integer.content_type_StatusForOther:
						case R.integer.content_type_EventFeedItem:
							// "via" link for shared posts
							if (feedItem.getSharedActor() != null) {
								
								// The shared actor gets its own link, and its URL base is chosen
								// by isPage() the same way as for the main actor.
								html += " via ";
								
								String toLink = (feedItem.getSharedActor().isPage() == true) ? BON.getResString(R.string.url_mbon_page) : BON.getResString(R.string.url_mbon_user);
								toLink += "/" + feedItem.getSharedActor().getId();
								
								String toAnchor = "<a href=\"" + toLink + "\">";
								toAnchor += feedItem.getSharedActor().getName() + "</a>";
								
								html += toAnchor;
							}
						
							// add "on" link if not on user's own page
							if (feedItem.getContent() != null) {
								
								// showing on page and user isn't wall poster, so add "on" link
								if (feedItem.getContent().getPage() != null && feedItem.getActor() != null && feedItem.getContent().getPage().getId() != feedItem.getActor().getId()) {
								
									// This page link appears only when the content belongs to a
									// page whose id differs from the actor id, so a page posting
									// on its own wall is not named twice.
									String onLink = BON.getResString(R.string.url_mbon_page) + "/" + feedItem.getContent().getPage().getId();
									html += " @ ";
									html += "<a href=\"" + onLink + "\">" + feedItem.getContent().getPage().getName() + "</a>";
								}
							}

							// add "at" link for user posts at events
							if (feedItem.getContent() != null && feedItem.getContent().getEvent() != null) {
								// Every link in this chain is null-checked, so if any
								// hosted-events data is missing the test fails and control drops
								// to the else-if. An event actor whose event is not in the hosted
								// ids matches neither branch, so nothing is appended.
								if (feedItem.getActor().isEvent() && feedItem.getAuthor() != null && BON.getHostedEvents() != null && BON.getHostedEvents().getEventIds() != null && BON.getHostedEvents().getEventIds().contains(feedItem.getContent().getEvent().getId())) {
									
									// event post seen by a moderator of the event: show its author
									String authorLink = BON.getResString(R.string.url_mbon_user);
									authorLink += "/" + feedItem.getAuthor().getId();
									
									// The author in parentheses uses getDisplayName(), whereas the
									// actor link above uses getName().
									html += " (";
									html += "<a href=\"" + authorLink + "\">" + feedItem.getAuthor().getDisplayName() + "</a>";
									html += ")";
								}
								else if (feedItem.getActor().isEvent() == false) {
									
									// user post at event
									String eLink = BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getEvent().getId();
									// This is reached only for non-event actors, so an event
									// posting about itself never gets an "at" suffix naming the
									// same event.
									html += " at ";
									html += "<a href=\"" + eLink + "\">" + feedItem.getContent().getEvent().getName() + "</a>";
								}									
							}
							break;

						default:
							break;
					}
				}
			}		
			// The spans that HtmlLinks.toLinkedSpannable creates respond to taps only because
			// LinkMovementMethod was installed on this view at the start of the method.
			txtFeedText.setText(HtmlLinks.toLinkedSpannable(activity, html));
		}
	}
	
	/**
	 * Links the comment author's display name to their user page. Nothing happens when the view or
	 * the comment's user is null, but commentItem itself must be non-null.
	 */
	public static void bindCommentAuthor(Activity activity, JSONCommentItem commentItem, TextView txtComAuthor) {
		if (txtComAuthor != null && commentItem.getUser() != null) {

			// init view to parse clickable links
			txtComAuthor.setMovementMethod(LinkMovementMethod.getInstance());

			// build link 
			String cLink = BON.getResString(R.string.url_mbon_user) + "/" + commentItem.getUser().getId();
			String cText = (commentItem.getUser().getDisplayName() != null) ?  Html.fromHtml(commentItem.getUser().getDisplayName()).toString() : "";
						
			String cAnchor = "<a href=\"" + cLink + "\">" + commentItem.getUser().getDisplayName() + "</a>";
			txtComAuthor.setText(HtmlLinks.toLinkedSpannable(activity, cAnchor));
		}
	}
	
	/**
	 * Despite the method name, the text shown is the event's getDisplayName() parsed as HTML, and
	 * a null name gives empty text. The annotation silences the deprecation warning for
	 * Html.fromHtml(String).
	 */
	@SuppressWarnings("deprecation")
	public static void bindEventDescription(JSONEventItem evItem, TextView txtView) {
		if(txtView != null)
			txtView.setText(evItem.getDisplayName() == null ? "" : Html.fromHtml(evItem.getDisplayName()));
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the frame keeps its space and the row layout does
	 * not shift between items with and without likes. For example, 3 likes shows "3".
	 */
	public static void bindCommentLikes(JSONCommentItem commentItem, Button btnLikeCount, RelativeLayout likeCounterFrame, TextView txtLikeCount) {

		// hide like count for comments with no likes
		if (commentItem.getLikeCount() > 0) {
			likeCounterFrame.setVisibility(View.VISIBLE);
			txtLikeCount.setText(commentItem.getLikeCount() + "");
		}
		else {
			likeCounterFrame.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The button is first made visible so that a button hidden by an earlier call shows again.
	 * Text is set only when there are replies. For example, 1 reply gives "1 " plus
	 * comment_item_reply, and 4 gives "4 " plus comment_item_replies.
	 */
	public static void bindCommentReplyButton(JSONCommentItem commentItem, Button btnCommentReply) {

		btnCommentReply.setVisibility(View.VISIBLE);

		// reply count for button text
		if (commentItem.getReplies() > 0) {
		   btnCommentReply.setText(commentItem.getReplies() + " " + BON.getResString(commentItem.getReplies() == 1? R.string.comment_item_reply : R.string.comment_item_replies));
	    }
		// no reply count and comment is itself a reply
		else if (commentItem instanceof JSONReplyItem) {
		   btnCommentReply.setVisibility(View.GONE);
		}	    
	}

	/**
	 * Chooses one media type in order: a static image when getImage() has a positive pic id,
	 * otherwise a gif when getGif() is set, otherwise nothing. Both media views are hidden first
	 * so only the chosen one ends up visible.
	 */
	public static void bindCommentMedia(Activity activity, JSONCommentItem commentItem, CommentItemHolder cih) {

		// hide these views by default
		cih.contentImage.setVisibility(View.GONE);
		cih.videoFrame.setVisibility(View.GONE);

		// determine output type (static or animated)
		if (commentItem.getImage() != null && commentItem.getImage().getPicId() > 0) {


			// RelativeLayout.LayoutParams.removeRule exists only from API 17, so older platforms
			// throw NoSuchMethodError, which is caught. There addRule still replaces the BELOW
			// anchor, because each rule verb holds a single anchor id.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cih.commentText.getLayoutParams();
			try { lp.removeRule(RelativeLayout.BELOW); } catch (NoSuchMethodError e) { }
			
			// place comment text below static comment image
			lp.addRule(RelativeLayout.BELOW, cih.contentImage.getId());

			// static
			// convert image size to pixels
			int scaledWidth = (int) commentItem.getImage().getImageWidth();
			// The item's width and height are converted with ImageUrls.toPixels and passed to the
			// view as absolute sizes. This requires contentImage to be a ScaledImageView, or the
			// casts throw ClassCastException.
			int scaledHeight = (int) commentItem.getImage().getImageHeight();

            scaledWidth = ImageUrls.toPixels(scaledWidth);
            scaledHeight = ImageUrls.toPixels(scaledHeight);

            ((ScaledImageView) cih.contentImage).setAbsImageWidth(scaledWidth);
            ((ScaledImageView) cih.contentImage).setAbsImageHeight(scaledHeight);

			// set image using full size
			String imageUrl = ImageUrls.imageUrlForSize(ImageSize.F, commentItem.getImage().getImage().getUrl());
            // The URL, user id and pic id tags sit on the image for the click handling. The user
            // id is set only when the comment has a user.
            cih.contentImage.setTag(R.string.tag_imgUrl, imageUrl);
			if (commentItem.getUser() != null) {
				cih.contentImage.setTag(R.string.tag_userId, commentItem.getUser().getId());
			}
            cih.contentImage.setTag(R.string.tag_picId, commentItem.getPicId());
			cih.contentImage.setVisibility(View.VISIBLE);
			// The view is made visible before the loader starts, so the loaded bitmap appears in a
			// view that is already shown.
			BON.getImageLoader().displayImage(imageUrl, cih.contentImage);
			
			// setup viewer click listener
			cih.contentImage.setOnClickListener(new OpenCommentsListener(activity, imageUrl, commentItem));
		}
		else if (commentItem.getGif() != null) {

			// gif: place text below movie cover image
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cih.commentText.getLayoutParams();
			// This is the same rule swap as the static branch, but the comment text is anchored
			// below the video frame instead of the image.
			try { lp.removeRule(RelativeLayout.BELOW); } catch (NoSuchMethodError e) { }
			lp.addRule(RelativeLayout.BELOW, cih.videoFrame.getId());

			// animated (show optional cover and play button)
			// show frame
			cih.contentImage.setVisibility(View.GONE);
			cih.videoFrame.setVisibility(View.VISIBLE);

			// assign link to gif now
			// set tag
			cih.videoImage.setTag(R.string.tag_vidUrl, commentItem.getGif().getUrl());
			cih.videoImage.setTag(R.string.tag_vid, false);
			cih.videoImage.setTag(R.string.tag_gif, true);

			// A single listener serves both the thumbnail and its frame, so a tap anywhere in the
			// frame opens the gif URL through HtmlLinks.createClickListener.
			View.OnClickListener gifClickListener = HtmlLinks.createClickListener(activity, commentItem.getGif().getUrl());
			cih.videoImage.setOnClickListener(gifClickListener);
			cih.videoFrame.setOnClickListener(gifClickListener);

			// fill in thumb
			BON.getImageLoader().displayImage(commentItem.getGif().getUrl(), cih.videoImage);
		}
		else {
			// contentImage was already hidden at the top of the method, so this branch only
			// restates the no-media state.
			cih.contentImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Thin adapter that passes the image views of a comment's root holder to bindFeedImageLayout.
	 */
	public static void bindCommentFeedImages(Activity parentActivity, View container, JSONFeedItem feedItem, RootItemHolder rootItemHolder, int containerWidth) {
		bindFeedImageLayout(parentActivity, container, feedItem, rootItemHolder.innerImage, rootItemHolder.innerImagesLayout, rootItemHolder.innerImagesContainer, containerWidth);
	}
	
	/**
	 * Same adapter for a feed row holder. Both callers share one layout path, so their image
	 * behaviour stays identical.
	 */
	public static void bindFeedItemImages(Activity parentActivity, View container, JSONFeedItem feedItem, FeedItemHolder feedItemHolder, int containerWidth) {
		bindFeedImageLayout(parentActivity, container, feedItem, feedItemHolder.innerImage, feedItemHolder.innerImagesLayout, feedItemHolder.innerImagesContainer, containerWidth);
	}
	
	/**
	 * Chooses among three layouts by the number of content images: exactly one gives the single
	 * scaled image, more than one gives the grid, and none (or null content or images) hides
	 * everything. containerWidth decides whether the grid can be built right away.
	 */
	public static void bindFeedImageLayout(Activity parentActivity, View container, JSONFeedItem feedItem, ImageView singleImageView, RelativeLayout multiImageFrame, LinearLayout multiImageContainer, int containerWidth) {
		
		container.setTag(R.string.tag_item, feedItem);
		// The grid container is emptied on every call, so thumbnails from an earlier bind never
		// pile up, even in the single and empty cases.
		multiImageContainer.removeAllViews();
		
		// decide whether to draw single image view or multi-image view with grid of thumbnails
		if (feedItem.getContent() != null && feedItem.getContent().getImages() != null && feedItem.getContent().getImages().size() == 1) {
			
			// single image view
			singleImageView.setVisibility(View.VISIBLE);
			// The single layout hides both the grid container and its frame, so only
			// singleImageView takes space.
			multiImageContainer.setVisibility(View.GONE);
			multiImageFrame.setVisibility(View.GONE);
						
			// convert image size to pixels
			int scaledWidth = (int) feedItem.getContent().getImages().get(0).getWidth();
			int scaledHeight = (int) feedItem.getContent().getImages().get(0).getHeight();
			
            // Image dimensions come from the first image and are converted to pixels before being
            // given to ScaledImageView, which must be the runtime type of singleImageView.
            scaledWidth = ImageUrls.toPixels(scaledWidth);
            scaledHeight = ImageUrls.toPixels(scaledHeight);
			
			((ScaledImageView) singleImageView).setAbsImageWidth(scaledWidth);
			((ScaledImageView) singleImageView).setAbsImageHeight(scaledHeight);
			
			// set image using full size
			JSONContentImageItem fullImage = feedItem.getContent().getImages().get(0);
			// URLs that do not start with "http" (which also covers "https") are treated as
			// relative and passed through ImageUrls.resolveUrl with false.
			String imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, fullImage.getUrl());
			if (!imgUrl.startsWith("http")) imgUrl = ImageUrls.resolveUrl(imgUrl, false);
			singleImageView.setTag(R.string.tag_imgUrl, imgUrl);
            // The actor is read without a null check here, so a single-image item must have an
            // actor.
            singleImageView.setTag(R.string.tag_userId, feedItem.getActor().getId());
            singleImageView.setTag(R.string.tag_picId, feedItem.getPicId());
            
			BON.getImageLoader().displayImage(imgUrl, singleImageView);											
			
			// setup viewer click listener
			singleImageView.setOnClickListener(new OpenFeedListener(parentActivity, imgUrl, feedItem));
		}
		else if (feedItem.getContent() != null && feedItem.getContent().getImages() != null && feedItem.getContent().getImages().size() > 1) {
			
			// multi-image layout
			singleImageView.setVisibility(View.GONE);
			multiImageContainer.setVisibility(View.VISIBLE);
			multiImageFrame.setVisibility(View.VISIBLE);
			
			// set temporary frame height from screen width
			ViewGroup.LayoutParams lp = multiImageContainer.getLayoutParams();
			// This height is only a placeholder until the grid exists. For example, a 1080 px wide
			// screen gives 864 px, and layoutImageGrid later sets it back to WRAP_CONTENT.
			lp.height = (int) (BON.getScreenWidth(parentActivity) * 0.8);
			multiImageContainer.setLayoutParams(lp);
						
			// only wait for layout to parent if measured width is 0
			if (containerWidth > 0) {
				layoutImageGrid(parentActivity, feedItem, multiImageFrame, multiImageContainer, singleImageView, containerWidth);
			}
			else {
				
				// wait for layout to complete and parent size to be measured
				Thread currentThread = Thread.currentThread();
			    
				try {
					currentThread.wait();
				} catch (Exception e) { }				
									
				// ItemLayoutListener is attached to the frame's global layout callbacks. It
				// receives the feed item, the container, the views layoutImageGrid needs and the
				// current thread, so the grid can be built once the frame has been measured.
				multiImageFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ItemLayoutListener(feedItem, container, parentActivity, multiImageFrame, multiImageContainer, singleImageView, currentThread));
			}
		}
		else {
			
			// nothing
			singleImageView.setVisibility(View.GONE);
			multiImageContainer.setVisibility(View.GONE);
			multiImageFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds two horizontal rows of up to five thumbnails. For more than five, an overlay with the
	 * count of hidden images covers the fifth. Requires non-null content and images with at least
	 * two entries: with fewer, the default case below calls get(4) and throws
	 * IndexOutOfBoundsException.
	 */
	private static void layoutImageGrid(Context parentContext, JSONFeedItem feedItem, RelativeLayout multiImageFrame, LinearLayout multiImageContainer, ImageView singleImageView, int containerWidth) {
		
		// configure layout parents for multi-image view
		RelativeLayout.LayoutParams multiFrameLayoutParams = (RelativeLayout.LayoutParams) multiImageFrame.getLayoutParams();
		// The frame is set to wrap its content so it grows to fit the rows instead of keeping any
		// fixed height from the layout.
		singleImageView.setVisibility(View.GONE);
		multiFrameLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		multiImageFrame.setLayoutParams(multiFrameLayoutParams);					

		// The container stacks the two rows vertically, and each row is horizontal.
		multiImageContainer.setOrientation(LinearLayout.VERTICAL);
		ImageView imgPhoto1 = null;
		ImageView imgPhoto2 = null;
		ImageView imgPhoto3 = null;
		ImageView imgPhoto4 = null;
		ImageView imgPhoto5 = null;
		FrameLayout imgOverflowFrame = null;
		
		// create click listener for photo thumbs
		PhotoClickListener photoClickListener = new PhotoClickListener(parentContext, feedItem);
		
		// The cases deliberately fall through from the highest index downward. For example, 3
		// images enters case 3, creates imgPhoto3, then falls into case 2 to create imgPhoto2 and
		// imgPhoto1, leaving imgPhoto4 and imgPhoto5 null. Any count of five or more enters
		// default and creates only the first five.
		switch (feedItem.getContent().getImages().size()) {
			default:

				// fifth photo
				JSONContentImageItem photoItem1 = feedItem.getContent().getImages().get(4);
				String imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, photoItem1.getUrl());

				imgPhoto5 = new ImageView(parentContext);
				imgPhoto5.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgPhoto5.setTag(R.string.tag_picId, photoItem1.getId());
				imgPhoto5.setTag(R.string.tag_imgUrl, imgUrl);
				imgPhoto5.setOnClickListener(photoClickListener);
				BON.getImageLoader().displayImage(imgUrl, imgPhoto5);
			// There is no break above, so each case also runs every lower one.
			case 4:
				
				// fourth photo
				photoItem1 = feedItem.getContent().getImages().get(3);
				imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, photoItem1.getUrl());
				
				imgPhoto4 = new ImageView(parentContext);
				imgPhoto4.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgPhoto4.setTag(R.string.tag_picId, photoItem1.getId());
				imgPhoto4.setTag(R.string.tag_imgUrl, imgUrl);
				imgPhoto4.setOnClickListener(photoClickListener);
				BON.getImageLoader().displayImage(imgUrl, imgPhoto4);				
			case 3:
				
				// third photo
				photoItem1 = feedItem.getContent().getImages().get(2);
				imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, photoItem1.getUrl());
				
				imgPhoto3 = new ImageView(parentContext);
				imgPhoto3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgPhoto3.setTag(R.string.tag_picId, photoItem1.getId());
				imgPhoto3.setTag(R.string.tag_imgUrl, imgUrl);
				imgPhoto3.setOnClickListener(photoClickListener);
				BON.getImageLoader().displayImage(imgUrl, imgPhoto3);
			case 2:
				
				// second and first photos
				photoItem1 = feedItem.getContent().getImages().get(1);
				// photoItem1 is reused for index 1 here, and photoItem2 holds index 0.
				JSONContentImageItem photoItem2 = feedItem.getContent().getImages().get(0);
				imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, photoItem1.getUrl());
				
				imgPhoto2 = new ImageView(parentContext);
				imgPhoto2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgPhoto2.setTag(R.string.tag_picId, photoItem1.getId());
				imgPhoto2.setTag(R.string.tag_imgUrl, imgUrl);
				imgPhoto2.setOnClickListener(photoClickListener);
				BON.getImageLoader().displayImage(imgUrl, imgPhoto2);
				
				imgUrl = ImageUrls.imageUrlForSize(ImageSize.F, photoItem2.getUrl());

				imgPhoto1 = new ImageView(parentContext);
				imgPhoto1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The first thumbnail takes its pic id tag from the feed item, while the other
				// thumbnails use each image's own id.
				imgPhoto1.setTag(R.string.tag_picId, feedItem.getPicId());
				imgPhoto1.setTag(R.string.tag_imgUrl, imgUrl);
				imgPhoto1.setOnClickListener(photoClickListener);
				BON.getImageLoader().displayImage(imgUrl, imgPhoto1);

				break;
		}
		
		// add photo thumbs to row subcontainers
		int layoutPadding = BON.getDimensionPx(R.dimen.padding_smaller);
		// Half of containerWidth is the fixed thumbnail height. For example, a 720 px container
		// gives 360 px thumbnails. Width 0 with weight 1 makes thumbnails in one row split the
		// width equally.
		int imageWidth = (containerWidth/2);
						
		// One LayoutParams instance is shared by every thumbnail, so changing it after assignment
		// would change all of them at once.
		LinearLayout.LayoutParams row1Params = new LinearLayout.LayoutParams(0, imageWidth, 1);
		row1Params.setMargins(layoutPadding, layoutPadding, layoutPadding, layoutPadding);				
		
		// Both rows also share one LayoutParams with height 0 and weight 1, which divides the
		// container's height evenly between them.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		rowParams.setMargins(layoutPadding, 0, layoutPadding, 0);
		
		LinearLayout photoRow1 = new LinearLayout(parentContext);
		photoRow1.setOrientation(LinearLayout.HORIZONTAL);
		photoRow1.setLayoutParams(rowParams);
		
		LinearLayout photoRow2 = new LinearLayout(parentContext);
		photoRow2.setOrientation(LinearLayout.HORIZONTAL);
		photoRow2.setLayoutParams(rowParams);
		
		if (imgPhoto1 != null) {
			imgPhoto1.setLayoutParams(row1Params);
		}
		if (imgPhoto2 != null) {
			imgPhoto2.setLayoutParams(row1Params);
		}
		if (imgPhoto3 != null) {
			imgPhoto3.setLayoutParams(row1Params);
		}
		if (imgPhoto4 != null) {
			imgPhoto4.setLayoutParams(row1Params);
		}
		if (imgPhoto5 != null) {
			imgPhoto5.setLayoutParams(row1Params);
		}
		
		// add to layout
		multiImageContainer.removeAllViews();
		
		// Placement by count: 2 puts one photo in each row, 3 puts one on top and two below, 4
		// gives two and two, and 5 gives two on top and three below. Above five, the fifth slot
		// holds the overlay frame.
		switch (feedItem.getContent().getImages().size()) {
		   case 2:
			   photoRow1.addView(imgPhoto1);
			   photoRow2.addView(imgPhoto2);
			   multiImageContainer.addView(photoRow1);
			   multiImageContainer.addView(photoRow2);				
			   break;
				
		   case 3:
			   photoRow1.addView(imgPhoto1);
			   photoRow2.addView(imgPhoto2);
			   photoRow2.addView(imgPhoto3);	
			   multiImageContainer.addView(photoRow1);
			   multiImageContainer.addView(photoRow2);
			   break;
			
		   case 4:
			   photoRow1.addView(imgPhoto1);
			   photoRow1.addView(imgPhoto2);
			   photoRow2.addView(imgPhoto3);
			   photoRow2.addView(imgPhoto4);			   
			   multiImageContainer.addView(photoRow1);
			   multiImageContainer.addView(photoRow2);
			   break;
			   
		   // default is written before case 5 so that, after building the overflow frame, it falls
		   // into case 5's placement. By the method's precondition, default here only sees counts
		   // above five.
		   default:
			   imgOverflowFrame = new FrameLayout(parentContext);
			   imgOverflowFrame.setLayoutParams(row1Params);
			   
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, imageWidth, 1);
				lp2.setMargins(layoutPadding, layoutPadding, layoutPadding, layoutPadding);				
				// Both dimensions are overridden to MATCH_PARENT, so the fifth photo and the label
				// fill the overflow frame. The 0 width, fixed height and weight given in the
				// constructor no longer apply, and only the margins remain.
				lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
				imgPhoto5.setLayoutParams(lp2);

				// set text view with overflow count
				TextView overflowText = new TextView(parentContext);
				// The label counts the images beyond the five shown. For example, 8 images gives
				// "+ 3".
				overflowText.setText("+ " + (feedItem.getContent().getImages().size() - 5));
				overflowText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				overflowText.setTextColor(BON.getColorRes(R.color.txt_white));
				overflowText.setShadowLayer(4, 0, 0, BON.getColorRes(R.color.txt_black));
				overflowText.setTextSize(BON.getDimensionPx(R.dimen.text_medsmall));
				overflowText.setLayoutParams(lp2);
				overflowText.setPadding(0, 0, 25, 0);

				imgOverflowFrame.addView(imgPhoto5);
				imgOverflowFrame.addView(overflowText);
			
			   // intentional fall through
		   case 5:
			   photoRow1.addView(imgPhoto1);
			   photoRow1.addView(imgPhoto2);
			   photoRow2.addView(imgPhoto3);
			   photoRow2.addView(imgPhoto4);
			   
			   // overflow frame or photo based on size
			   if (imgOverflowFrame != null) {
				   photoRow2.addView(imgOverflowFrame);
			   }
			   else {
				   photoRow2.addView(imgPhoto5);
			   }			   			   
			   multiImageContainer.addView(photoRow1);
			   multiImageContainer.addView(photoRow2);
			   break;
		}
		
		// set frame height based on content
		ViewGroup.LayoutParams lp = multiImageContainer.getLayoutParams();
		// This replaces the 80%-of-screen placeholder height set in bindFeedImageLayout, so the
		// container now fits the rows it holds.
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		multiImageContainer.setLayoutParams(lp);	
	}

	/**
	 * Uses the frame's measured width as containerWidth. This is meaningful only after a measure
	 * pass: before one the width is 0, so imageWidth is 0 and the thumbnails get zero height.
	 */
	public static void layoutImageGridMeasured(Context parentContext, JSONFeedItem feedItem, RelativeLayout multiImageFrame, LinearLayout multiImageContainer, ImageView singleImageView) {
		
		int measuredWidth = multiImageFrame.getMeasuredWidth();
		layoutImageGrid(parentContext, feedItem, multiImageFrame, multiImageContainer, singleImageView, measuredWidth);
	}

	/**
	 * The transparent placeholder is set first, so an earlier avatar never shows while the new one
	 * loads, and it stays when the actor or its image is missing.
	 */
	public static void loadFeedImage(JSONFeedItem fItem, ImageView imageView) {
		
		if (imageView != null) {
			// Everything below runs only for a non-null view. A null fItem is handled by the early
			// return, so callers may pass an empty item.
			imageView.setImageResource(R.drawable.px_trans);
			
			if (fItem == null || fItem.getActor() == null || fItem.getActor().getImage() == null) {
				return;
			}
			
			String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, fItem.getActor().getImage().getUrl());
			
			if (!imgUrl.startsWith("http")) {
				imgUrl = ImageUrls.resolveUrl(imgUrl, false);
			}
	
			BON.getImageLoader().displayImage(imgUrl, imageView);
						
			// attach values to click listener
			imageView.setTag(R.string.tag_isPage, fItem.getActor().isPage());
			imageView.setTag(R.string.tag_isEvent, fItem.getActor().isEvent());
			imageView.setTag(R.string.tag_isUser, fItem.getActor().isUser());
						
			imageView.setTag(R.string.tag_quickUrl, fItem.getActor().getQuickUrl());
			
			// use event id when posting as event
			if (fItem.getActor().isEvent() && fItem.getContent().getEvent() != null) {
			   // For event actors the tag under tag_userId holds the event id, not a user id.
			   // Reaching this line also requires getContent() to be non-null.
			   imageView.setTag(R.string.tag_userId, fItem.getContent().getEvent().getId());
			}
			else {
			   imageView.setTag(R.string.tag_userId, fItem.getActor().getId());
			}
		}
	}
	
	/**
	 * Follows the same pattern as loadFeedImage, but without the page and event flags, and
	 * relative URLs go through the one-argument resolveUrl. commentItem must be non-null.
	 */
	public static void loadCommentAuthorImage(JSONCommentItem comItem, ImageView imageView) {
		
		// display blank while loading
			
		if (imageView != null) {
			// The placeholder stays when the comment has no user or no user image. No tags are
			// written then, so values from an earlier call remain.
			imageView.setImageResource(R.drawable.px_trans);
			if(comItem.getUser() != null){
				if(comItem.getUser().getImage() != null){

					String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, comItem.getUser().getImage().getUrl());

					// As elsewhere, any URL not starting with "http" is resolved to a full one
					// before loading.
					if (!imgUrl.startsWith("http"))
						imgUrl = ImageUrls.resolveUrl(imgUrl);

					BON.getImageLoader().displayImage(imgUrl, imageView);

					// add user id to click listener
					imageView.setTag(R.string.tag_userId, comItem.getUser().getId());
					imageView.setTag(R.string.tag_quickUrl, comItem.getUser().getQuickUrl());
				}
			}
		}
	}

	/**
	 * A null date leaves the view's current text untouched instead of clearing it.
	 */
	public static void bindFeedDate(JSONFeedItem feedItem, TextView txtFeedDate) {
		if (txtFeedDate != null) {
			if(feedItem.getDate() != null)
				txtFeedDate.setText(TimeUtils.formatTimeAgo(feedItem.getDate()));
		}
	}

	/**
	 * Same rule as bindFeedDate: a comment without a date keeps whatever text the view already
	 * had.
	 */
	public static void bindCommentDate(JSONCommentItem comItem, TextView txtDate) {
		if (txtDate != null) {
				if(comItem.getDate() != null)
					txtDate.setText(TimeUtils.formatTimeAgo(comItem.getDate()));
		}
	}
	
	// bind comment count, capped on narrow screens
	public static void bindFeedCommentCount(JSONFeedItem feedItem, RelativeLayout commentCounterFrame, TextView txtCommentCount) {
		
		// Both views must be present, and feedItem must be non-null because it is read without a
		// check.
		if (commentCounterFrame != null && txtCommentCount != null) {
			
			// hide comment count for items with no comments
			if (feedItem.getCommentCount() > 0) {
				commentCounterFrame.setVisibility(View.VISIBLE);
				
				// Screen width divided by density gives the width in density-independent units,
				// which sets the cap. For example, 720 px at density 2.0 is 360: a count of 1500
				// shows "999" and 150 shows "150". At 640 px and density 2.0 (320), 150 shows
				// "99".
				if (BON.getCurrentScreenWidth() / BON.getDensityCurrent() <= 320 && feedItem.getCommentCount() > 99) {
					txtCommentCount.setText(99 + "");
				}
				else if (BON.getCurrentScreenWidth() / BON.getDensityCurrent() <= 360 && feedItem.getCommentCount() > 999) {
					txtCommentCount.setText(999 + "");
				}
				else {
					txtCommentCount.setText(feedItem.getCommentCount() + "");
				}
			}
			else {
				// INVISIBLE keeps the counter's space, and the text is cleared with the
				// empty_string resource so no stale count remains.
				commentCounterFrame.setVisibility(View.INVISIBLE);
				txtCommentCount.setText(BON.getResString(R.string.empty_string));
			}
		}
	}
	
	// bind like count and like summary
	public static void bindFeedLikes(JSONFeedItem feedItem, RelativeLayout likeCounterFrame, TextView txtLikeCount, RelativeLayout likeSummaryFrame, TextView txtSummaryLikes) {
		
		// The count capping follows the same width rules as bindFeedCommentCount. The summary text
		// is built only when there are likes, and with zero likes the summary view keeps its
		// previous text.
		if (likeCounterFrame != null && txtLikeCount != null && likeSummaryFrame != null && feedItem != null) {
			
			// hide like count for items with no likes
			if (feedItem.getLikeCount() > 0) {
				likeCounterFrame.setVisibility(View.VISIBLE);

				if (BON.getCurrentScreenWidth() / BON.getDensityCurrent() <= 320 && feedItem.getLikeCount() > 99) {
					txtLikeCount.setText(99 + "");
				}
				else if (BON.getCurrentScreenWidth() / BON.getDensityCurrent() <= 360 && feedItem.getLikeCount() > 999) {
					txtLikeCount.setText(999 + "");
				}
				else {
					txtLikeCount.setText(feedItem.getLikeCount() + "");
				}
				
				// bind also summary counts
				long likeCount = feedItem.getLikeCount();
				// Non-sponsored text counts everyone: 1 gives "1 person likes this" and 5 gives "5
				// people like this". When isSponsored() is true the text starts with "You" and
				// counts the remaining likeCount - 1.
				String sumText = "";
				
				if (feedItem.isSponsored() && likeCount == 1) {
					sumText = "You like this";
				}
				else if (feedItem.isSponsored()) {
					sumText = "You, and " + (likeCount - 1) + " other " + ((likeCount - 1) == 1? " person " : " people ") + "like this";
				}
				else {
					sumText = likeCount + (likeCount == 1? " person likes " : " people like ") + "this";
				}
				
				txtSummaryLikes.setText(sumText);
			}
			else {
				likeCounterFrame.setVisibility(View.INVISIBLE);
				txtLikeCount.setText(BON.getResString(R.string.empty_string));
			}
			
			
			// The summary frame's visibility follows isReported(), not the like count, so with
			// zero likes it can be visible with stale or empty text.
			if (feedItem.isReported()) {
				likeSummaryFrame.setVisibility(View.VISIBLE);
			}
			else {
				likeSummaryFrame.setVisibility(View.GONE);
			}
		}
	}
	
	// bind action button visibility
	public static void bindFeedActionButtons(JSONFeedItem feedItem, Button btnLike, Button btnComment, LinearLayout actionButtonFrame) {

		// The comment button is hidden for posts whose actor is the session user. A null actor
		// counts as someone else's post.
		if (feedItem.getActor() != null && feedItem.getActor().getId() == BON.getSessionUserId()) {
			// hide for own posts
			btnComment.setVisibility(View.GONE);
		}
		else{
			btnComment.setVisibility(View.VISIBLE);
		}

		// adjust display for ads
		if (feedItem.isAdFeed()) {
			// Ad items lose both the like button and the whole action frame. Every other item has
			// both made visible again, which undoes an earlier ad bind on the same views.
			btnLike.setVisibility(View.GONE);
			actionButtonFrame.setVisibility(View.GONE);
		}
		else {
			btnLike.setVisibility(View.VISIBLE);
			actionButtonFrame.setVisibility(View.VISIBLE);
		}
	}
	
	// setup media views for supported feed types
	public static void bindFeedBody(Activity parentActivity, JSONFeedItem feedItem, FeedItemHolder itemHolder) {		
		
		// hide image and video wrappers by default
		itemHolder.innerLinkImage.setVisibility(View.GONE);
		itemHolder.innerLinkImage.setVisibility(View.GONE);
		// Every optional media view is hidden before the feed type switch, so a holder bound
		// earlier starts blank and each case turns on only what it needs.
		itemHolder.innerLinkLayout.setVisibility(View.GONE);
		itemHolder.innerLinkButton.setVisibility(View.GONE);
		itemHolder.innerDescText.setVisibility(View.GONE);
		itemHolder.innerLinkVideoMask.setVisibility(View.GONE);
		itemHolder.innerLinkVideoPlay.setVisibility(View.GONE);
		
		// hide optional views when present
		if (itemHolder.joinEventButton != null) {
			itemHolder.joinEventButton.setVisibility(View.GONE);
		}

		if (itemHolder.viewMoreButton != null) {
			itemHolder.viewMoreButton.setVisibility(View.GONE);
		}
		
		if (itemHolder.videoContainer != null) {
			itemHolder.videoContainer.setVisibility(View.GONE);
		}
		
		if (itemHolder.gifView != null) {
			itemHolder.gifView.setVisibility(View.GONE);
		}
		
		itemHolder.commentText.setVisibility(View.VISIBLE);

		// status text
		if (itemHolder.commentText != null) {
			
			// for clickable links
			itemHolder.commentText.setTag(R.string.tag_item, feedItem);
			// The item is kept on the text view, and LinkMovementMethod is installed so the links
			// produced below respond to taps.
			itemHolder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
			
			// modify status type formatting here
			if (feedItem.getFeedType() != null && feedItem.getContent() != null && feedItem.getActor() != null) {
				// The switch runs only when feed type, content and actor are all present.
				// Otherwise the text view keeps its previous contents and all media stay hidden.
				switch (feedItem.getFeedType().getLabelRes()) {
					case R.integer.content_type_Status:
					case R.integer.content_type_StatusForOther:
					case R.integer.content_type_EventFeedItem:
						
						// Empty or null status text hides the text view, but the link, gif and
						// video sections below still run.
						String text = feedItem.getContent().getStatus();

						if(text == null || text.length() == 0){
							itemHolder.commentText.setVisibility(View.GONE);
						}
						else{
							itemHolder.commentText.setVisibility(View.VISIBLE);

							// Truncation applies only to holders that have a view-more button.
							// Others show the full status.
							if (itemHolder.viewMoreButton == null) {
								// not a full feed item, don't allow expansion
							}
							else {
					   		    // truncate status text using pre-set truncation length from configurations
								text = TextUtil.ellipsize(text, BON.getIntegerRes(R.integer.def_feed_max_chars_to_show));
							}

							// The status is first turned into emoji, then linkified on its own,
							// then linkified again with the activity and false, and the result
							// becomes the view's text.
							itemHolder.commentText.setText(text == null ? "" : HtmlLinks.linkify(parentActivity, HtmlLinks.linkify(EmojiConverter.toEmoji(text)), false));
							
							// show expansion when the text was truncated
							if (itemHolder.viewMoreButton != null) {
								// Comparing the original status with the displayed string shows
								// whether ellipsize changed it. Only then is view-more shown,
								// since it was hidden at the start.
								if (!feedItem.getContent().getStatus().equals(text)) {
									itemHolder.viewMoreButton.setVisibility(View.VISIBLE);
								}
							}							
						}

						// for link posts
						// setup click listener:  if it is an image or video, open viewer. If not, parse external link in browser
						if(itemHolder.innerImage != null && itemHolder.innerLinkLayout != null && itemHolder.innerDescText != null) {
							// Link previews need the inner image, link layout and description
							// views. When any of them is missing, the link block is skipped
							// entirely.
							if (feedItem.getContent().getLink() != null) {
								
								// default link click listener
								View.OnClickListener linkClickListener = HtmlLinks.createClickListener(parentActivity, feedItem.getContent().getLink().getUrl());
								
								// thumb image
								if (feedItem.getContent().getLink().getImage() != null) {
									
									// The thumbnail shows only when the link has an image. A link
									// with a title but no image still gets the title button
									// further down.
									itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);
									itemHolder.innerLinkImage.setVisibility(View.VISIBLE);
									
									// The link's image is sized through imageUrlForSize, and
									// relative results are resolved below before loading.
									String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, feedItem.getContent().getLink().getImage());
									
									if (!imgUrl.startsWith("http")) {
										imgUrl = ImageUrls.resolveUrl(imgUrl);
									}
									
									itemHolder.innerLinkImage.setTag(R.string.tag_imgUrl, imgUrl);
									BON.getImageLoader().displayImage(imgUrl, itemHolder.innerLinkImage);
									
									// check for video or gif
									if (feedItem.getContent().getLink().getVideoId() != null || HtmlLinks.isGifLink(feedItem.getContent().getLink().getUrl())) {
										
										// show play button overlay
										itemHolder.innerLinkVideoMask.setVisibility(View.VISIBLE);
										// Links carrying a video id, or a URL that
										// HtmlLinks.isGifLink accepts, get the play overlay.
										// Exactly one of tag_vid and tag_gif is true, and all
										// three views share the link listener.
										itemHolder.innerLinkVideoPlay.setVisibility(View.VISIBLE);
										
										itemHolder.innerLinkImage.setTag(R.string.tag_vidUrl, feedItem.getContent().getLink().getUrl());
										itemHolder.innerLinkImage.setTag(R.string.tag_vid, !HtmlLinks.isGifLink(feedItem.getContent().getLink().getUrl()));
										itemHolder.innerLinkImage.setTag(R.string.tag_gif, HtmlLinks.isGifLink(feedItem.getContent().getLink().getUrl()));
										
										itemHolder.innerLinkVideoMask.setOnClickListener(linkClickListener);
										itemHolder.innerLinkVideoPlay.setOnClickListener(linkClickListener);
										itemHolder.innerLinkImage.setOnClickListener(linkClickListener);
									}
									else {
										
										// not playable as video
										itemHolder.innerImage.setOnClickListener(null);
										// For a non-playable link these two listeners are cleared.
										// innerLinkButton gets the link listener again below when
										// the link has a URL.
										itemHolder.innerLinkButton.setOnClickListener(null);
									}
								}
								
								// Gif links skip the title and description block entirely, so they
								// show only the thumbnail with its play overlay.
								if (!HtmlLinks.isGifLink(feedItem.getContent().getLink().getUrl())) {
									
									// link content and description for surface views
									if (feedItem.getContent().getLink().getTitle() != null) {
										itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);
										itemHolder.innerLinkButton.setVisibility(View.VISIBLE);
										
										// A title takes precedence over the raw URL as button
										// text, and both are parsed as HTML so entities are
										// decoded.
										CharSequence linkTitle = feedItem.getContent().getLink().getTitle() == null ? "" : Html.fromHtml(feedItem.getContent().getLink().getTitle());
										itemHolder.innerLinkButton.setText(linkTitle);
									}
									else if (feedItem.getContent().getLink().getUrl() != null) {
										itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);
										itemHolder.innerLinkButton.setVisibility(View.VISIBLE);
										
										itemHolder.innerLinkButton.setText(feedItem.getContent().getLink().getUrl() == null ? "" : Html.fromHtml(feedItem.getContent().getLink().getUrl()));
									}
									
									// add link parsing to title
									if (feedItem.getContent().getLink().getUrl() != null) {
										// The button opens the link only when a URL exists. A
										// title without a URL leaves the button with no new
										// listener.
										itemHolder.innerLinkButton.setOnClickListener(linkClickListener);
									}									
									
									// The description also makes the link layout visible, so a
									// description alone is enough to show the preview box.
									if (feedItem.getContent().getLink().getDescription() != null) {
										
										itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);
										itemHolder.innerDescText.setVisibility(View.VISIBLE);
										
										itemHolder.innerDescText.setText(feedItem.getContent().getLink().getDescription() == null ? "" : Html.fromHtml(feedItem.getContent().getLink().getDescription()));
								    }
							    }
						    }
						}

						// feed gif
						if (itemHolder.gifView != null && feedItem.getContent().getGif() != null && feedItem.getContent().getGif().getId() > 0) {
							// gifView is a WebView here. It shows only when the holder has one and
							// the content gif has a positive id.
							itemHolder.gifView.setVisibility(View.VISIBLE);
							itemHolder.gifView.setTag(R.string.tag_gif, true);
							itemHolder.gifView.setTag(R.string.tag_gifUrl, feedItem.getContent().getGif().getUrl());
							
							// setLayerType exists from API 11 (HONEYCOMB), so the software layer
							// is requested only on those versions.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								itemHolder.gifView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
							}
							
							// A fully transparent background lets the row show through around the
							// image.
							itemHolder.gifView.setBackgroundColor(0x00000000);
							
							// setup size
							int width = feedItem.getContent().getGif().getWidth();
							int height = feedItem.getContent().getGif().getHeight();
							// The gif's own width and height become the view's exact pixel size,
							// so the WebView matches the image rather than stretching.
							width = ImageUrls.toPixels(width);
							height = ImageUrls.toPixels(height);
							
							// setup layout params of view
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.gifView.getLayoutParams();
							lp.width = width;
							lp.height = height;
							itemHolder.gifView.setLayoutParams(lp);						
							
							// setup html with image
							String html = "<html>";
							html += "    <head>";
							html += "         <meta name=\"viewport\" content=\"user-scalable=no, width=device-width, height=device-height\" />";
							html += "\t  </head>";
							html += "    <body style='padding:0px;margin:0px;'>";
							html += "        <center><div align='center' valign='center' style='display:table-cell'>";
							String gifUrl = feedItem.getContent().getGif().getUrl();
							// The URL is HTML-escaped with TextUtils.htmlEncode, so quotes or
							// ampersands in it cannot end the src attribute early. A null URL
							// gives an empty src.
							html += "                  <img src=\"" + (gifUrl == null ? "" : TextUtils.htmlEncode(gifUrl)) + "\" />";
							html += "        </div></center>";
							html += "    </body>";
							html += "</html>";
		
							// load data to widget
							itemHolder.gifView.getSettings().setUseWideViewPort(false);
							// The generated page is loaded with no base URL, and touches on the
							// view go to IgnoreTouchListener.
							itemHolder.gifView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							itemHolder.gifView.setOnTouchListener(new IgnoreTouchListener());
						}
				    
						// videos
						if (feedItem.getContent().getVideo() != null && feedItem.getContent().getVideo().getId() > 0) {
							
							// youtube and vimeo videos use their own frame, other videos play from the feed
							if (!feedItem.getContent().getVideo().isYouTube() && !feedItem.getContent().getVideo().isVimeo()) {
								
								// video footer when available
								if(itemHolder.getVideoController() != null) {									
									// Videos not flagged by isYouTube or isVimeo take one of two
									// paths: the holder's video controller footer when one exists,
									// otherwise the inner link image with a play overlay.
									itemHolder.videoContainer.setVisibility(View.VISIBLE);
									itemHolder.videoMask.setVisibility(View.VISIBLE);
									itemHolder.videoPlay.setVisibility(View.VISIBLE);										
									
									itemHolder.videoContainer.setTag(R.string.tag_vidUrl, feedItem.getContent().getVideo().getUrl());
									itemHolder.videoContainer.setTag(R.string.tag_vid, true);
									itemHolder.videoContainer.setTag(R.string.tag_gif, false);
									
									// set video attributes in footer container
									itemHolder.getVideoController().showThumbnail(feedItem.getContent().getVideo().getImageUrl());
									itemHolder.getVideoController().loadVideo(feedItem.getContent().getVideo().getUrl());
									// The controller is given the thumbnail, the video URL and the
									// activity, in that order, while videoPlaceholder loads the
									// thumbnail through the shared image loader.
									itemHolder.getVideoController().setContext(parentActivity);
									
									BON.getImageLoader().displayImage(feedItem.getContent().getVideo().getImageUrl(), itemHolder.videoPlaceholder);
								} 
								else {
									// use default placeholder with thumb
									itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);									
									// Fallback path: the link layout and thumbnail reuse the link
									// preview views, and tags mark the media as video rather than
									// gif.
									itemHolder.innerLinkImage.setVisibility(View.VISIBLE);
									itemHolder.innerLinkVideoMask.setVisibility(View.VISIBLE);
									itemHolder.innerLinkVideoPlay.setVisibility(View.VISIBLE);
									
									// set tag
									itemHolder.innerLinkImage.setTag(R.string.tag_vidUrl, feedItem.getContent().getVideo().getUrl());
									itemHolder.innerLinkImage.setTag(R.string.tag_vid, true);
									itemHolder.innerLinkImage.setTag(R.string.tag_gif, false);

									// All three views share one FeedItemClickListener built from
									// the activity and the whole feed item, not a URL.
									FeedItemClickListener feedMediaListener = new FeedItemClickListener(parentActivity, feedItem);
									itemHolder.innerLinkVideoMask.setOnClickListener(feedMediaListener);
									itemHolder.innerLinkVideoPlay.setOnClickListener(feedMediaListener);
									itemHolder.innerLinkImage.setOnClickListener(feedMediaListener);

									String thumbUrl = feedItem.getContent().getVideo().getImage();
									// The thumbnail is always passed through resolveUrl here, with
									// no "http" check as in the other image paths.
									thumbUrl = ImageUrls.resolveUrl(thumbUrl);
									BON.getImageLoader().displayImage(thumbUrl, itemHolder.innerLinkImage);
								}
							
								// This break leaves the whole switch, so the two lines after this
								// if block run only for videos flagged by isYouTube or isVimeo.
								break;
							}
							
							// youtube and vimeo videos
							itemHolder.innerLinkLayout.setVisibility(View.VISIBLE);
							itemHolder.innerLinkVideoPlay.setVisibility(View.VISIBLE);
						}					

						break;
						
					// events
					case R.integer.content_type_EventAdded:
						
						// The event link uses the content's own id and name. The start date range
						// is added only when event info and a start date exist.
						String eventFeedText = "<b>Created a new event:</b>  <a href=\"" + BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";
						
						if (feedItem.getContent().getEventInfo() != null) {
							if (feedItem.getContent().getEventInfo().getStartDate() != null) {
								eventFeedText += "<br /><b>Starts:</b> " + TimeUtils.formatDateRange(feedItem.getContent().getEventInfo().getStartDate(), feedItem.getContent().getEventInfo().getEndDate());
							}
						}
						
						// City and state are joined by ", " only when both exist. For example,
						// city C with state S gives "In: C, S", and state alone gives "In: S".
						if (feedItem.getContent().getEventInfo() != null && (feedItem.getContent().getEventInfo().getState() != null || feedItem.getContent().getEventInfo().getCity() != null)) {
							eventFeedText += "<br /><b>In:</b> " + (feedItem.getContent().getEventInfo().getCity() != null? feedItem.getContent().getEventInfo().getCity() : "") + 
							  				 (feedItem.getContent().getEventInfo().getCity() != null && feedItem.getContent().getEventInfo().getState() != null? ", " : "") +  
							  				 (feedItem.getContent().getEventInfo().getState() != null? feedItem.getContent().getEventInfo().getState() : "");
						}
						
						// Event lines go through HtmlLinks.toHtmlSpannable, unlike the actor line,
						// which uses toLinkedSpannable.
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, eventFeedText));
						
						// display description							
						if (itemHolder.joinEventButton != null) {
							
	 					    // When the holder has a join button, the description is hidden and the
	 					    // button is shown, tagged with the content id as the event id. The
	 					    // other event and ride cases repeat this.
	 					    itemHolder.innerDescText.setVisibility(View.GONE);
	 					    itemHolder.joinEventButton.setVisibility(View.VISIBLE);
	 					    itemHolder.joinEventButton.setTag(R.string.tag_eventId, feedItem.getContent().getId());
						}
						
						break;					
						
					case R.integer.content_type_EventJoin:

						// Join posts link the event by content id and name under the event URL
						// base.
						String eventJoinText = "is attending <a href=\"" + BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, eventJoinText));
						
						// display description							
						if (itemHolder.joinEventButton != null) {
	 					   itemHolder.innerDescText.setVisibility(View.GONE);
	 					   itemHolder.joinEventButton.setVisibility(View.VISIBLE);
	 					   itemHolder.joinEventButton.setTag(R.string.tag_eventId, feedItem.getContent().getId());							
						}						
						break;
						
					case R.integer.content_type_EventComment:						
					case R.integer.content_type_RideComment:

						// Event and ride comments both link with the content id. The link text
						// prefers the content event's name and falls back to the content's own
						// name.
						String eventCommentText = "posted a comment about <a href=\"" + BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getId() + "\">";
						
						if (feedItem.getContent().getEvent() != null && feedItem.getContent().getEvent().getName() != null) {
							eventCommentText += feedItem.getContent().getEvent().getName() + "</a>";
						}
						else {
							eventCommentText += feedItem.getContent().getName() + "</a>";
						}
						
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, eventCommentText));
						
						// display description
						if (itemHolder.joinEventButton != null) {
	 					   itemHolder.innerDescText.setVisibility(View.GONE);
	 					   itemHolder.joinEventButton.setVisibility(View.VISIBLE);
	 					   itemHolder.joinEventButton.setTag(R.string.tag_eventId, feedItem.getContent().getId());
						}
						break;
					
					// rides
					case R.integer.content_type_RideAdded:
					case R.integer.content_type_RideLegacyAdded:

						// Rides are linked under the event URL base, the same as events.
						String rideAddText = "created a ride, <a href=\"" + BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, rideAddText));						
						
						// display description							
						if (itemHolder.joinEventButton != null) {
	 					   itemHolder.innerDescText.setVisibility(View.GONE);
	 					   itemHolder.joinEventButton.setVisibility(View.VISIBLE);
	 					   itemHolder.joinEventButton.setTag(R.string.tag_eventId, feedItem.getContent().getId());
						}
						break;
						
					case R.integer.content_type_RideLegacyJoin:
					case R.integer.content_type_RideJoin:
						
						// Ride joins use the same link shape as ride creation, with different
						// wording.
						String rideJoinText = "is riding on <a href=\"" + BON.getResString(R.string.url_mbon_event) + "/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, rideJoinText));						
						
						// display description							
						if (itemHolder.joinEventButton != null) {
	 					   itemHolder.innerDescText.setVisibility(View.GONE);
	 					   itemHolder.joinEventButton.setVisibility(View.VISIBLE);
	 					   itemHolder.joinEventButton.setTag(R.string.tag_eventId, feedItem.getContent().getId());
						}
						break;

					// motorcycles						
					case R.integer.content_type_BikeAdded:
						
						// added a bike to his garage
						String bikeAddText  = "added a <a href=\"" +  BON.getResString(R.string.url_mbon_user);
                        // The owner's id is used when present, otherwise the actor's. For example,
                        // owner 12 and bike content 34 give url_mbon_user + "/12/Bike/34", and the
                        // garage link becomes url_mbon_user + "/12/Garage".
                        bikeAddText += "/" + (feedItem.getContent().getOwner() == null? feedItem.getActor().getId() : feedItem.getContent().getOwner().getId()) + "/Bike/" + feedItem.getContent().getId();
						
						bikeAddText += "\">" + feedItem.getContent().getName() + "</a>" + 
						" to his <a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + (feedItem.getContent().getOwner() == null? feedItem.getActor().getId() : feedItem.getContent().getOwner().getId()) + "/Garage\">Garage</a>";
												
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, bikeAddText));
						break;
						
					case R.integer.content_type_BikeComment:
						
						// posted a comment about the owner's bike
						String bikeCommentText = "posted a comment about";
						bikeCommentText += " <a href=\"" + BON.getResString(R.string.url_mbon_user);
						// The owner's name gets a possessive "'s" and falls back to the actor's
						// name when there is no owner. The bike link is then built as in the
						// BikeAdded case.
						bikeCommentText += "/" + (feedItem.getContent().getOwner() == null? feedItem.getActor().getId() : feedItem.getContent().getOwner().getId()) + "\">" + (feedItem.getContent().getOwner() == null? feedItem.getActor().getName() : feedItem.getContent().getOwner().getName()) + "</a>'s";						
						bikeCommentText += " <a href=\"" + BON.getResString(R.string.url_mbon_user);
						bikeCommentText += "/" + (feedItem.getContent().getOwner() == null? feedItem.getActor().getId() : feedItem.getContent().getOwner().getId()) + "/Bike/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";						

						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, bikeCommentText));						
						break;

					case R.integer.content_type_FanJoin:
			
						// Fan joins link to the page URL with the content id, not the actor's.
						String fanAddText = "is a fan of <a href=\"" + BON.getResString(R.string.url_mbon_page) + "/" + feedItem.getContent().getId() + "\">" + feedItem.getContent().getName() + "</a>";						
						itemHolder.commentText.setText(HtmlLinks.toHtmlSpannable(parentActivity, fanAddText));						
						break;
						
					// these status types are unsupported and get reported
					case R.integer.content_type_BuyItem:
					case R.integer.content_type_FanPageAdded:
					case R.integer.content_type_None:
					case R.integer.content_type_Premium:
					case R.integer.content_type_PhotoAdded:
					case R.integer.content_type_PhotoComment:
					case R.integer.content_type_PhotoTag:
						// For these types the text view is not updated. The whole feed item is
						// sent as JSON through BONErrorHandler.reportCrash, and any failure while
						// reporting is swallowed so binding continues.
						try {
							JSONObject data = new JSONObject();
							data.put("feed", feedItem.toJSONObject().toString());
							BONErrorHandler.reportCrash(parentActivity, Thread.currentThread(), new Exception("STATUS TYPE FOUND: " + feedItem.getFeedType().getValue()), data);
						}
						catch (Exception e) { }
						break;					
				}				
			}			
		}
	}
	
	/**
	 * Uses the same summary wording as bindFeedLikes, but here visibility follows the count:
	 * VISIBLE above zero, and otherwise GONE with the text cleared.
	 */
	public static void bindFeedLikeSummary(JSONFeedItem feedItem, LinearLayout likeSummaryFrame, TextView txtSummaryLikes) {
		
		if (likeSummaryFrame != null && txtSummaryLikes != null && feedItem != null) {
			
			// hide like count for items with no likes
			if (feedItem.getLikeCount() > 0) {
				// bind also summary counts
				long likeCount = feedItem.getLikeCount();
				String sumText = "";
				
				// A sponsored item with one like reads "You like this". With more likes, the rest
				// are counted as likeCount - 1.
				if (feedItem.isSponsored() && likeCount == 1) {
					sumText = "You like this";
				}
				else if (feedItem.isSponsored()) {
					sumText = "You, and " + (likeCount - 1) + " other " + ((likeCount - 1) == 1? " person " : " people ") + "like this";
				}
				else {
					sumText = likeCount + (likeCount == 1? " person likes " : " people like ") + "this";
				}
				
				txtSummaryLikes.setText(sumText);
				likeSummaryFrame.setVisibility(View.VISIBLE);
			}
			else {
				txtSummaryLikes.setText(BON.getResString(R.string.empty_string));
				likeSummaryFrame.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A null text leaves the view's current content untouched. Non-null text is parsed as HTML, so
	 * tags and entities in the comment are rendered.
	 */
	@SuppressWarnings("deprecation")
	public static void bindCommentBody(JSONCommentItem comItem, TextView tvCommentBody) {
		if(tvCommentBody != null && comItem.getText() != null)
			tvCommentBody.setText(comItem.getText() == null ? "" : Html.fromHtml(comItem.getText()));
	}
	
	// events
	public static void bindEventTitleButton(JSONEventItem eventItem, Button btnText, OnClickListener eventClickListener) {
		// The display name is set as plain text, unlike the other event name binders, which parse
		// it as HTML.
		btnText.setText(eventItem.getDisplayName());
		btnText.setOnClickListener(eventClickListener);
	}
	/**
	 * With no venue the method returns without touching the view.
	 */
	public static void bindEventDistance(JSONEventItem eventItem, TextView txtText) {
		if (eventItem.getVenue() == null) {
			return;
		}
		float results [] = new float[1];
		// Location.distanceBetween writes the distance in metres into results[0], from BON's
		// stored latitude and longitude to the venue.
		Location.distanceBetween(BON.getLatitude(), BON.getLongitude(), eventItem.getVenue().getLatitude(), eventItem.getVenue().getLongitude(), results);

		// Metres become kilometres and are multiplied by 0.621371 to get miles. For example, 3000
		// m gives 1.864 mi.
		double distance = (double) (results[0] / 1000f) * 0.621371;

		long roundedDistance = Math.round(distance * 100.0 / 100.0);

		// Below 1 mile shows "<1", above 999 shows "999+", and otherwise the rounded whole miles.
		// For example, 1.864 becomes "2 mi" followed by a newline and "away".
		txtText.setText("" + ((distance < 1)? "<1" : (distance > 999 ? "999+" : roundedDistance)) + " mi\naway");
	}
	
	public static void bindEventStartDate(JSONEventItem eventItem, TextView txtText) {
		// The formatted date is upper-cased so the am/pm marker reads in capitals.
		txtText.setText(DateFormat.format("MM/dd/yyyy hh:mm AA", eventItem.getStartDate()).toString().toUpperCase());
	}
	
	public static void bindEventEndDate(JSONEventItem eventItem, TextView txtText) {
		// The end date uses the lowercase am/pm pattern letter and is then upper-cased the same
		// way.
		txtText.setText(DateFormat.format("MM/dd/yyyy hh:mm a", eventItem.getEndDate()).toString().toUpperCase());
	}
	
	public static void bindEventAttendeeCount(JSONEventItem eventItem, TextView txtText, OnClickListener eventClickListener) {
		// Singular only for exactly one: 1 gives "1 attendee" and 0 gives "0 attendees".
		txtText.setText(eventItem.getAttendingCount() + " attendee" + (eventItem.getAttendingCount() == 1 ? "" : "s"));
		txtText.setOnClickListener(eventClickListener);
	}
	
	public static void bindEventLeaveButton(JSONEventItem eventItem, int position, Button btnLeave, OnClickListener eventClickListener) {

		// Padding is read before setBackgroundResource and restored after, because setting a
		// background drawable can replace the view's padding with the drawable's own.
		int pb = btnLeave.getPaddingBottom();
		int pr = btnLeave.getPaddingRight();
		int pl = btnLeave.getPaddingLeft();
		int pt = btnLeave.getPaddingTop();

		btnLeave.setBackgroundResource(R.drawable.sel_btn_light_round_top_single);
		btnLeave.setText(BON.getResString(R.string.event_item_leave));
		btnLeave.setTag(R.string.tag_eventId, eventItem.getId());							
		btnLeave.setTag(R.string.tag_position, position);
		btnLeave.setPadding(pl, pt, pr, pb);
		btnLeave.setOnClickListener(eventClickListener);
	}
	
	/**
	 * Both buttons get horizontal padding of half of padding_xlarge on each side, and vertical
	 * padding taken from btnJoin. For example, 40 px gives 20 px left and right.
	 * eventItem.getUser() must be non-null for the invite tag.
	 */
	public static void bindEventJoinInviteButtons(JSONEventItem eventItem, int position, Button btnJoin, Button btnInvite, OnClickListener joinClickListener, OnClickListener inviteClickListener) {
	
		int pb = btnJoin.getPaddingBottom();
		int pr = BON.getDimensionPx(R.dimen.padding_xlarge)/2;
		int pl = BON.getDimensionPx(R.dimen.padding_xlarge)/2;
		int pt = btnJoin.getPaddingTop();

		btnJoin.setBackgroundResource(R.drawable.sel_btn_light_round_top_left);
		btnJoin.setPadding(pl, pt, pr, pb);
		btnJoin.setText(BON.getResString(R.string.feed_item_add_join));
		btnJoin.setTag(R.string.tag_eventId, eventItem.getId());							
		btnJoin.setTag(R.string.tag_position, position);
		btnJoin.setOnClickListener(joinClickListener);
			
		btnInvite.setVisibility(View.VISIBLE);
		btnInvite.setPadding(pl, pt, pr, pb);
		btnInvite.setTag(R.string.tag_eventId, eventItem.getId());							
		btnInvite.setTag(R.string.tag_position, position);
		// The invite button also carries the event owner's user id alongside the event id and list
		// position.
		btnInvite.setTag(R.string.tag_userId, eventItem.getUser().getId());
		btnInvite.setOnClickListener(inviteClickListener);
	}
	
	/**
	 * Uses the same padding save and restore as bindEventLeaveButton, so the single-button
	 * background does not change the button's spacing.
	 */
	public static void bindEventInviteButton(JSONEventItem eventItem, int position, Button btnInvite, OnClickListener eventClickListener) {

		int pb = btnInvite.getPaddingBottom();
		int pr = btnInvite.getPaddingRight();
		int pl = btnInvite.getPaddingLeft();
		int pt = btnInvite.getPaddingTop();

		btnInvite.setBackgroundResource(R.drawable.sel_btn_light_round_top_single);
		btnInvite.setPadding(pl, pt, pr, pb);
		btnInvite.setTag(R.string.tag_eventId, eventItem.getId());							
		btnInvite.setTag(R.string.tag_position, position);
		btnInvite.setText(BON.getResString(R.string.event_item_invite));
		btnInvite.setOnClickListener(eventClickListener);
	}
	
	/**
	 * Tags are written before branching, so the button carries the event id and position in both
	 * the joinable and the invite-only state.
	 */
	public static void bindEventJoinButton(JSONEventItem eventItem, int position, Button btnJoin, OnClickListener eventClickListener) {
	
		// apply position for both cases
		btnJoin.setTag(R.string.tag_eventId, eventItem.getId());							
		btnJoin.setTag(R.string.tag_position, position);
		
		int pb = btnJoin.getPaddingBottom();
		int pr = btnJoin.getPaddingRight();
		int pl = btnJoin.getPaddingLeft();
		int pt = btnJoin.getPaddingTop();
		
		// Public events and events already joined get an active button: "leave" when isFriend() is
		// true, otherwise "join".
		if (eventItem.isPublic() || eventItem.isFriend()) {
			
			// show leave or join depending on attended
			btnJoin.setText((eventItem.isFriend())? BON.getResString(R.string.event_item_leave) : BON.getResString(R.string.event_item_join));
			
			btnJoin.setBackgroundResource(R.drawable.sel_btn_light_round_top_single);
			btnJoin.setPadding(pl, pt, pr, pb);
			btnJoin.setOnClickListener(eventClickListener);
		}
		else {
			// Invite-only events get a transparent background and a button that cannot be clicked.
			btnJoin.setText(BON.getResString(R.string.event_item_invite_only));
			btnJoin.setBackgroundResource(R.color.bg_transparent);
			btnJoin.setPadding(pl, pt, pr, pb);
			// setOnClickListener makes a view clickable even when given null, so
			// setClickable(false) must come after it. In the other branch the non-null listener
			// makes the button clickable again.
			btnJoin.setOnClickListener(null);
			btnJoin.setClickable(false);
		}
	}
	
	/**
	 * The frame collapses to height 0 when there are no attendees. Otherwise it wraps its content,
	 * and mini thumbnails are added with an EventClickListener behind the "more" button.
	 */
	public static void bindEventAttendeeStrip(Context parentContext, JSONEventItem eventItem, RelativeLayout attendeeStripFrame, LinearLayout attendeeStripContainer, int containerWidth) {
		
		RelativeLayout.LayoutParams atFrameLayoutParams = (RelativeLayout.LayoutParams) attendeeStripFrame.getLayoutParams();

		if (eventItem.getAttendees() != null && eventItem.getAttendees().size() > 0) {
			atFrameLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			// The collection is built from the raw attendee JSON plus the attending count, which
			// the "more" label uses as its total.
			EventUserCollection eventUsers = new EventUserCollection(eventItem.getAttendeesJson(), eventItem.getAttendingCount());
			
			// add user icons
			addAttendeeThumbnails(parentContext, eventUsers, attendeeStripContainer, new EventClickListener(parentContext, eventItem), ThumbSize.MINI);
		}
		else {
			// With the height set to 0 the strip takes no space, and no thumbnails are added.
			atFrameLayoutParams.height = 0;
		}
		
		attendeeStripFrame.setLayoutParams(atFrameLayoutParams);
	}
	
    /**
     * Passes the frame's measured width. That value is 0 before a measure pass.
     */
    public static void bindEventAttendeeStripMeasured(Context parentContext, JSONEventItem eventItem, RelativeLayout attendeeStripFrame, LinearLayout attendeeStripContainer) {
		
		int measuredWidth = attendeeStripFrame.getMeasuredWidth();
		bindEventAttendeeStrip(parentContext, eventItem, attendeeStripFrame, attendeeStripContainer, measuredWidth);
    }

	/**
	 * Like bindEventJoinButton, except only isPublic() decides, so a non-public event the user
	 * already joined still shows as invite-only.
	 */
	public static void bindEventJoinOrInviteButton(JSONEventItem eventItem, int position, Button btnInvite, OnClickListener eventClickListener) {
		
		// apply position for both cases
		btnInvite.setTag(R.string.tag_eventId, eventItem.getId());							
		btnInvite.setTag(R.string.tag_position, position);
		
		int pb = btnInvite.getPaddingBottom();
		int pr = btnInvite.getPaddingRight();
		int pl = btnInvite.getPaddingLeft();
		int pt = btnInvite.getPaddingTop();
		
		// On a public event the label toggles between leave and join by isFriend().
		if (eventItem.isPublic()) {
			
			// show leave or join depending on attended
			btnInvite.setText((eventItem.isFriend())? BON.getResString(R.string.event_item_leave) : BON.getResString(R.string.event_item_join));
			
			btnInvite.setBackgroundResource(R.drawable.sel_btn_light_round_top_single);
			btnInvite.setPadding(pl, pt, pr, pb);
			btnInvite.setOnClickListener(eventClickListener);
		}
		else {
			btnInvite.setText(BON.getResString(R.string.event_item_invite_only));
			btnInvite.setBackgroundResource(R.color.bg_transparent);
			btnInvite.setPadding(pl, pt, pr, pb);
			btnInvite.setOnClickListener(null);
			btnInvite.setClickable(false);
		}
	}
	
	/**
	 * The venue is preferred over the event location. Within either one, a non-empty address wins;
	 * otherwise city, region name and zip are joined as "C, R Z", for example. With neither venue
	 * nor location the text is empty.
	 */
	public static void bindEventLocation(JSONEventItem eventItem, TextView tvEventLocation) {
		if(tvEventLocation != null){
			String s = "";
			String eCity = "";
			String eRegion = "";
			String eZip = "";
			// Empty strings count as missing, so a blank address falls back to the city, region
			// and zip parts.
			if(eventItem.getVenue() != null){
				if(eventItem.getVenue().getAddress() != null && eventItem.getVenue().getAddress().length() > 0)
					s = eventItem.getVenue().getAddress();
				else{
					eCity = (eventItem.getVenue().getCity() != null && eventItem.getVenue().getCity().length() > 0)? eventItem.getVenue().getCity() : "";
					eRegion  = (eventItem.getVenue().getRegion() != null && eventItem.getVenue().getRegion().getName() != null && eventItem.getVenue().getRegion().getName().length() > 0)? eventItem.getVenue().getRegion().getName() : "";
					eZip  = (eventItem.getVenue().getZipCode() != null && eventItem.getVenue().getZipCode().length() > 0)? eventItem.getVenue().getZipCode() : "";
					// The comma follows the city only when there is one, and the space before the
					// zip only when city or region exists. A zip alone therefore appears without a
					// leading separator.
					s = eCity + (eCity.length() > 0 ? ", ":"")
						+ eRegion + (eCity.length()+eRegion.length() > 0 ? " ":"")
						+ eZip;
				}
			}
			else if(eventItem.getLocation() != null){
				// The location fallback repeats the venue rules, reading the same fields from
				// getLocation().
				if(eventItem.getLocation().getAddress() != null && eventItem.getLocation().getAddress().length() > 0)
					s = eventItem.getLocation().getAddress();
				else{
					eCity = (eventItem.getLocation().getCity() != null && eventItem.getLocation().getCity().length() > 0)? eventItem.getLocation().getCity() : "";
					eRegion  = (eventItem.getLocation().getRegion() != null && eventItem.getLocation().getRegion().getName() != null && eventItem.getLocation().getRegion().getName().length() > 0)? eventItem.getLocation().getRegion().getName() : "";
					eZip  = (eventItem.getLocation().getZipCode() != null && eventItem.getLocation().getZipCode().length() > 0)? eventItem.getLocation().getZipCode() : "";
					s = eCity + (eCity.length() > 0 ? ", ":"")
						+ eRegion + (eCity.length()+eRegion.length() > 0 ? " ":"")
						+ eZip;
					}
			}

			// The string is parsed as HTML, so entities in stored addresses are decoded.
			tvEventLocation.setText(Html.fromHtml(s));
		}
	}
	
	/**
	 * Uses the same conversion as bindEventDistance but without the "999+" cap or the second line.
	 * For example, 1.864 mi shows "2 mi".
	 */
	public static void bindEventDistanceMiles(JSONEventItem eventItem, TextView tvDistance) {
		if(tvDistance != null && eventItem.getVenue() != null){
			float results [] = new float[1];
			Location.distanceBetween(BON.getLatitude(), BON.getLongitude(), eventItem.getVenue().getLatitude(), eventItem.getVenue().getLongitude(), results);

			double distance = (double) (results[0] / 1000f) * 0.621371;

			// Distances under one mile show "<1 mi". Otherwise the value is rounded to the nearest
			// whole mile.
			tvDistance.setText((distance < 1)? "<1 mi" : Math.round(distance * 100.0 / 100.0) + " mi");
		}
	}
	
	// locations
	public static void bindLocationText(Venue venue, TextView txtText) {
		// venue must be non-null. A null name gives empty text, and any other name is parsed as
		// HTML.
		if(txtText != null)
			txtText.setText(venue.getName() == null ? "" : Html.fromHtml(venue.getName()));
	}
	
	/**
	 * Precedence: formatted address, then plain address, then "City, State". A venue without a
	 * location gets empty text.
	 */
	public static void bindLocationAddress(Venue locationItem, TextView txtText) {
		if(txtText != null){
			String s = "";
			String eCity = "";
			String eState = "";
			if(locationItem.getLocation() != null){
				if(locationItem.getLocation().getFormattedAddress() != null && locationItem.getLocation().getFormattedAddress().length() > 0)
					s = locationItem.getLocation().getFormattedAddress();
				else if(locationItem.getLocation().getAddress() != null && locationItem.getLocation().getAddress().length() > 0)
					s = locationItem.getLocation().getAddress();
				else{
					eCity = (locationItem.getLocation().getCity() != null && locationItem.getLocation().getCity().length() > 0)? locationItem.getLocation().getCity() : "";
					eState  = (locationItem.getLocation().getState() != null && locationItem.getLocation().getState().length() > 0)? locationItem.getLocation().getState() : "";
					// With only a state, the result is the state with no leading comma.
					s = eCity 
						+ (eCity.length() > 0 ? ", ":"")
						+ eState;
				}
			}
			txtText.setText(Html.fromHtml(s));
		}
	}
	/**
	 * Distance uses the location's getLat and getLng. The text is left untouched when there is no
	 * location.
	 */
	public static void bindLocationDistance(Venue locationItem, TextView txtText) {
		
		if (txtText != null && locationItem.getLocation() != null) {
			float results [] = new float[1];
			Location.distanceBetween(BON.getLatitude(), BON.getLongitude(), locationItem.getLocation().getLat(), locationItem.getLocation().getLng(), results);

			// Metres become kilometres and are multiplied by 0.621371 to give miles, as in the
			// event distance binders.
			double distance = (double) (results[0] / 1000f) * 0.621371;

			txtText.setText((distance < 1)? "<1 mi" : Math.round(distance * 100.0 / 100.0) + " mi");
		}
	}
	
	/**
	 * Builds "gender, age, status" from whichever parts apply. For example, a single user with
	 * gender "Male", age 30 and qualifier "Divorced" gives "Male, 30, Single/Divorced".
	 */
	public static void bindUserRelationshipStatus(JSONUserItem userItem, TextView txtUserRelationship) {
		
		String status = "";
		String gender = "";
		String ageString = "";
		String s = "";
		boolean showGender = false;
		boolean showAge = false;
		boolean showRelation = false;
		
		// set relationship status
		status = (userItem.getAmRelationshipSingle()) ? "Single" : "In a Relationship";
		
		// Gender counts only when the value object reports getHasValue().
		if (userItem.getGender() != null && userItem.getGender().getHasValue()) {
			
			// gender is shown only when visible
			showGender = true;
		}
		
		// A present qualifier must have a non-null name, because its length is read here.
		if (userItem.getRelationshipQualifier() != null && userItem.getRelationshipQualifier().getName().length() > 0) {
			showRelation = true;
		}
		
		// Age is considered when either a birth date or a positive secure age exists. The secure
		// age takes precedence below.
		if (userItem.getBirthdate() != null || userItem.getSecureAge() > 0) {
			showAge = true;
		}
		
		// build string using evaluated option
		gender = showGender ? userItem.getGender().getValue() : "";
				
		// "Married" replaces the whole status, while the other qualifiers are appended after a
		// slash. Unknown qualifier names leave the status unchanged.
		if (showRelation) {
			
			// use full status string
			if(userItem.getRelationshipQualifier().getName().equals("Divorced"))
				status += "/Divorced";
			else if (userItem.getRelationshipQualifier().getName().equals("Complicated"))
				status += "/Complicated";
			else if (userItem.getRelationshipQualifier().getName().contains("Widow"))
				status += "/"+userItem.getRelationshipQualifier().getName();
			else if (userItem.getRelationshipQualifier().getName().equals("Married"))
				status = "Married";
		}
		
		// Computed ages are floored, so someone a day short of a birthday still shows the lower
		// age.
		if (showAge) {
			
			int userAge = 0;
			
			// A positive secure age is used as-is, without looking at the birth date.
			if (userItem.getSecureAge() > 0) {
				userAge = userItem.getSecureAge();
			}
			else {
				// compute age from birth date
				userAge = (int) Math.floor(TimeUtils.yearsBetween(userItem.getBirthdate(), new Date()));					
			}
			
			// ages under 18 are not shown
			ageString = (userAge < 18) ? "" : userAge + "";
			// showAge is recomputed so an age under 18 drops out of the format entirely instead of
			// leaving an empty slot. For example, age 16 gives "Male, Single".
			showAge = userAge >= 18;
		}
		
		// The four combinations put gender first, then age, then status.
		if (showGender && showAge) {
			s = gender + ", " + ageString + ", " + status;
		}
		else if (showGender) {
			s = gender + ", " + status;
		}
		else if (showAge) {
			s = ageString + ", " + status;
		}
		else {
			s = status;
		}
		
		txtUserRelationship.setText(s);
	}
	
	/**
	 * Joins city, state and country in that order, using whichever are present. The view is hidden
	 * when there is no location or when every part is missing.
	 */
	public static void bindUserLocation(JSONUserItem userItem, TextView txtUserLocation) {
		
		boolean hasAnyLocation = (userItem.getLocation() != null);
		
		if (hasAnyLocation) {
			
			// build location strings
			boolean hasCity = (userItem.getLocation().getCity() != null);
			boolean hasState = (userItem.getLocation().getState() != null);
			// The country is left out when it equals BON.getCountryName(). For example, city C,
			// state S and a foreign country K give "C, S, K", while a same-country location gives
			// "C, S".
			boolean hasCountry = (userItem.getLocation().getCountry() != null && userItem.getLocation().getCountry().getName() != null && !userItem.getLocation().getCountry().getName().equals(BON.getCountryName()));
			
			// The city is parsed as HTML and turned back into a plain string, which decodes its
			// entities.
			String cityName = (hasCity) ? Html.fromHtml(userItem.getLocation().getCity() == null ? "" : userItem.getLocation().getCity()).toString() : null;
			String stateName = (hasState) ? userItem.getLocation().getState().getName() : null;
			String countryName = (hasCountry) ? userItem.getLocation().getCountry().getName() : null;
			String locationString = null;
			
			// assemble string using available items
			if (cityName != null && stateName != null && countryName != null) {
				// The branches run from three parts down to one, so the first combination whose
				// parts are all present wins.
				locationString = cityName + ", " + stateName + ", " + countryName;
			}
			else if (cityName != null && stateName != null) {
				locationString = cityName + ", " + stateName;
			}
			else if (cityName != null && countryName != null) {
				locationString = cityName + ", " + countryName;
			}
			else if (stateName != null && countryName != null) {
				locationString = stateName + ", " + countryName;
			}
			else if (cityName != null) {
				locationString = cityName;
			}
			else if (stateName != null) {
				locationString = stateName;
			}
			else if (countryName != null) {
				locationString = countryName;
			}
			else {
			   // Nothing to show: the view is hidden and its text cleared.
			   txtUserLocation.setVisibility(View.GONE);
			   locationString = "";
			}

			txtUserLocation.setText(locationString);
			
		}
		else {
			
			// hide address section
			txtUserLocation.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * The status is shown only when the user is flagged backseat and the own-bike answer has a
	 * value. getOwnBike() must be non-null.
	 */
	public static void bindUserBackseatStatus(JSONUserItem userItem, TextView txtUserBackseatStatus, ImageView icoUserBackseatStatus) {
		
		// backseat
		if (userItem.getAmBackseat() && userItem.getOwnBike().getHasValue()) {
			
			txtUserBackseatStatus.setVisibility(View.VISIBLE);
			icoUserBackseatStatus.setVisibility(View.VISIBLE);
			
			// Only the exact value "Yes" counts as having a bike. Any other answer shows the
			// looking text.
			if (userItem.getOwnBike().getValue().equals("Yes")) {
				txtUserBackseatStatus.setText(R.string.feed_usersfeed_backseat_available);
			}
			else {
				txtUserBackseatStatus.setText(R.string.feed_usersfeed_backseat_looking);
			}
		}		
		else {
			txtUserBackseatStatus.setVisibility(View.GONE);
			icoUserBackseatStatus.setVisibility(View.GONE);
		}				
	}
	
	/**
	 * No "http" check is made here. A missing image returns before the click listener is attached.
	 */
	public static void bindUserImage(JSONUserItem userItem, ImageView imgUserImage, OnClickListener clickListener) {
		
		if (userItem == null || userItem.getImage() == null) {
			return;
		}
		
		String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, userItem.getImage().getUrl());
		BON.getImageLoader().displayImage(imgUrl, imgUserImage);						
		imgUserImage.setOnClickListener(clickListener);
	}
	
	/**
	 * If HTML parsing throws, the raw text is set instead. The listener is attached in both cases,
	 * even when it is null.
	 */
	private static void setButtonHtmlText(String text, Button btnText, OnClickListener clickListener) {
		
		try {
			btnText.setText((text == null) ? "" : Html.fromHtml(text));
		}
		catch (Exception e) {
			// The fallback sets the raw string, so a null text reaches setText as null here.
			btnText.setText(text);
		}
		
		btnText.setOnClickListener(clickListener);
	}
	
	/**
	 * User and page names share one path, so both get the HTML parsing and the fallback.
	 */
	public static void bindUserNameButton(JSONUserItem userItem, Button btnText, OnClickListener clickListener) {
		setButtonHtmlText(userItem.getDisplayName(), btnText, clickListener);
	}

	public static void bindPageNameButton(JSONPageItem pageItem, Button btnText, OnClickListener clickListener) {
		setButtonHtmlText(pageItem.getDisplayName(), btnText, clickListener);
	}
	
	/**
	 * Loads the page image at small size with no click handling. The view is untouched when the
	 * image is missing.
	 */
	public static void bindPageImage(JSONPageItem pageItem, ImageView imgPageLogo) {
		
		if (pageItem == null || pageItem.getImage() == null)
			return;
		
		String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, pageItem.getImage().getUrl());
		BON.getImageLoader().displayImage(imgUrl, imgPageLogo);				
	}
	
	/**
	 * Same as bindPageImage, plus a click listener, which is attached only when an image exists.
	 */
	public static void bindPageImageWithClick(JSONPageItem pageItem, ImageView imgPageLogo, OnClickListener clickListener) {
		
		if (pageItem == null || pageItem.getImage() == null)
			return;
		
		String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, pageItem.getImage().getUrl());
		BON.getImageLoader().displayImage(imgUrl, imgPageLogo);			
		imgPageLogo.setOnClickListener(clickListener);
	}	
	
	/**
	 * Passes a null listener, so the page button ends up not clickable.
	 */
	public static void bindPageButton(JSONPageItem pageItem, Button btnPage) {
		
		setPageButtonText(pageItem, btnPage, null);
	}	
	
	/**
	 * Only three entities are decoded. &amp; is handled first, so "A &amp; B" becomes "A & B"
	 * while other entities stay as written.
	 */
	public static void setPageButtonText(JSONPageItem pageItem, Button btnPage, OnClickListener clickListener) {

		if (pageItem.getDisplayName() != null) {
			btnPage.setText(pageItem.getDisplayName().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
		}
		
		// Clickability follows the listener, but a null listener does not remove one set earlier;
		// the view is only made non-clickable.
		btnPage.setClickable(clickListener != null);
		
		if (clickListener != null) {
		   btnPage.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * An address that is null or only whitespace hides both rows. Otherwise both rows show, but
	 * only the street text is set here.
	 */
	public static void bindPageAddressRow(JSONPageItem pageItem, TextView txtPageAddressStreet, TextView txtPageAddressRegion) {
				
		if (pageItem.getAddress() == null || pageItem.getAddress().trim().length() == 0) {

			txtPageAddressStreet.setVisibility(View.GONE);
			txtPageAddressRegion.setVisibility(View.GONE);
		}
		else {
			txtPageAddressStreet.setVisibility(View.VISIBLE);
			txtPageAddressRegion.setVisibility(View.VISIBLE);			
			// The street text gets a leading space.
			txtPageAddressStreet.setText(" " + (pageItem.getAddress() == null ? "" : pageItem.getAddress()));
		}

	}
	
	/**
	 * A null description clears the view. Otherwise the description is set as plain text, with no
	 * HTML parsing.
	 */
	public static void bindPageDescription(JSONPageItem pageItem, TextView txtProfileText) {
		txtProfileText.setText(pageItem.getDescription() == null ? "" : pageItem.getDescription());
	}
	
	// fans text
	public static void bindPageFanCount(JSONPageItem pageItem, TextView txtFanCount) {
		// The count is formatted by NumberFormatter.formatLong and is singular only for exactly
		// one, e.g. "1 Fan".
		txtFanCount.setText(NumberFormatter.formatLong(pageItem.getFanCount()) + " Fan" + (pageItem.getFanCount() == 1 ? "" : "s"));
	}
	
	/**
	 * The label and the boolean tag_isFriend both follow isFriend(), so the listener can tell a
	 * leave tap from a join tap.
	 */
	public static void bindPageJoinButton(JSONPageItem pageItem, Button btnJoin, OnClickListener clickListener) {
		// update button for user fan status
		if (pageItem.isFriend()) {
			btnJoin.setText(R.string.feed_pagefeed_leave);
			btnJoin.setTag(R.string.tag_isFriend, true);
		}
		else {
			btnJoin.setText(R.string.feed_pagefeed_join);
			btnJoin.setTag(R.string.tag_isFriend, false);
		}
		btnJoin.setOnClickListener(clickListener);
	}
	
	/**
	 * The street comes from the page's own address, and the other parts from its location. Without
	 * a location the view is hidden and the text left as it was.
	 */
	public static void bindPageLocation(JSONPageItem pageItem, TextView txtPageLocation) {
		
		boolean hasLocation = (pageItem.getLocation() != null);
				
		if (hasLocation) {
			
			// build string using first available values
			String fullAddress = null;
			
			// Only a zero-length street counts as missing. A street of spaces counts as present
			// but gets no newline below, so it prefixes the next part with those spaces.
			boolean hasStreet = (pageItem.getAddress() != null) && (pageItem.getAddress().length() != 0);
			boolean hasCity = (pageItem.getLocation().getCity() != null) && (pageItem.getLocation().getCity().length() != 0);
			boolean hasRegion = (pageItem.getLocation().getState() != null);
			// As for users, the country is left out when it matches BON.getCountryName().
			boolean hasCountry = (pageItem.getLocation().getCountry() != null && pageItem.getLocation().getCountry().getName() != null && !pageItem.getLocation().getCountry().getName().equals(BON.getCountryName()));
			
			String streetName = (hasStreet) ? pageItem.getAddress() : null;
			String cityName = (hasCity) ? pageItem.getLocation().getCity() : null;
			String regionName = (hasRegion) ? pageItem.getLocation().getState().getName() : null;
			String countryName = (hasCountry) ? pageItem.getLocation().getCountry().getName() : null;
			
			// use '\n' for line breaks in address
			if (streetName != null && cityName != null && regionName != null && countryName != null) {
				// The street goes on its own line, and the rest joins with ", ". For example,
				// street S, city C and region R in the home country give "S" on one line and "C,
				// R" on the next.
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + cityName + ", " + regionName + ", " + countryName;
			}
			else if (streetName != null && cityName != null && regionName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + cityName + ", " + regionName;
			}
			else if (streetName != null && cityName != null && countryName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + cityName + ", " + countryName;
			}
			else if (streetName != null && regionName != null && countryName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + regionName + ", " + countryName;
			}
			else if (cityName != null && regionName != null && countryName != null) {
				// Combinations run from the most parts down to single parts, so the first branch
				// whose parts are all present decides the format.
				fullAddress = cityName + ", " + regionName + ", " + countryName;
			}
			else if (streetName != null && cityName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + cityName;
			}
			else if (streetName != null && regionName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + regionName;
			}
			else if (streetName != null && countryName != null) {
				fullAddress = streetName + (streetName.trim().length() == 0 ? "" : "\n") + countryName;
			}
			else if (cityName != null && regionName != null) {
				fullAddress = cityName + ", " + regionName;
			}
			else if (cityName != null && countryName != null) {
				fullAddress = cityName + ", " + countryName;
			}
			else if (regionName != null && countryName != null) {
				fullAddress = regionName + ", " + countryName;
			}
			else if (streetName != null) {
				fullAddress = streetName;
			}
			else if (cityName != null) {
				fullAddress = cityName;
			}
			else if (regionName != null) {
				fullAddress = regionName;
			}
			else if (countryName != null) {
				fullAddress = countryName;
			}
			else {
				// No parts at all: the view is hidden and its text cleared.
				txtPageLocation.setVisibility(View.GONE);
				fullAddress = "";
			}
			
			txtPageLocation.setText(fullAddress);
		}
		else {
			
			// hide address section
			txtPageLocation.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Every tag is written first, whatever the relation, so any visible button can read the user
	 * id, image URL and display name. The four cases then choose visible buttons for self, friend,
	 * public profile and everyone else.
	 */
	public static void bindUserProfileButtonsCompact(JSONUserItem userItem, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo, Button btnNotif) {
		// profile popup buttons
		btnInfo.setTag(R.string.tag_isMe, false);
		btnInfo.setTag(R.string.tag_isFriend, false);		
		btnInfo.setTag(R.string.tag_userId, userItem.getId());
		btnInfo.setTag(R.string.tag_isPublic, userItem.getIsPublic());
		// A missing image stores the url_img_transpix resource string instead of null, so readers
		// of tag_imgUrl always get a string.
		btnInfo.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnInfo.setTag(R.string.tag_displayName, userItem.getDisplayName());
		
		btnView.setTag(R.string.tag_userId, userItem.getId());
		btnCancel.setTag(R.string.tag_userId, userItem.getId());
		btnCancel.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnAccept.setTag(R.string.tag_userId, userItem.getId());
		btnAccept.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnDecline.setTag(R.string.tag_userId, userItem.getId());
		btnDecline.setTag(R.string.tag_friendCount, userItem.getFriendCount());
		btnDecline.setTag(R.string.tag_displayName, userItem.getDisplayName());
		btnBlock.setTag(R.string.tag_userId, userItem.getId());
		
		// show buttons for the user's relation to the current user
		if (userItem.getId() == BON.getSessionUserId()) {
			// For the session user, the notification, decline and info buttons are shown, and
			// tag_isMe is set to true.
			btnNotif.setVisibility(View.VISIBLE);
			btnView.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.VISIBLE);
			btnBlock.setVisibility(View.GONE);
			btnInfo.setVisibility(View.VISIBLE);
			btnInfo.setTag(R.string.tag_isMe, true);
		}
		else if (userItem.getIsFriend()) {
			// request sent or already a friend
			btnView.setVisibility(View.GONE);
			// Friends get cancel, block and info. tag_isFriend is set to true, overriding the
			// false written above.
			btnCancel.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.VISIBLE);
			btnInfo.setTag(R.string.tag_isFriend, true);							
		}				
		else if (userItem.getIsPublic()) {
			// public profile
			btnView.setVisibility(View.VISIBLE);
			// A public non-friend gets view, block and info.
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.VISIBLE);
		}
		else {
			// should only be limited friend request option
			btnView.setVisibility(View.VISIBLE);
			// For other users, info is hidden and accept, view and block are offered.
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.VISIBLE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same tags and cases as the compact version, but the session user sees no buttons at all, and
	 * there is no notification button.
	 */
	public static void bindUserProfileButtonsBasic(JSONUserItem userItem, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo) {
		// profile popup buttons
		btnInfo.setTag(R.string.tag_isMe, false);
		btnInfo.setTag(R.string.tag_isFriend, false);		
		btnInfo.setTag(R.string.tag_userId, userItem.getId());
		btnInfo.setTag(R.string.tag_isPublic, userItem.getIsPublic());
		btnInfo.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnInfo.setTag(R.string.tag_displayName, userItem.getDisplayName());
		
		btnView.setTag(R.string.tag_userId, userItem.getId());
		btnCancel.setTag(R.string.tag_userId, userItem.getId());
		btnCancel.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnAccept.setTag(R.string.tag_userId, userItem.getId());
		btnAccept.setTag(R.string.tag_imgUrl, userItem.getImage() == null ? BON.getResString(R.string.url_img_transpix) : userItem.getImage().getUrl());
		btnDecline.setTag(R.string.tag_userId, userItem.getId());
		btnDecline.setTag(R.string.tag_friendCount, userItem.getFriendCount());
		btnDecline.setTag(R.string.tag_displayName, userItem.getDisplayName());
		btnBlock.setTag(R.string.tag_userId, userItem.getId());
		
		// show buttons for the user's relation to the current user
		if (userItem.getId() == BON.getSessionUserId()) {
			// Every button is hidden for the session user, though tag_isMe is still set.
			btnView.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.GONE);
			btnInfo.setVisibility(View.GONE);
			btnInfo.setTag(R.string.tag_isMe, true);
		}
		else if (userItem.getIsFriend()) {
			// request sent or already a friend
			btnView.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.VISIBLE);
			btnInfo.setTag(R.string.tag_isFriend, true);							
		}
		else if (userItem.getIsPublic()) {
			// public profile
			btnView.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.VISIBLE);
		}
		else {
			// should only be limited friend request option
			btnView.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			btnAccept.setVisibility(View.VISIBLE);
			btnDecline.setVisibility(View.GONE);
			btnBlock.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * The six popup buttons are hidden, and the notification, left and right buttons are shown,
	 * each tagged with the user id and list position.
	 */
	public static void bindUserListButtons(JSONUserItem userItem, int position, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo, Button btnNotif, Button btnLeft, Button btnRight) {
		// profile popup buttons
		btnView.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnAccept.setVisibility(View.GONE);
		btnDecline.setVisibility(View.GONE);
		btnBlock.setVisibility(View.GONE);
		btnInfo.setVisibility(View.GONE);
		
		// These three stay visible for every user, since no relation check is made here.
		btnNotif.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		
		btnNotif.setTag(R.string.tag_userId, userItem.getId());
		btnNotif.setTag(R.string.tag_position, position);
		
		btnLeft.setTag(R.string.tag_userId, userItem.getId());							
		btnLeft.setTag(R.string.tag_position, position);
		
		btnRight.setTag(R.string.tag_userId, userItem.getId());							
		btnRight.setTag(R.string.tag_position, position);
	}
	
	/**
	 * Only the notification button stays visible, and it carries the user id and position.
	 */
	public static void bindUserInviteButtons(JSONUserItem userItem, int position, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo, Button btnNotif) {
		// profile popup buttons
		btnView.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnAccept.setVisibility(View.GONE);
		btnDecline.setVisibility(View.GONE);
		btnBlock.setVisibility(View.GONE);
		btnInfo.setVisibility(View.GONE);
		
		btnNotif.setVisibility(View.VISIBLE);
		
		btnNotif.setTag(R.string.tag_userId, userItem.getId());
		btnNotif.setTag(R.string.tag_position, position);
	}
	
	/**
	 * Like bindUserInviteButtons, except the left button is also hidden.
	 */
	public static void bindUserRowButtons(JSONUserItem userItem, int position, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo, Button btnNotif, Button btnLeft) {
		// profile popup buttons
		btnView.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnAccept.setVisibility(View.GONE);
		btnDecline.setVisibility(View.GONE);
		btnBlock.setVisibility(View.GONE);
		btnInfo.setVisibility(View.GONE);
		
		btnNotif.setVisibility(View.VISIBLE);
		
		btnNotif.setTag(R.string.tag_userId, userItem.getId());
		btnNotif.setTag(R.string.tag_position, position);
		
		// The left button is hidden here, while bindUserListButtons shows it.
		btnLeft.setVisibility(View.GONE);
	}
	
	/**
	 * Page rows use only the left button, tagged with the page id rather than a user id.
	 */
	public static void bindPageRowButtons(JSONPageItem pageItem, int position, Button btnView, Button btnCancel, Button btnAccept, Button btnDecline, Button btnBlock, Button btnInfo, Button btnNotif, Button btnLeft) {
		// profile popup buttons
		btnView.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnAccept.setVisibility(View.GONE);
		btnDecline.setVisibility(View.GONE);
		btnBlock.setVisibility(View.GONE);
		btnInfo.setVisibility(View.GONE);
		
		btnLeft.setVisibility(View.VISIBLE);
		
		// The notification button is hidden for pages.
		btnNotif.setVisibility(View.GONE);
		btnLeft.setTag(R.string.tag_pageId, pageItem.getId());
		btnLeft.setTag(R.string.tag_position, position);
	}	
	
	/**
	 * Forces a square size from ImageUrls.toPixels(25.0f) before loading. The view's layout params
	 * must be RelativeLayout.LayoutParams.
	 */
	private static void loadSquareImage(String imgUrl, ImageView imgLogo, OnClickListener clickListener) {

    	RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) imgLogo.getLayoutParams();
    	// Height and width are set from the same value, so the image is always square whatever its
    	// source size.
    	rLayoutParams.height = ImageUrls.toPixels(25.0f);
    	rLayoutParams.width = ImageUrls.toPixels(25.0f);
		imgLogo.setLayoutParams(rLayoutParams);
		
		BON.getImageLoader().displayImage(imgUrl, imgLogo);
		imgLogo.setOnClickListener(clickListener);
	}
	
	/**
	 * Returns early, leaving the view and its listener untouched, when there is no user or image.
	 */
	public static void bindUserSquareImage(JSONUserItem userItem, ImageView imgLogo, OnClickListener clickListener) {
		
		if (userItem == null || userItem.getImage() == null) {
			return;
		}
		
		String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, userItem.getImage().getUrl());
		loadSquareImage(imgUrl, imgLogo, clickListener);
	}	
	
	/**
	 * Same as bindUserSquareImage, but for pages.
	 */
	public static void bindPageSquareImage(JSONPageItem pageItem, ImageView imgLogo, OnClickListener clickListener) {
		
		if (pageItem == null || pageItem.getImage() == null) {
			return;
		}
		
		String imgUrl = ImageUrls.imageUrlForSize(ImageSize.S, pageItem.getImage().getUrl());
		loadSquareImage(imgUrl, imgLogo, clickListener);		
	}		
	
	/**
	 * The message must have a user with a non-null display name, which is parsed as HTML.
	 */
	public static void bindMessageSenderName(JSONMessageItem msgItem, TextView txtName) {
		txtName.setText(Html.fromHtml(msgItem.getUser().getDisplayName()));
	}
	
	/**
	 * A sender without an image loads the url_img_transpix resource URL instead, so the view never
	 * keeps an earlier image.
	 */
	public static void bindMessageImage(JSONMessageItem msgItem, ImageView imgUserImage) {
		String imgUrl = msgItem.getUser().getImage() == null ? BON.getResString(R.string.url_img_transpix)
				: ImageUrls.imageUrlForSize(ImageSize.S, msgItem.getUser().getImage().getUrl());
		BON.getImageLoader().displayImage(imgUrl, imgUserImage);				
	}

	/**
	 * The message date is read without a null check.
	 */
	public static void bindMessageDate(JSONMessageItem msgItem, TextView txtMsgDate) {
		txtMsgDate.setText(TimeUtils.formatTimeAgo(msgItem.getDate()));
	}
	
	/**
	 * The text comes from getSafeText() and is set as plain text.
	 */
	public static void bindMessageText(JSONMessageItem msgItem, TextView txtMsgText) {
		txtMsgText.setText(msgItem.getSafeText());
	}
	
	/**
	 * A positive count shows the highlighted icon and the number, capped so 1200 shows "999". Zero
	 * or less shows the plain icon and hides the number.
	 */
	public static void bindMessageBadge(int count, ImageView icoBadge, TextView txtBadge) {
		if (count > 0) {
			icoBadge.setImageResource(R.drawable.ico_notif_msg_hl);
			// The cap keeps the badge at no more than three digits.
			txtBadge.setText((count > 999? 999 : count) +"");
			txtBadge.setVisibility(View.VISIBLE);
		}
		else {
			icoBadge.setImageResource(R.drawable.ico_notif_msg);
			txtBadge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same rules as bindMessageBadge, but with the request icons.
	 */
	public static void bindRequestBadge(int count, ImageView icoBadge, TextView txtBadge) {
		if (count > 0) {
			icoBadge.setImageResource(R.drawable.ico_notif_req_hl);
			txtBadge.setText((count > 999? 999 : count) +"");
			txtBadge.setVisibility(View.VISIBLE);
		}
		else {
			icoBadge.setImageResource(R.drawable.ico_notif_req);
			txtBadge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same badge rules again with the invite icons, plus a day-of-month label.
	 */
	public static void bindInviteBadge(int count, ImageView icoBadge, TextView txtBadge, TextView txtDayDate) {
		// Date.getDate() is deprecated and returns the current day of the month, 1 to 31, in the
		// local time zone.
		txtDayDate.setText("" + new Date().getDate());
		if (count > 0) {
			icoBadge.setImageResource(R.drawable.ico_notif_inv_hl);
			txtBadge.setText((count > 999? 999 : count) +"");
			txtBadge.setVisibility(View.VISIBLE);
		}
		else {
			icoBadge.setImageResource(R.drawable.ico_notif_inv);
			txtBadge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Selected and plain styles differ in both background and weight, so each one fully undoes the
	 * other.
	 */
	public static void styleButtonSelected(Button button) {
		button.setBackgroundResource(R.drawable.btn_light_round_top_single);
		button.setTypeface(null, Typeface.BOLD);		
	}

	public static void styleButtonPlain(Button button) {
		button.setBackgroundResource(R.drawable.btn_trans_round_single);
		button.setTypeface(null, Typeface.NORMAL);
	}

	/**
	 * Adds up to maxImages attendee icons, then a "more" button when some are left out. Icons are
	 * appended without clearing the container, so callers must empty it first to avoid duplicates.
	 */
	@SuppressWarnings("deprecation")
	public static void addAttendeeThumbnails(Context parentContext, EventUserCollection parentItem, LinearLayout container, OnClickListener moreButtonClickListener, ThumbSize thumbSize) {
		
		int maxImages = 0;
		// Available width is the measured width minus a padding term on each side. Before the
		// first measure pass the measured width is 0, so this is negative.
		int availableWidth = container.getMeasuredWidth() - (((ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium))) * 2)); 
		
		if(availableWidth <1){
			// Unmeasured fallback: screen width minus one padding term, divided by 75 times the
			// density, rounded down.
			maxImages = (int) Math.floor((BON.getCurrentScreenWidth() - (ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium)) * 1)) / (75.0f * BON.getDensityCurrent())) - 1; // -1 for the view all button
		}
		else{
			// Measured case: for example, 700 available and a padding term of 20 give floor(700 /
			// 95) = 7, so 6 icons.
			maxImages = (int) Math.floor((availableWidth) / (ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium)) + 75)) - 1; // -1 for the view all button

		}
		
		int count = 0;
						
		// MINI uses wrap-content size, FIT_XY and ImageSize.R. Otherwise the icons are squares of
		// ImageUrls.toPixels(75.0f) with CENTER_CROP and ImageSize.N.
		int pixSize = (thumbSize == ThumbSize.MINI) ? ViewGroup.LayoutParams.WRAP_CONTENT : ImageUrls.toPixels(75.0f);
		ImageView.ScaleType imgScale = (thumbSize == ThumbSize.MINI) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP;
		ImageSize imgSize = (thumbSize == ThumbSize.MINI) ? ImageSize.R : ImageSize.N;
		
		for (EventUserImage user : parentItem.values()) {
			
			// Users with no image URL, or only the transparent placeholder URL, are skipped and
			// not counted.
			if(user.getImageUrl() != null
				&& !user.getImageUrl().equals(BON.getResString(R.string.url_img_transpix))){
				ImageView icon = new ImageView(parentContext);
				
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixSize, pixSize);
				icon.setLayoutParams(lp);
				
				icon.setScaleType(imgScale);
				
				// Right padding spaces the icons apart, and each icon opens its own user through
				// ItemClickListener.
				icon.setPadding(0, 0, ImageUrls.toPixels((float)BON.getDimensionPx(R.dimen.padding_small)), 0);
				icon.setOnClickListener(new ItemClickListener(parentContext, user));
				
				container.addView(icon);
				BON.getImageLoader().displayImage(ImageUrls.imageUrlForSize(imgSize, user.getImageUrl()), icon);
				count++;				
			}

			// The limit is checked after every user, counting only the icons actually added.
			if (count == maxImages) {
				break;
			}
		}
		
		// The button appears only when a listener is given and fewer icons were added than the
		// collection holds.
		if (moreButtonClickListener != null && count < parentItem.size()) {

			// add view all button
			Button viewAll = new Button(parentContext);
			
			LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			viewAll.setLayoutParams(lpb);
			viewAll.setGravity(Gravity.CENTER);
			viewAll.setBackgroundResource(R.drawable.btn_light_square);
			viewAll.setTextColor(BON.getColorStateListRes(R.drawable.sel_btn_link));
			viewAll.setTypeface(Typeface.DEFAULT_BOLD);			
			// The remaining count uses getTotalCount(), not the collection size. For example, 40
			// attendees with 6 shown gives "34 More", and anything above 999 shows "999+".
			int rem = parentItem.getTotalCount() - count;
			viewAll.setText((rem > 999 ? "999+" : rem) + " More");
			viewAll.setClickable(true);
			viewAll.setOnClickListener(moreButtonClickListener);
			
			viewAll.setPadding(4, 1, 4, 0);
			
			container.addView(viewAll);
		}
	}
	
	/**
	 * Same sizing and limit as addAttendeeThumbnails, but every photo shares imageClickListener
	 * and is told apart by its position tag.
	 */
	@SuppressWarnings("deprecation")
	public static void addImageThumbnails(Context parentContext, JSONImageDetailsListItem parentItem, LinearLayout container, OnClickListener imageClickListener, OnClickListener moreButtonClickListener, ThumbSize thumbSize) {
		
		int maxImages = 0;
		// Before the first measure pass the measured width is 0, which drives the screen-width
		// fallback below.
		int availableWidth = container.getMeasuredWidth() - (((ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium))) * 2)); 
		
		if(availableWidth <1){
			maxImages = (int) Math.floor((BON.getCurrentScreenWidth() - (ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium)) * 1)) / (75.0f * BON.getDensityCurrent())) - 1; // -1 for the view all button
		}
		else{
			maxImages = (int) Math.floor((availableWidth) / (ImageUrls.toPixels((float) BON.getDimensionPx(R.dimen.padding_medium)) + 75)) - 1; // -1 for the view all button

		}
		
		int count = 0;
						
		int pixSize = (thumbSize == ThumbSize.MINI) ? ViewGroup.LayoutParams.WRAP_CONTENT : ImageUrls.toPixels(75.0f);
		ImageView.ScaleType imgScale = (thumbSize == ThumbSize.MINI) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP;
		ImageSize imgSize = (thumbSize == ThumbSize.MINI) ? ImageSize.R : ImageSize.N;

		for (JSONImageDetailsItem photo : parentItem.getItems()) {
			
			// Photos without an image, without a URL or with only the transparent placeholder URL
			// are skipped.
			if (photo.getImage() != null 
				&& photo.getImage().getUrl() != null 
				&& !photo.getImage().getUrl().equals(BON.getResString(R.string.url_img_transpix))) {
				
				ImageView icon = new ImageView(parentContext);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixSize, pixSize);
				icon.setLayoutParams(lp);

				icon.setScaleType(imgScale);
				
				icon.setPadding(0, 0, ImageUrls.toPixels((float)BON.getDimensionPx(R.dimen.padding_medsmall)), 0);
				icon.setOnClickListener(imageClickListener);

				container.addView(icon);
				BON.getImageLoader().displayImage(ImageUrls.imageUrlForSize(imgSize, photo.getImage().getUrl()), icon);
				count++;				
				// The position is the index among added icons. Skipped photos leave no gap, so the
				// first shown icon is always 0.
				icon.setTag(R.string.tag_position, (count-1));
			}

			// The limit counts only icons added, as in the attendee version.
			if (count == maxImages) {
				break;
			}			
		}
		
		// Unlike the attendee version, the button depends only on getTotalCount() - count being
		// positive, not on the list size.
		int rem = parentItem.getTotalCount() - count;
		
		if (moreButtonClickListener != null && rem > 0) {

			// add view all button
			Button viewAll = new Button(parentContext);
			
			LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			viewAll.setLayoutParams(lpb);
			viewAll.setGravity(Gravity.CENTER);
			viewAll.setBackgroundResource(R.drawable.btn_light_square);
			viewAll.setTextColor(BON.getColorStateListRes(R.drawable.sel_btn_link));
			viewAll.setTypeface(Typeface.DEFAULT_BOLD);			
			viewAll.setText((rem > 999 ? "999+" : rem) + " More");
			viewAll.setClickable(true);
			viewAll.setOnClickListener(moreButtonClickListener);
			
			viewAll.setPadding(4, 1, 4, 0);
			
			container.addView(viewAll);
		}
	}
	
	/**
	 * Returns "" for a null location. Otherwise the present parts are joined: address and a
	 * newline, then city and ", ", then the region abbreviation, then either " zip" for country
	 * code "US" or ", " plus the country object's string for other codes.
	 */
	public static String formatEventAddress(JSONEventLocationItem location) {
		
		if (location == null) {
			return "";
		}
		
		// For example, address A, city C, region abbreviation R, code "US" and zip Z give "A" on
		// one line and "C, R Z" on the next. A country with a null code adds nothing.
		return ((location.getAddress() != null) ?
					location.getAddress() + "\n" : "") + 
				((location.getCity() != null) ?
					location.getCity() + ", " : "") +
				((location.getRegion() != null) ?
					location.getRegion().getAbbreviation() : "") +
				((location.getCountry() != null) ?
					( (location.getCountry().getCode() != null) ? 
						( location.getCountry().getCode().equals("US") ? (location.getZipCode() != null ? " " + location.getZipCode() : "") : ", " + location.getCountry() ) : "" ) : "");
	}
}
