/*
 * Turns server JSON into the app's item objects and enriches parsed feeds with follow-up WebApi
 * calls. Most parseX helpers read one key of a JSONObject and pass its value to an item
 * constructor, swallowing every exception; single-object helpers then return null, and most list
 * helpers return null, though parseEventItems and parsePageTypeItems return an empty list. Parsed
 * feeds and messages are post-processed in place. removeInvalidItems drops entries whose content
 * type doesn't resolve, and the attach methods batch ids into one request to copy image details or
 * set liked flags on the same objects they return. isIdListChangedInRange compares two lists by id
 * as multisets, optionally only within the second list's id range, and works on copies of the ids
 * so the inputs are not modified.
 */
package app.android.json;

import java.util.ArrayList;
import java.util.Collections;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.CryptoKeys;
import app.bon.android.util.WebApi;

import mpp.util.venue.VenueParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance; parseJson and decode are
 * called unqualified and come from the superclass chain.
 */
public class JsonItemParser extends VenueParser {
	/**
	 * Parses the text with parseJson and hands the object to serializeWithError, so the text form
	 * and the JSONObject form go through the same path.
	 */
	public static String serializeString(String jsonString) {
		return serializeWithError(parseJson(jsonString));
	}

	/**
	 * Builds the result with decode and a CryptoKeys instance created for this call, then lets
	 * appendErrorField carry the source's error message over into it.
	 */
	public static String serializeWithError(JSONObject json) {
		return appendErrorField(json, decode(json, new CryptoKeys()));
	}

	// Copies a non-empty "error" field of the source into the result JSON.
	private static String appendErrorField(JSONObject json, String results) {
		// A null or empty error leaves the result untouched. Any exception, such as results not
		// being JSON object text, is swallowed, so the decoded string is returned unchanged.
		try {
			String error = json.has("error") && !json.isNull("error") ? json.getString("error") : null;

			if (error != null && error.length() > 0) {
				JSONObject resultJson = new JSONObject(results);
				resultJson.put("error", error);
				results = resultJson.toString();
			}
		} catch (Exception e2) {
		}
		return results;
	}

	/**
	 * Filters the results list in place and returns the same object, so anyone holding that list
	 * sees the removals too.
	 */
	public static JSONFeedListItem removeInvalidItems(JSONFeedListItem feedListItem) {
		for (int i = 0; i < feedListItem.getResults().size(); i++) {
			JSONFeedItem feedItem = feedListItem.getResults().get(i);
			if (!isValidFeedItem(feedItem)) {
				// The i-- steps back after a removal so the element that shifted into slot i is
				// checked next; e.g. with [bad, good], removing index 0 makes i -1, the loop
				// raises it to 0, and good is tested.
				feedListItem.getResults().remove(i--);
			}
		}

		return feedListItem;
	}

	public static boolean isValidContentType(String feedType) {
		// A type without the prefix gets it added, so "photo" and "content_type_photo" look up the
		// same name. The type is valid only when BON.getIntegerIdByName returns 1 or more, and
		// null is rejected before any lookup.
		return feedType != null && BON.getIntegerIdByName(!feedType.startsWith("content_type_") ? "content_type_" + feedType : feedType) >= 1;
	}

	public static boolean isValidFeedType(JSONFeedTypeItem feedTypeItem) {
		return feedTypeItem != null && isValidContentType(feedTypeItem.getValue());
	}

	/**
	 * A feed item survives removeInvalidItems only with non-null content and a feed type whose
	 * value passes isValidContentType.
	 */
	public static boolean isValidFeedItem(JSONFeedItem feedItem) {
		return feedItem != null && feedItem.getContent() != null && isValidFeedType(feedItem.getFeedType());
	}

	/**
	 * Always compares within list2's id range, so list1 ids outside list2's lowest-to-highest span
	 * are ignored, while extra ids in list2 still count as a change.
	 */
	public static <iteml extends JSONListItem> boolean areIdsRemoved(ArrayList<iteml> list1, ArrayList<iteml> list2) {
		return isIdListChangedInRange(list1, list2, true);
	}

