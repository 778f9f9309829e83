/*
 * Holds one message parsed from a JSON object and sends it back out, either as JSON through
 * toJSONObject or to other Android components as a Parcel. The JSON constructor reads the message
 * fields from the object, or from its nested result object when there is one. The Parcel
 * constructor restores the same fields in the exact order writeToParcel wrote them. Each date is
 * kept both as its raw text and as a parsed Date. Only the text is written out, and the Date is
 * parsed again on every read.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import chat.android.BON;
import chat.android.R;

import app.util.TimeUtils;

import org.json.JSONObject;

public class JSONMessageItem extends JSONListItem implements Parcelable {
	
	private String safeText;
	private String safeTitle;
	private String shortText;
	private long msgId;
	private long parentMsgId;
	private long instanceId;
	private boolean isSaved;
	private boolean isReply;
	private boolean isRead;
	private boolean isDeleted;
	/**
	 * Raw date text as received. It is serialized as is, and the paired Date field is parsed from
	 * it by TimeUtils.parseDate.
	 */
	private String actionDateText;
	private Date actionDate;
	private String dateText;
	private Date date;
	private boolean amRecipient;
	private int recipientCount;
	private String displayName;
	private long id;
	private JSONImageItem image;
	private JSONUserItem user;
	
	/**
	 * Null when the JSON has no type or a negative one. In that case isEmptyType, isLoadingType
	 * and isPlaceholderType all return false.
	 */
	private ViewState messageType = null;
	private boolean clientDeleted = false;
	private boolean markedForDelete = false;
	private JSONLikeInfoItem likeInfo;
	
	public JSONMessageItem(JSONObject jobj) {
		
		super(jobj);
		if (jobj != null) {

			// The message may be wrapped in a result object
			JSONObject content = jobj;
			// optJSONObject returns null when the key is missing or holds a non-object, so content
			// stays the outer object in that case. The base class still receives the outer object
			// through super.
			JSONObject result = jobj.optJSONObject(BON.getResString(R.string.json_result));
			if (result != null) {
				content = result;
			}
			
			// The has/isNull guard turns a missing key or JSON null into Java null instead of
			// passing it through optString, so callers can test text fields against null.
			safeText = content.has(BON.getResString(R.string.json_SafeText)) && !content.isNull(BON.getResString(R.string.json_SafeText))
					? content.optString(BON.getResString(R.string.json_SafeText), null) : null;
			safeTitle = content.has(BON.getResString(R.string.json_SafeTitle)) && !content.isNull(BON.getResString(R.string.json_SafeTitle))
					? content.optString(BON.getResString(R.string.json_SafeTitle), null) : null;
			shortText = content.has(BON.getResString(R.string.json_ShortText)) && !content.isNull(BON.getResString(R.string.json_ShortText))
					? content.optString(BON.getResString(R.string.json_ShortText), null) : null;
			// Numeric ids default to -1 when they are absent or not numbers. reset uses the same
			// value to mean unset.
			msgId = content.optLong(BON.getResString(R.string.json_MsgID), -1);
			parentMsgId = content.optLong(BON.getResString(R.string.json_ParentMsgID), -1);
			instanceId = content.optLong(BON.getResString(R.string.json_InstanceID), -1);
			// Missing flags read as false.
			isSaved = content.optBoolean(BON.getResString(R.string.json_IsSaved));
			isReply = content.optBoolean(BON.getResString(R.string.json_IsReply));
			isRead = content.optBoolean(BON.getResString(R.string.json_IsRead));
			isDeleted = content.optBoolean(BON.getResString(R.string.json_IsDeleted));
			actionDateText = JsonItemParser.cleanString(content, BON.getResString(R.string.json_ActionDate));
			// The Date is parsed from the cleaned text. The text field is kept as well, because
			// toJSONObject and writeToParcel emit the text, not the Date.
			actionDate = TimeUtils.parseDate(actionDateText);
			dateText = JsonItemParser.cleanString(content, BON.getResString(R.string.json_Date));
			date = TimeUtils.parseDate(dateText);
			amRecipient = content.optBoolean(BON.getResString(R.string.json_AmRecipient));
			// -1 marks an unknown count, which keeps it distinct from a real count of zero.
			recipientCount = content.optInt(BON.getResString(R.string.json_RecipientCount), -1);
			displayName = content.has(BON.getResString(R.string.json_DisplayName)) && !content.isNull(BON.getResString(R.string.json_DisplayName))
					? content.optString(BON.getResString(R.string.json_DisplayName), null) : null;
			id = content.optLong(BON.getResString(R.string.json_Id), -1);
			image = JsonItemParser.parseImageItem(content, BON.getResString(R.string.json_Image));
			user = JsonItemParser.parseUserItem(content, BON.getResString(R.string.json_User));
			// The integer is used as an index into ViewState.values(), so the JSON number follows
			// the enum's declaration order: 0 picks the first constant and 2 picks the third. A
			// missing key yields -1 and leaves the type null.
			messageType = content.optInt(BON.getResString(R.string.json_Type), -1) >= 0 ? ViewState.values()[content.optInt(BON.getResString(R.string.json_Type))] : null;
			clientDeleted = content.optBoolean(BON.getResString(R.string.json_ClientDeleted), false);
			markedForDelete = content.optBoolean(BON.getResString(R.string.json_MarkedForDelete), false);
		}
		else {
			// A null source leaves every parsed field at its unset value: null text, -1 ids and
			// counts, and false flags.
			reset();
		}
	}

	/**
	 * Builds an item that carries only a view state, with no message data parsed.
	 */
	public JSONMessageItem(ViewState messageType) {
		
		super();
		this.messageType = messageType;
	}

	@Override
	protected void reset() {
		
		safeText = null;
		safeTitle = null;
		shortText = null;
		msgId = -1;
		parentMsgId = -1;
		instanceId = -1;
		isSaved = false;
		isReply = false;
		isRead = false;
		isDeleted = false;
		actionDateText = null;
		actionDate = null;
		dateText = null;
		date = null;
		amRecipient = false;
		recipientCount = -1;
		displayName = null;
		id = -1;
		image = null;
		user = null;
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		// Starts from the base class's JSON and adds this item's fields. With Android's org.json,
		// putting a null value removes the key, so null text and absent nested items are left out
		// of the output.
		JSONObject jobj = super.toJSONObject();
		
		try {
			jobj.put(BON.getResString(R.string.json_SafeText), safeText);
			jobj.put(BON.getResString(R.string.json_SafeTitle), safeTitle);
			jobj.put(BON.getResString(R.string.json_ShortText), shortText);
			jobj.put(BON.getResString(R.string.json_MsgID), msgId);
			jobj.put(BON.getResString(R.string.json_ParentMsgID), parentMsgId);
			jobj.put(BON.getResString(R.string.json_InstanceID), instanceId);
			jobj.put(BON.getResString(R.string.json_IsSaved), isSaved);
			jobj.put(BON.getResString(R.string.json_IsReply), isReply);
			jobj.put(BON.getResString(R.string.json_IsRead), isRead);
			jobj.put(BON.getResString(R.string.json_IsDeleted), isDeleted);
			jobj.put(BON.getResString(R.string.json_ActionDate), actionDateText);
			jobj.put(BON.getResString(R.string.json_Date), dateText);
			jobj.put(BON.getResString(R.string.json_AmRecipient), amRecipient);
			jobj.put(BON.getResString(R.string.json_RecipientCount), recipientCount);
			jobj.put(BON.getResString(R.string.json_DisplayName), displayName);
			jobj.put(BON.getResString(R.string.json_Id), id);
			jobj.put(BON.getResString(R.string.json_Image), image == null ? null : image.toJSONObject());
			jobj.put(BON.getResString(R.string.json_User), user == null ? null : user.toJSONObject());
			// A null type is written as -1, which the JSON constructor reads back as null.
			jobj.put(BON.getResString(R.string.json_Type), messageType == null ? -1 : messageType.getCode());
			jobj.put(BON.getResString(R.string.json_ClientDeleted), clientDeleted);
			jobj.put(BON.getResString(R.string.json_MarkedForDelete), markedForDelete);
		}
		catch (Exception e) {

			e.printStackTrace();
			// Any failure throws away the partly filled object and returns only the base fields,
			// so callers never receive a half-written message.
			jobj = super.toJSONObject();
		}
		
		return jobj;
	}
	
	public String getSafeText() {
		return safeText;
	}

	public String getShortText() {
		return shortText;
	}
	
	public long getMsgId() {
		return msgId;
	}
	
	public long getInstanceId() {
		return instanceId;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public boolean isRead() {
		return isRead;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public String getDateText() {
		return dateText;
	}

	public Date getDate() {
		return date;
	}

	public boolean isAmRecipient() {
		return amRecipient;
	}

	@Override
	public long getId() {
		return id;
	}
	
	public JSONUserItem getUser() {
		return user;
	}
	
	public boolean isEmptyType() {
		return messageType == ViewState.EMPTY;
	}
	
	public boolean isLoadingType() {
		return messageType == ViewState.LOADING;
	}
	
	public boolean isPlaceholderType() {
		return messageType == ViewState.PLACEHOLDER;
	}

	/**
	 * Changes only this local copy. The new value goes out with later toJSONObject and
	 * writeToParcel calls.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public JSONLikeInfoItem getLikeInfo() {
		return likeInfo;
	}

	/*
	 * Parcelable
	 */
	
	public static final Parcelable.Creator<JSONMessageItem> CREATOR = new JSONMessageItemCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// The write order here is the contract with the Parcel constructor. Adding, removing or
		// reordering a field must be mirrored there, or every later read is shifted. Booleans are
		// written as 1 or 0.
		out.writeString(safeText);
		out.writeString(safeTitle);
		out.writeString(shortText);
		out.writeLong(msgId);
		out.writeLong(parentMsgId);
		out.writeLong(instanceId);
		out.writeInt(isSaved ? 1 : 0);
		out.writeInt(isReply ? 1 : 0);
		out.writeInt(isRead ? 1 : 0);
		out.writeInt(isDeleted ? 1 : 0);
		out.writeString(actionDateText);
		out.writeString(dateText);
		out.writeInt(amRecipient ? 1 : 0);
		out.writeInt(recipientCount);
		out.writeString(displayName);
		out.writeLong(id);
		// writeParcelable records the nested item's class so readParcelable can rebuild it, and it
		// accepts null.
		out.writeParcelable(image, flags);
		out.writeParcelable(user, flags);
		// The enum goes through serialization, so a null type comes back as null.
		out.writeSerializable(messageType);
		out.writeInt(clientDeleted ? 1 : 0);
		out.writeInt(markedForDelete ? 1 : 0);
	}
	
	public JSONMessageItem(Parcel in) {
		
		super();
		
		safeText = in.readString();
		safeTitle = in.readString();
		shortText = in.readString();
		msgId = in.readLong();
		parentMsgId = in.readLong();
		instanceId = in.readLong();
		isSaved = in.readInt() == 1;
		isReply = in.readInt() == 1;
		isRead = in.readInt() == 1;
		isDeleted = in.readInt() == 1;
		actionDateText = in.readString();
		try {
			// Only the text was parcelled, so the Date is parsed again here. A parse failure
			// leaves the Date null instead of failing the whole read.
			actionDate = TimeUtils.parseDate(actionDateText);
		}
		catch (Exception e) {
			actionDate = null;
		}
		dateText = in.readString();
		try {
			date = TimeUtils.parseDate(dateText);
		}
		catch (Exception e) {
			date = null;
		}
		amRecipient = in.readInt() == 1;
		recipientCount = in.readInt();
		displayName = in.readString();
		id = in.readLong();
		// Each nested item is loaded with its own class's loader, matching the writeParcelable
		// calls in writeToParcel.
		image = in.readParcelable(JSONImageItem.class.getClassLoader());
		user = in.readParcelable(JSONUserItem.class.getClassLoader());
		messageType = (ViewState) in.readSerializable();
		clientDeleted = in.readInt() == 1;
		markedForDelete = in.readInt() == 1;
	}
}
