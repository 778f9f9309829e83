/*
 * Parses a user profile from JSON into a nested user, a birth date kept both as text and as a
 * parsed IsoDateTime, contact and picture fields, privacy and notification flags, and a comment
 * setting. If the object wraps its fields in a result member, parsing reads from that inner object
 * instead. The flags and commentAllowed have getters and setters, and toJSONObject writes every
 * field back flat onto the parent's object, so a wrapped input is not re-wrapped on output. A null
 * object resets all fields to null, false or -1.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;

import org.json.JSONObject;

public class JSONUserProfileItem extends JSONItem {

	/**
	 * Built by JsonItemParser from the User key of the possibly unwrapped object; it is null after
	 * reset and omitted from JSON when null.
	 */
	private JSONUserItem user;
	/**
	 * Derived from birthDateText in the constructor; the two are set together and both are cleared
	 * by reset.
	 */
	private IsoDateTime birthDate;
	private String birthDateText;
	private String email;
	private int facebookId;
	private int defaultPicId;
	private int defaultPicWidth;
	private int defaultPicHeight;
	private String cleanDisplayName;
	private boolean isInstantMessaging;
	private boolean isAdminMsgDisallowed;
	private boolean isBirthdayPrivate;
	private boolean isBirthYearPrivate;
	private boolean isEmailFeedOk;
	private boolean isEmailFrAlertOk;
	private boolean isEmailMsgOk;
	private boolean isPublicProfile;
	private boolean isPublicFeed;
	private boolean isTaggingDisallowed;
	/**
	 * Read with a -1 default; any other value passes through as received.
	 */
	private int commentAllowed;

	public JSONUserProfileItem(final JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			JSONObject newObject = jsonObject;

			// unwrap the nested result object, if present
			if (jsonObject.has(BON.getResString(R.string.json_result)) && !jsonObject.isNull(BON.getResString(R.string.json_result))) {
				// Otherwise newObject stays the outer object, so flat and wrapped responses are
				// read by the same code below.
				newObject = jsonObject.optJSONObject(BON.getResString(R.string.json_result));
			}

			this.user = JsonItemParser.parseUserItem(newObject, BON.getResString(R.string.json_User));
			// cleanString decides whether a birth date is present, and a null result leaves both
			// birthDateText and birthDate null.
			this.birthDateText = JsonItemParser.cleanString(newObject, BON.getResString(R.string.json_BirthDate));
			// The parsed date's epoch milliseconds become an IsoDateTime, while the original text
			// is kept so that toJSONObject writes back the received string rather than a
			// reformatted date.
			this.birthDate = (this.birthDateText == null ? null : new IsoDateTime(TimeUtils.parseDate(this.birthDateText).getTime()));
			// has plus isNull keeps a missing or JSON-null email as Java null instead of an
			// optString fallback string; the display name below follows the same rule.
			this.email = newObject.has(BON.getResString(R.string.json_Email)) && !newObject.isNull(BON.getResString(R.string.json_Email)) ? newObject.optString(BON.getResString(R.string.json_Email)) : null;
			// These numeric fields and commentAllowed default to -1 when missing or not numeric.
			this.facebookId = newObject.optInt(BON.getResString(R.string.json_FacebookId), -1);
			this.defaultPicId = newObject.optInt(BON.getResString(R.string.json_DefaultPicId), -1);
			this.defaultPicWidth = newObject.optInt(BON.getResString(R.string.json_DefaultPicWidth), -1);
			this.defaultPicHeight = newObject.optInt(BON.getResString(R.string.json_DefaultPicHeight), -1);
			this.cleanDisplayName = newObject.has(BON.getResString(R.string.json_CleanDisplayName)) && !newObject.isNull(BON.getResString(R.string.json_CleanDisplayName)) ? newObject.optString(BON.getResString(R.string.json_CleanDisplayName)) : null;
			// The flags use optBoolean without a default, so a missing key reads as false,
			// matching reset.
			this.isInstantMessaging = newObject.optBoolean(BON.getResString(R.string.json_IsIm));
			this.isAdminMsgDisallowed = newObject.optBoolean(BON.getResString(R.string.json_IsAdminMsgDisallowed));
			this.isBirthdayPrivate = newObject.optBoolean(BON.getResString(R.string.json_IsBirthdayPrivate));
			this.isBirthYearPrivate = newObject.optBoolean(BON.getResString(R.string.json_IsBirthYearPrivate));
			this.isEmailFeedOk = newObject.optBoolean(BON.getResString(R.string.json_IsEmailFeedOk));
			this.isEmailFrAlertOk = newObject.optBoolean(BON.getResString(R.string.json_IsEmailFrAlertOk));
			this.isEmailMsgOk = newObject.optBoolean(BON.getResString(R.string.json_IsEmailMsgOk));
			this.isPublicProfile = newObject.optBoolean(BON.getResString(R.string.json_IsPublicProfile));
			this.isPublicFeed = newObject.optBoolean(BON.getResString(R.string.json_IsPublicFeed));
			this.isTaggingDisallowed = newObject.optBoolean(BON.getResString(R.string.json_IsTaggingDisallowed));
			this.commentAllowed = newObject.optInt(BON.getResString(R.string.json_CommentAllowed), -1);
		} else {
			reset();
		}
	}

	/**
	 * Mirrors the parse defaults: objects and strings become null, numbers -1 and flags false.
	 */
	@Override
	protected void reset() {
		this.user = null;
		this.birthDate = null;
		this.birthDateText = null;
		this.email = null;
		this.facebookId = -1;
		this.defaultPicId = -1;
		this.defaultPicWidth = -1;
		this.defaultPicHeight = -1;
		this.cleanDisplayName = null;
		this.isInstantMessaging = false;
		this.isAdminMsgDisallowed = false;
		this.isBirthdayPrivate = false;
		this.isBirthYearPrivate = false;
		this.isEmailFeedOk = false;
		this.isEmailFrAlertOk = false;
		this.isEmailMsgOk = false;
		this.isPublicProfile = false;
		this.isPublicFeed = false;
		this.isTaggingDisallowed = false;
		this.commentAllowed = -1;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			// serialize the object
			jsonObject.put(BON.getResString(R.string.json_User), this.user == null ? null : this.user.toJSONObject());
			jsonObject.put(BON.getResString(R.string.json_BirthDate), this.birthDateText);
			jsonObject.put(BON.getResString(R.string.json_Email), this.email);
			jsonObject.put(BON.getResString(R.string.json_FacebookId), this.facebookId);
			jsonObject.put(BON.getResString(R.string.json_DefaultPicId), this.defaultPicId);
			jsonObject.put(BON.getResString(R.string.json_DefaultPicHeight), this.defaultPicHeight);
			jsonObject.put(BON.getResString(R.string.json_DefaultPicWidth), this.defaultPicWidth);
			jsonObject.put(BON.getResString(R.string.json_CleanDisplayName), this.cleanDisplayName);
			jsonObject.put(BON.getResString(R.string.json_IsIm), this.isInstantMessaging);
			jsonObject.put(BON.getResString(R.string.json_IsAdminMsgDisallowed), this.isAdminMsgDisallowed);
			jsonObject.put(BON.getResString(R.string.json_IsBirthdayPrivate), this.isBirthdayPrivate);
			jsonObject.put(BON.getResString(R.string.json_IsBirthYearPrivate), this.isBirthYearPrivate);
			jsonObject.put(BON.getResString(R.string.json_IsEmailFeedOk), this.isEmailFeedOk);
			jsonObject.put(BON.getResString(R.string.json_IsEmailFrAlertOk), this.isEmailFrAlertOk);
			jsonObject.put(BON.getResString(R.string.json_IsEmailMsgOk), this.isEmailMsgOk);
			jsonObject.put(BON.getResString(R.string.json_IsPublicProfile), this.isPublicProfile);
			jsonObject.put(BON.getResString(R.string.json_IsPublicFeed), this.isPublicFeed);
			jsonObject.put(BON.getResString(R.string.json_IsTaggingDisallowed), this.isTaggingDisallowed);
			jsonObject.put(BON.getResString(R.string.json_CommentAllowed), this.commentAllowed);
		} catch (final Exception ex) {
			// On any exception the profile fields are dropped without a log and a fresh parent
			// object is returned.
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

	/**
	 * Returns -1 when the value was missing from the JSON or the object was reset.
	 */
	public int getCommentAllowed() {
		return this.commentAllowed;
	}

	public boolean isAdminMsgDisallowed() {
		return this.isAdminMsgDisallowed;
	}

	public boolean isBirthdayPrivate() {
		return this.isBirthdayPrivate;
	}

	public boolean isBirthYearPrivate() {
		return this.isBirthYearPrivate;
	}

	public boolean isEmailFeedOk() {
		return this.isEmailFeedOk;
	}

	public boolean isEmailFrAlertOk() {
		return this.isEmailFrAlertOk;
	}

	public boolean isEmailMsgOk() {
		return this.isEmailMsgOk;
	}

	public boolean isInstantMessaging() {
		return this.isInstantMessaging;
	}

	public boolean isPublicFeed() {
		return this.isPublicFeed;
	}

	public boolean isPublicProfile() {
		return this.isPublicProfile;
	}

	public boolean isTaggingDisallowed() {
		return this.isTaggingDisallowed;
	}

	/**
	 * Setters change only the in-memory fields, and the new values reach JSON only through a later
	 * toJSONObject call.
	 */
	public void setAdminMsgDisallowed(final boolean adminMsgDisallowed) {
		this.isAdminMsgDisallowed = adminMsgDisallowed;
	}

	public void setBirthdayPrivate(final boolean birthdayPrivate) {
		this.isBirthdayPrivate = birthdayPrivate;
	}

	public void setBirthYearPrivate(final boolean birthYearPrivate) {
		this.isBirthYearPrivate = birthYearPrivate;
	}

	public void setCommentAllowed(final int commentAllowed) {
		this.commentAllowed = commentAllowed;
	}

	public void setEmailFeedOk(final boolean emailFeedOk) {
		this.isEmailFeedOk = emailFeedOk;
	}

	public void setEmailFrAlertOk(final boolean emailFrAlertOk) {
		this.isEmailFrAlertOk = emailFrAlertOk;
	}

	public void setEmailMsgOk(final boolean emailMsgOk) {
		this.isEmailMsgOk = emailMsgOk;
	}

	public void setInstantMessaging(final boolean instantMessaging) {
		this.isInstantMessaging = instantMessaging;
	}

	public void setPublicFeed(final boolean publicFeed) {
		this.isPublicFeed = publicFeed;
	}

	public void setPublicProfile(final boolean publicProfile) {
		this.isPublicProfile = publicProfile;
	}

	public void setTaggingDisallowed(final boolean taggingDisallowed) {
		this.isTaggingDisallowed = taggingDisallowed;
	}

}