	// Compares the ids of both lists; with useRange only ids of list1 inside the id range of list2 are compared.
	public static <iteml extends JSONListItem> boolean isIdListChangedInRange(ArrayList<iteml> list1, ArrayList<iteml> list2, boolean useRange) {
		// Exactly one side null or empty means changed. Both null, both empty, or one null and one
		// empty fall through and end up false.
		if ((list1 == null || list1.size() == 0) && list2 != null && list2.size() > 0 || (list2 == null || list2.size() == 0) && list1 != null && list1.size() > 0) {
			return true;
		}
		if (list1 != null && list2 != null) {
			// The same list object can't differ from itself, so the copying and matching are
			// skipped.
			if (list1 == list2) {
				return false;
			}
			long minId = Long.MAX_VALUE;
			long maxId = Long.MIN_VALUE;
			// list2 is non-empty here whenever list1 is, so the bounds are real ids; when both
			// lists are empty the bounds stay inverted, but nothing is compared.
			if (useRange) {
				for (iteml obj : list2) {
					minId = Math.min(minId, obj.getId());
					maxId = Math.max(maxId, obj.getId());
				}
			} else {
				// Without range filtering the bounds span every long, so no list1 id is dropped by
				// the range test.
				maxId = Long.MAX_VALUE;
				minId = Long.MIN_VALUE;
			}
			// The ids are copied into new lists so the matching below can remove entries without
			// touching the caller's lists.
			ArrayList<Long> ids1 = new ArrayList<Long>();
			for (iteml obj1 : list1) {
				ids1.add(Long.valueOf(obj1.getId()));
			}
			ArrayList<Long> ids2 = new ArrayList<Long>();
			for (iteml obj2 : list2) {
				ids2.add(Long.valueOf(obj2.getId()));
			}
			// Walking from the end keeps index i valid after ids1.remove(i). Each match removes
			// one occurrence from each side, so duplicates must pair up one to one. Example with
			// useRange: list1 [1, 2, 3, 9] and list2 [2, 3, 4] give the range 2..4. The ids 9 and
			// 1 are dropped, 3 and 2 pair off, and ids2 keeps 4, so the result is true.
			for (int i = ids1.size() - 1; i >= 0; i--) {
				long id1 = ids1.get(i).longValue();
				if (id1 <= maxId && id1 >= minId) {
					int j = 0;
					while (j < ids2.size()) {
						if (ids2.get(j).longValue() == id1) {
							ids1.remove(i);
							ids2.remove(j);
							break;
						}
						j++;
					}
				} else {
					ids1.remove(i);
				}
			}
			// Leftover ids on either side mean the lists differ; the order of ids never matters.
			return ids1.size() > 0 || ids2.size() > 0;
		}
		return false;
	}

	/**
	 * Fetches details for every feed item with a positive picture id in one WebApi.getPhotos
	 * request, then copies each matching detail into the first image of that item's content.
	 */
	public static JSONFeedListItem attachImageDetails(JSONFeedListItem feedListItem) {
		ArrayList<Long> imgObjIds = new ArrayList<Long>();
		for (JSONFeedItem feedItem : feedListItem.getResults()) {
			if (feedItem.getPicId() > 0) {
				imgObjIds.add(Long.valueOf(feedItem.getPicId()));
			}
		}

		if (imgObjIds.size() > 0) {
			JSONObject json = WebApi.getPhotos(imgObjIds);
			JSONImageDetailsListItem imageListItem = new JSONImageDetailsListItem(json);

			// Each feed item takes the first detail with an equal picture id and stops there; an
			// item without content or without a first image is passed over, but the match still
			// ends its search.
			if (imageListItem.getItems() != null && imageListItem.getItems().size() > 0) {
				for (JSONFeedItem feedItem : feedListItem.getResults()) {
					for (JSONImageDetailsItem imageItem : imageListItem.getItems()) {
						if (feedItem.getPicId() == imageItem.getPicId()) {
							if (feedItem.getContent() != null && feedItem.getContent().getImages() != null && feedItem.getContent().getImages().size() > 0 && feedItem.getContent().getImages().get(0) != null) {
								feedItem.getContent().getImages().get(0).copyDetails(imageItem);
							}
							break;
						}
					}
				}
			}
		}

		return feedListItem;
	}

	/**
	 * Sends the positive like ids of all messages in one WebApi.getLikes request and marks liked
	 * every message whose like id appears in the returned array. This method only sets flags to
	 * true and never clears them.
	 */
	public static JSONMessageResults attachMessageLikes(JSONMessageResults messageList) {
		ArrayList<Long> likeIds = new ArrayList<Long>();
		for (JSONMessageItem messageItem : messageList.getItems()) {
			if (messageItem.getLikeInfo() != null && messageItem.getLikeInfo().getId() > 0) {
				likeIds.add(Long.valueOf(messageItem.getLikeInfo().getId()));
			}
		}

		if (likeIds.size() > 0) {
			JSONObject json = WebApi.getLikes(likeIds);
			if (json != null) {
				// The array key comes from the json_results string resource; a missing or empty
				// array leaves every message unchanged.
				JSONArray objs = json.optJSONArray(BON.getResString(R.string.json_results));

				if (objs != null && objs.length() > 0) {
					for (JSONMessageItem messageItem : messageList.getItems()) {
						for (int i = 0; i < objs.length(); i++) {
							// Entries that can't be read as a long become -1 and, like 0, never
							// match, because objId must be positive.
							long objId = objs.optLong(i, -1);
							if (messageItem.getLikeInfo() != null && objId > 0 && messageItem.getLikeInfo().getId() == objId) {
								messageItem.getLikeInfo().setLiked(true);
							}
						}
					}
				}
			}
		}

		return messageList;
	}

	/**
	 * Same matching as attachMessageLikes, applied to feed items: one batched request, then every
	 * item whose like id is in the results array gets setLiked(true).
	 */
	public static JSONFeedListItem attachFeedLikes(JSONFeedListItem feedListItem) {
		ArrayList<Long> likeIds = new ArrayList<Long>();
		for (JSONFeedItem feedItem : feedListItem.getResults()) {
			if (feedItem.getLikeInfo() != null && feedItem.getLikeInfo().getId() > 0) {
				likeIds.add(Long.valueOf(feedItem.getLikeInfo().getId()));
			}
		}

		if (likeIds.size() > 0) {
			JSONObject json = WebApi.getLikes(likeIds);
			if (json != null) {
				JSONArray objs = json.optJSONArray(BON.getResString(R.string.json_results));
				if (objs != null && objs.length() > 0) {
					for (JSONFeedItem feedItem : feedListItem.getResults()) {
						for (int i = 0; i < objs.length(); i++) {
							// The scan doesn't stop at a match, so every element is compared
							// against each feed item.
							long objId = objs.optLong(i, -1);
							if (feedItem.getLikeInfo() != null && objId > 0 && feedItem.getLikeInfo().getId() == objId) {
								feedItem.getLikeInfo().setLiked(true);
							}
						}
					}
				}
			}
		}

		return feedListItem;
	}

	/**
	 * Only a user with a positive id triggers a request. Any non-empty results array marks the
	 * user liked, whatever its entries hold; otherwise the flag is left as it was.
	 */
	public static JSONUserItem attachUserLike(JSONUserItem userItem) {
		if (userItem != null && userItem.getId() > 0) {
			JSONObject json = WebApi.getUserLike(userItem.getId());
			if (json != null) {
				JSONArray objs = json.optJSONArray(BON.getResString(R.string.json_results));
				if (objs != null && objs.length() > 0) {
					userItem.setLiked(true);
				}
			}
		}

		return userItem;
	}

	/**
	 * Like each single-object parser below, returns null when the key is missing, its value isn't
	 * a JSON object, or the item constructor throws; the cause is not reported.
	 */
	public static JSONCommentItem parseCommentItem(JSONObject json, String key) {
		JSONCommentItem commentItem = null;
		try {
			commentItem = new JSONCommentItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return commentItem;
	}

	public static JSONUserItem parseUserItem(JSONObject json, String key) {
		JSONUserItem userItem = null;
		try {
			userItem = new JSONUserItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return userItem;
	}

	public static JSONGifItem parseGifItem(JSONObject json, String key) {
		JSONGifItem gifItem = null;
		try {
			gifItem = new JSONGifItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return gifItem;
	}

	public static JSONEventItem parseEventItem(JSONObject json, String key) {
		JSONEventItem eventItem = null;
		try {
			eventItem = new JSONEventItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return eventItem;
	}

	/**
	 * Like most list parsers here, a failure on any element discards the items already built and
	 * returns null, and a missing key also yields null rather than an empty list.
	 */
	public static ArrayList<JSONCommentItem> parseCommentItems(JSONObject json, String key) {
		ArrayList<JSONCommentItem> commentItems = new ArrayList<JSONCommentItem>();
		try {
			JSONArray mCommentItems = json.getJSONArray(key);
			for (int i = 0; i < mCommentItems.length(); i++) {
				commentItems.add(new JSONCommentItem(mCommentItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			commentItems = null;
		}
		return commentItems;
	}

	public static ArrayList<JSONReplyItem> parseReplyItems(JSONObject json, String key) {
		ArrayList<JSONReplyItem> replyItems = new ArrayList<JSONReplyItem>();
		try {
			JSONArray replyArray = json.getJSONArray(key);
			for (int i = 0; i < replyArray.length(); i++) {
				replyItems.add(new JSONReplyItem(replyArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			replyItems = null;
		}
		return replyItems;
	}

	public static JSONContentPageItem parseContentPageItem(JSONObject json, String key) {
		JSONContentPageItem pageItem = null;
		try {
			pageItem = new JSONContentPageItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return pageItem;
	}

	public static ArrayList<JSONContentImageItem> parseContentImageItems(JSONObject json, String key) {
		ArrayList<JSONContentImageItem> contentImageItems = new ArrayList<JSONContentImageItem>();
		try {
			JSONArray mContentImageItems = json.getJSONArray(key);
			for (int i = 0; i < mContentImageItems.length(); i++) {
				contentImageItems.add(new JSONContentImageItem(mContentImageItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			contentImageItems = null;
		}
		return contentImageItems;
	}

	public static JSONContentOwnerItem parseContentOwnerItem(JSONObject json, String key) {
		JSONContentOwnerItem contentOwnerItem = null;
		try {
			contentOwnerItem = new JSONContentOwnerItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return contentOwnerItem;
	}

	public static JSONContentLinkItem parseContentLinkItem(JSONObject json, String key) {
		JSONContentLinkItem contentLinkItem = null;
		try {
			contentLinkItem = new JSONContentLinkItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return contentLinkItem;
	}

	public static JSONContentEventItem parseContentEventItem(JSONObject json, String key) {
		JSONContentEventItem contentEventItem = null;
		try {
			contentEventItem = new JSONContentEventItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return contentEventItem;
	}

	public static JSONContentGifItem parseContentGifItem(JSONObject json, String key) {
		JSONContentGifItem gifItem = null;
		try {
			gifItem = new JSONContentGifItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return gifItem;
	}

	public static JSONContentVideoItem parseContentVideoItem(JSONObject json, String key) {
		JSONContentVideoItem contentVideoItem = null;
		try {
			contentVideoItem = new JSONContentVideoItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return contentVideoItem;
	}

	public static JSONContentEventInfoItem parseContentEventInfoItem(JSONObject json, String key) {
		JSONContentEventInfoItem eventInfoItem = null;
		try {
			eventInfoItem = new JSONContentEventInfoItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return eventInfoItem;
	}

	public static JSONDrivingDistanceItem parseDrivingDistanceItem(JSONObject json, String key) {
		JSONDrivingDistanceItem drivingDistanceItem = null;
		try {
			drivingDistanceItem = new JSONDrivingDistanceItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return drivingDistanceItem;
	}

	public static JSONEventTypeItem parseEventTypeItem(JSONObject json, String key) {
		JSONEventTypeItem eventTypeItem = null;
		try {
			eventTypeItem = new JSONEventTypeItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return eventTypeItem;
	}

	public static JSONEventLocationItem parseEventLocationItem(JSONObject json, String key) {
		JSONEventLocationItem eventLocationItem = null;
		try {
			eventLocationItem = new JSONEventLocationItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return eventLocationItem;
	}

	public static JSONImageItem parseImageItem(JSONObject json, String key) {
		JSONImageItem imageItem = null;
		try {
			imageItem = new JSONImageItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return imageItem;
	}

	public static JSONImageDetailsItem parseImageDetailsItem(JSONObject json, String key) {
		JSONImageDetailsItem imageItem = null;
		try {
			imageItem = new JSONImageDetailsItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return imageItem;
	}

	public static JSONGenderItem parseGenderItem(JSONObject json, String key) {
		JSONGenderItem genderItem = null;
		try {
			genderItem = new JSONGenderItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return genderItem;
	}

	public static JSONEventCategoryItem parseEventCategoryItem(JSONObject json, String key) {
		JSONEventCategoryItem eventCategoryItem = null;
		try {
			eventCategoryItem = new JSONEventCategoryItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return eventCategoryItem;
	}

	/**
	 * Unlike most list parsers, any failure yields a fresh empty list, so callers always get a
	 * non-null list; elements parsed before the failure are dropped.
	 */
	public static ArrayList<JSONEventItem> parseEventItems(JSONObject json, String key) {
		ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
		try {
			JSONArray mEventItems = json.getJSONArray(key);
			for (int i = 0; i < mEventItems.length(); i++) {
				eventItems.add(new JSONEventItem(mEventItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			eventItems = new ArrayList<JSONEventItem>();
		}
		return eventItems;
	}

	public static JSONRegionItem parseRegionItem(JSONObject json, String key) {
		JSONRegionItem regionItem = null;
		try {
			regionItem = new JSONRegionItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return regionItem;
	}

	public static JSONPrecisionItem parsePrecisionItem(JSONObject json, String key) {
		JSONPrecisionItem precisionItem = null;
		try {
			precisionItem = new JSONPrecisionItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return precisionItem;
	}

	public static JSONCountryItem parseCountryItem(JSONObject json, String key) {
		JSONCountryItem countryItem = null;
		try {
			countryItem = new JSONCountryItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return countryItem;
	}

	public static JSONCommentListItem parseCommentListItem(JSONObject json, String key) {
		JSONCommentListItem commentListItem = null;
		try {
			commentListItem = new JSONCommentListItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return commentListItem;
	}

	public static JSONLikeListItem parseLikeListItem(JSONObject json, String key) {
		JSONLikeListItem likeListItem = null;
		try {
			likeListItem = new JSONLikeListItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return likeListItem;
	}

	public static JSONActorItem parseActorItem(JSONObject json, String key) {
		JSONActorItem actorItem = null;
		try {
			actorItem = new JSONActorItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return actorItem;
	}

	public static JSONFeedTypeItem parseFeedTypeItem(JSONObject json, String key) {
		JSONFeedTypeItem feedTypeItem = null;
		try {
			feedTypeItem = new JSONFeedTypeItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return feedTypeItem;
	}

	public static JSONContentItem parseContentItem(JSONObject json, String key) {
		JSONContentItem contentItem = null;
		try {
			contentItem = new JSONContentItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return contentItem;
	}

	public static JSONSharedActorItem parseSharedActorItem(JSONObject json, String key) {
		JSONSharedActorItem sharedActorItem = null;
		try {
			sharedActorItem = new JSONSharedActorItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return sharedActorItem;
	}

	/**
	 * Returns null on any failure, while an empty JSON array gives an empty list, so callers can
	 * tell a missing key from an empty feed.
	 */
	public static ArrayList<JSONFeedItem> parseFeedItems(JSONObject json, String key) {
		ArrayList<JSONFeedItem> feedItems = new ArrayList<JSONFeedItem>();
		try {
			JSONArray mFeedItems = json.getJSONArray(key);
			for (int i = 0; i < mFeedItems.length(); i++) {
				feedItems.add(new JSONFeedItem(mFeedItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			feedItems = null;
		}
		return feedItems;
	}

	public static ArrayList<JSONImageDetailsItem> parseImageDetailsItems(JSONObject json, String key) {
		ArrayList<JSONImageDetailsItem> imageItems = new ArrayList<JSONImageDetailsItem>();
		try {
			JSONArray mImageItems = json.getJSONArray(key);
			for (int i = 0; i < mImageItems.length(); i++) {
				imageItems.add(new JSONImageDetailsItem(mImageItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			imageItems = null;
		}
		return imageItems;
	}

	public static ArrayList<JSONUserItem> parseUserItems(JSONObject json, String key) {
		ArrayList<JSONUserItem> userItems = new ArrayList<JSONUserItem>();
		try {
			JSONArray mUserItems = json.getJSONArray(key);
			for (int i = 0; i < mUserItems.length(); i++) {
				userItems.add(new JSONUserItem(mUserItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			userItems = null;
		}
		return userItems;
	}

	public static ArrayList<JSONGeoNameItem> parseGeoNameItems(JSONObject json, String key) {
		ArrayList<JSONGeoNameItem> geoNameItems = new ArrayList<JSONGeoNameItem>();
		try {
			JSONArray mGeoNameItems = json.getJSONArray(key);
			for (int i = 0; i < mGeoNameItems.length(); i++) {
				geoNameItems.add(new JSONGeoNameItem(mGeoNameItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			geoNameItems = null;
		}
		return geoNameItems;
	}

	public static JSONRelationshipItem parseRelationshipItem(JSONObject json, String key) {
		JSONRelationshipItem relationshipItem = null;
		try {
			relationshipItem = new JSONRelationshipItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return relationshipItem;
	}

	public static JSONOwnBikeItem parseOwnBikeItem(JSONObject json, String key) {
		JSONOwnBikeItem ownBikeItem = null;
		try {
			ownBikeItem = new JSONOwnBikeItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return ownBikeItem;
	}

	public static JSONValueItem parseValueItem(JSONObject json, String key) {
		JSONValueItem valueItem = null;
		try {
			valueItem = new JSONValueItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return valueItem;
	}

	public static JSONLocationItem parseLocationItem(JSONObject json, String key) {
		JSONLocationItem locationItem = null;
		try {
			locationItem = new JSONLocationItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return locationItem;
	}

	public static JSONPageTypeItem parsePageTypeItem(JSONObject json, String key) {
		JSONPageTypeItem pageTypeItem = null;
		try {
			pageTypeItem = new JSONPageTypeItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return pageTypeItem;
	}

	/**
	 * Like parseEventItems, falls back to an empty list on any failure instead of null.
	 */
	public static ArrayList<JSONPageTypeItem> parsePageTypeItems(JSONObject json, String key) {
		ArrayList<JSONPageTypeItem> pageTypeItems = new ArrayList<JSONPageTypeItem>();
		try {
			JSONArray mPageTypeItems = json.getJSONArray(key);
			for (int i = 0; i < mPageTypeItems.length(); i++) {
				pageTypeItems.add(new JSONPageTypeItem(mPageTypeItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			pageTypeItems = new ArrayList<JSONPageTypeItem>();
		}
		return pageTypeItems;
	}

	public static JSONFeedItem parseFeedItem(JSONObject json, String key) {
		JSONFeedItem feedItem = null;
		try {
			feedItem = new JSONFeedItem(json.getJSONObject(key));
		} catch (Exception e) {
		}
		return feedItem;
	}

	public static ArrayList<JSONMessageItem> parseMessageItems(JSONObject json, String key) {
		ArrayList<JSONMessageItem> messageItems = new ArrayList<JSONMessageItem>();
		try {
			JSONArray mMessageItems = json.getJSONArray(key);
			for (int i = 0; i < mMessageItems.length(); i++) {
				messageItems.add(new JSONMessageItem(mMessageItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			messageItems = null;
		}
		return messageItems;
	}

	/**
	 * Each element holding the key named by the json_AmRelationshipSingle string resource becomes
	 * a JSONUserItem and any other element a JSONPageItem, so one list mixes both kinds.
	 */
	public static ArrayList<JSONListItem> parseListItems(JSONObject json, String key) {
		ArrayList<JSONListItem> listItems = new ArrayList<JSONListItem>();
		try {
			JSONArray mListItems = json.getJSONArray(key);
			for (int i = 0; i < mListItems.length(); i++) {
				JSONObject listItem = mListItems.getJSONObject(i);
				if (listItem.has(BON.getResString(R.string.json_AmRelationshipSingle))) {
					listItems.add(new JSONUserItem(listItem));
				} else {
					listItems.add(new JSONPageItem(listItem));
				}
			}
		} catch (Exception e) {
			listItems = null;
		}
		if (listItems != null) {
			// Sorting happens only after a complete parse, with a JSONEmpty instance as the
			// comparator; a failed parse returns null unsorted.
			Collections.sort(listItems, new JSONEmpty());
		}
		return listItems;
	}

	public static ArrayList<JSONPageItem> parsePageItems(JSONObject json, String key) {
		ArrayList<JSONPageItem> pageItems = new ArrayList<JSONPageItem>();
		try {
			JSONArray mPageItems = json.getJSONArray(key);
			for (int i = 0; i < mPageItems.length(); i++) {
				pageItems.add(new JSONPageItem(mPageItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			pageItems = null;
		}
		return pageItems;
	}

	/**
	 * Each element is expected to be an array whose first two values are joined as "a,b"; values
	 * after the second are ignored.
	 */
	public static ArrayList<String> parseStringPairs(JSONObject json, String key) {
		ArrayList<String> stringPairs = new ArrayList<String>();
		try {
			JSONArray pairs = json.getJSONArray(key);
			for (int i = 0; i < pairs.length(); i++) {
				JSONArray pair = pairs.getJSONArray(i);
				stringPairs.add(pair.getString(0) + "," + pair.getString(1));
			}
		} catch (Exception e) {
			// Fallback for pairs delivered as a single string like "[[a,b],[c,d]]"
			try {
				// Tracing "[[a,b],[c,d]]": the replacements give "[a,b],[c,d]", splitting on "],["
				// yields "[a,b" and "c,d]", and stripping the brackets leaves "a,b" and "c,d".
				// "[[]]" collapses to an empty string and adds nothing.
				String pairs = json.has(key) && !json.isNull(key) ? json.getString(key).replace("[[", "[").replace("]]", "]").replace("[]", "") : null;

				// A missing or null key leaves pairs null, so the method returns an empty list
				// rather than null. Entries the first pass added before failing are kept, and the
				// fallback appends after them.
				if (pairs != null && pairs.length() > 0) {
					for (String pair : pairs.split("\\],\\[")) {
						stringPairs.add(pair.replace("[", "").replace("]", ""));
					}
				}
			} catch (Exception e2) {
				stringPairs = null;
			}
		}
		return stringPairs;
	}

	public static ArrayList<JSONCountryItem> parseCountryItems(JSONObject json, String key) {
		ArrayList<JSONCountryItem> countryItems = new ArrayList<JSONCountryItem>();
		try {
			JSONArray mCountryItems = json.getJSONArray(key);
			for (int i = 0; i < mCountryItems.length(); i++) {
				countryItems.add(new JSONCountryItem(mCountryItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			countryItems = null;
		}
		return countryItems;
	}

	public static ArrayList<JSONRegionItem> parseRegionItems(JSONObject json, String key) {
		ArrayList<JSONRegionItem> regionItems = new ArrayList<JSONRegionItem>();
		try {
			JSONArray mRegionItems = json.getJSONArray(key);
			for (int i = 0; i < mRegionItems.length(); i++) {
				regionItems.add(new JSONRegionItem(mRegionItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			regionItems = null;
		}
		return regionItems;
	}

	public static ArrayList<JSONUserSummaryItem> parseUserSummaryItems(JSONObject json, String key) {
		ArrayList<JSONUserSummaryItem> userItems = new ArrayList<JSONUserSummaryItem>();
		try {
			JSONArray mUserItems = json.getJSONArray(key);
			for (int i = 0; i < mUserItems.length(); i++) {
				userItems.add(new JSONUserSummaryItem(mUserItems.getJSONObject(i)));
			}
		} catch (Exception e) {
			userItems = null;
		}
		return userItems;
	}

	/**
	 * Like most list parsers, a bad element or a missing key makes the whole result null.
	 */
	public static ArrayList<JSONChoiceItem> parseChoiceItems(JSONObject json, String key) {
		ArrayList<JSONChoiceItem> choiceItems = new ArrayList<JSONChoiceItem>();
		try {
			JSONArray choiceArray = json.getJSONArray(key);
			for (int i = 0; i < choiceArray.length(); i++) {
				choiceItems.add(new JSONChoiceItem(choiceArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			choiceItems = null;
		}
		return choiceItems;
	}
}
