/*
 * Holds one chat message and moves it between outgoing sends, JSON and the database. Each static
 * factory builds a message from a Chat, sets its type and content, and ends in sendMessage.
 * sendMessage marks the message as sent, stamps the time and local id, sets it to sending, saves
 * it, then hands it to ChatManager. fromJson and parseFromJson read both server payloads and rows
 * written by toJson. saveToDatabase inserts or replaces a row depending on dbId. Status,
 * mentionedMe and sortOrder live only in memory.
 */
package cn.weldalor.im.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import app.util.Logger2;
import app.util.TypedValue2;
import app.util.UserSession;

import cn.cydevex.web.WebResourceInfo;

import cn.weldalor.im.picture.PictureContent;

import chatdb.ChatMessageTable;

import com.obvalia.account.AccountManager2;
import com.obvalia.image.UserInfo;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.notice.MessageFilter;

// 支持聊天消息的存储、序列化、反序列化
public class ChatMessage implements ChatIdentity, Serializable {

	/**
	 * Ordering value kept only in memory. toJson does not write it; copyFrom carries it over.
	 */
	public int sortOrder;

	/**
	 * Stays 0 until the first insert. saveToDatabase replaces the row when this is above 0;
	 * otherwise it inserts and stores the returned id here.
	 */
	private long dbId; // 数据库表中的id
	/**
	 * Chooses the message table and the branches parseFromJson takes; it cannot change after
	 * construction.
	 */
	private final ChatType conversationType;
	private long conversationId; // 会话的id，群为gid；单聊为对端的id
	private int messageType; // 具体消息类型
	private long serverMsgId; // 服务器消息id
	private long peerId; // 对端用户的id
	private boolean sent; // 是否是自己发送的消息
	private long createTime; // 消息创建时间，毫秒
	private long localId; // 本地id
	private long originalMsgId;
	private boolean uploaded; // 是否上传了
	private boolean signGroup;
	private String content; // 消息内容，json字符串
	private String unsupportedContent; // 本地不支持的消息的原始信息
	/**
	 * parseFromJson sets kSendFail whenever the JSON carries no server message id.
	 */
	private Status status = Status.kNormal; // 消息内存状态
	/**
	 * Maps user id to UserInfo. It is null until set or parsed, and getAtUsers creates an empty
	 * map on demand.
	 */
	private LongSparseArray atUsers; // @了哪些人
	private String alert; // 通知主体
	private String sound; // 声音
	private boolean supportThird;
	private String callBackParam; // 给第三方应用的消息 回调参数
	private String route; // 第三方应用的消息 路由
	private String extraInfo;
	private boolean readVoice;
	private boolean inNotes;

	private boolean mentionedMe; // 内存变量：@了我吗
	private String reserved; // 保存内存 预留字段

	/**
	 * Sets only the type; fromJson follows it with parseFromJson to fill the rest.
	 */
	public ChatMessage(final ChatType onvType) {
		conversationType = onvType;
	}

	/**
	 * Carries an existing row id, so a later saveToDatabase replaces that row instead of inserting
	 * a new one.
	 */
	public ChatMessage(ChatType chatType, long id) {
		conversationType = chatType;
		dbId = id;
	}

	/**
	 * In a single chat the conversation id is the peer's id, so peerId is copied from it; for
	 * other types peerId stays 0.
	 */
	public ChatMessage(Chat chat) {
		conversationType = chat.chatType();
		conversationId = chat.chatId();
		if (ChatType.kSingleChat == conversationType) {
			peerId = conversationId;
		}
	}

	public ChatMessage(ChatType chatType, int messageType) {
		conversationType = chatType;
		this.messageType = messageType;
	}

	/**
	 * Like the other factories, it saves the message and passes it to ChatManager before returning
	 * it.
	 */
	public static ChatMessage newPictureMessage(Context context, Chat chat,
										 String thumbPath, String originPath) {
		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kPicture.value();
		message.content = new PictureContent(thumbPath, originPath).toJson().toString();
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newReadingShareCardMessage(Context context, Chat chat, String text) {

		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kReadingShareCardMsg.value();
		message.content = text;
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newPictureMessageByContent(Context context, Chat chat,
												String content) {
		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kPicture.value();
		message.content = content;
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newVoiceMessage(Context context, Chat chat,
											  String path, int time) {
		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kVoice.value();
		message.content = new WebResourceInfo(path, time).toJson().toString();
		// Set before sendMessage, so the first saved row already has read_voice true.
		message.markVoiceRead();
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newTextMessage(Context context,
											 final LongSparseArray atUsers, Chat chat, String text) {

		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kText.value();
		message.content = text;
		if (atUsers != null) {
			// The message keeps its own map, so later changes to the caller's array do not change
			// it; the UserInfo values are still shared.
			message.setAtUsers(atUsers.clone());
		}
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newPkChallengeMessage(Context context,
													Chat chat, String json) {

		ChatMessage message = new ChatMessage(chat);
		message.messageType = ChatMessageType.kPkChallenge.value();
		message.content = json;
		sendMessage(context, message);
		return message;
	}

	public static ChatMessage newMessage(Context context, ChatMessageType type,
										 Chat chat, String json) {

		ChatMessage message = new ChatMessage(chat);
		message.messageType = type.value();
		message.content = json;
		sendMessage(context, message);
		return message;
	}

	// 销毁自己
	public void deleteFromDatabase(Context context) {
		// Removes the row with this dbId from the table of this message's chat type.
		ChatMessageTable.deleteMessage(context, conversationType.getMsgTableName(), dbId);
	}

	// 自己保存自己
	public void saveToDatabase(Context context) {
		// Serializes first; on JSONException nothing is written and dbId is unchanged.
		final JSONObject obj;
		try {
			obj = toJson();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}


		String tbName = conversationType.getMsgTableName();
		// kGroupControl, kNotice, kDirectBroadcastGroup and kClassRoomGroup have an empty table
		// name, so they are never stored and dbId stays 0.
		if (TextUtils.isEmpty(tbName)) {
			return;
		}

		// 已经存放数据库了，则替换
		if (dbId > 0) {
			// Replaces the row in place, keeping its id.
			ChatMessageTable.replaceMessage(context, tbName, dbId,
					serverMsgId, chatId(), createTime, obj);
		} else {
			dbId = ChatMessageTable.insertMessage(context, tbName, serverMsgId,
					chatId(), createTime, obj);
		}
	}

	@Override
	public ChatType chatType() {
		return conversationType;
	}

	/**
	 * Fields are set before the save, so the stored row already has send true and ct_mills.
	 * setStatus posts a status event because kSending differs from the default kNormal. The save
	 * runs before handleSendMessage, so the manager receives a message that already has its dbId.
	 * serverMsgId stays 0 here.
	 */
	private static void sendMessage(Context context, final ChatMessage msg) {
		msg.sent = true;
		msg.createTime = System.currentTimeMillis();
		msg.localId = UniqueIdGenerator.getInstance().nextId();
		msg.setStatus(Status.kSending);
		msg.saveToDatabase(context);
		ChatManager.instance().handleSendMessage(msg);
	}

	public static ChatMessage fromJson(final JSONObject json) {

		// fromValue turns code 11 into kGroupChat and 10002 into kDependablePushMessage.
		final ChatType chatType = ChatType.fromValue(json.optInt("ctype"));
		ChatMessage msg = null;
		switch (chatType) {
		case kGroupChat:
		case kSingleChat:
		case kGroupControl:
		case kDependablePushMessage:
        case kDirectBroadcastGroup:
		case kStuChat:
		case kClassRoomGroup:
			msg = new ChatMessage(chatType).parseFromJson(json);
			break;
		// kNotice, kGroupApply and unmatched codes land here, and the method returns null, so
		// callers must check for null.
		case kUnknown:
		default:
			Logger2.warn("parse ChatMessage failed, object: " + json.toString());
			break;
		}
		return msg;
	}

	/**
	 * Reads both the server payload and the format written by toJson. Missing keys fall back to
	 * 0, false or "".
	 */
	public ChatMessage parseFromJson(final JSONObject json) {

		messageType = json.optInt("mtype");
		serverMsgId = json.optLong("msgid");
		// "ct" is in seconds and takes precedence; for example ct 1500 gives createTime 1500000
		// ms. Rows written by toJson carry "ct_mills", which is already in milliseconds.
		if (json.has("ct")) {
			createTime = json.optLong("ct") * 1000;
		} else {
			createTime = json.optLong("ct_mills");
		}

		alert = json.optString("alert");
		supportThird = json.optBoolean("support_third");
		callBackParam = json.optString("call_back_param");
		route = json.optString("route");
		sound = json.optString("sound");

		localId = json.optLong("localid");
		originalMsgId = json.optLong("omsgid");
		content = json.optString("content");
		unsupportedContent = json.optString("unsup");
		uploaded = json.optBoolean("uploaded");
		signGroup = json.optBoolean("sign_group", false);

		// Entries are added to any map already present. A repeated user id keeps its first entry.
		if (json.has("at")) {
			JSONArray atArray = json.optJSONArray("at");
			if (null != atArray) {
				for (int i = 0; i < atArray.length(); i++) {
					final UserInfo userInfo = new UserInfo().parse(atArray
							.optJSONObject(i));

					if (atUsers == null) {
						atUsers = new LongSparseArray<UserInfo>();
					}

					if (atUsers.indexOfKey(userInfo.id()) < 0) {
						atUsers.put(userInfo.id(), userInfo);
					}
				}
			}
		}

		// peer_info also updates the shared member cache and marks it to be saved. A "peer_id" or
		// "peerid" key then overrides the peerId it gave.
		JSONObject peerInfoJson = json.optJSONObject("peer_info");
		if (null != peerInfoJson) {
			UserInfo peerInfo = new UserInfo().parse(peerInfoJson);
			MemberInfoManager.getInstance().updateMember(peerInfo, true);
			peerId = peerInfo.id();
		}

		if (json.has("peer_id")) {
			peerId = json.optLong("peer_id");
		} else if (json.has("peerid")) {
			peerId = json.optLong("peerid");
		}

		readVoice = json.optBoolean("read_voice", false);

		// Stored rows carry "send". Server payloads are judged by comparing "uid" with the
		// logged-in user's id.
		if (json.has("send")) {
			sent = json.optBoolean("send");
		} else {
			sent = (json.optLong("uid") == AccountManager2.getInstance()
					.getUserId());
		}

		// "chat_id" is only written by toJson. For a group chat, peerId is re-read from "peer_id"
		// and becomes 0 if that key is absent.
		if (json.has("chat_id")) {
			conversationId = json.optLong("chat_id");
			if (conversationType == ChatType.kSingleChat) {
				peerId = conversationId;
			} else if (conversationType == ChatType.kGroupChat) {
				peerId = json.optLong("peer_id");
			}
		} else {

			// Server payload path: a single chat uses the peer as the conversation, while other
			// chats use "dialogid". Followed-podcast messages are moved to the kNotice
			// conversation, and system notify types to the fixed id -10002.
			if (conversationType == ChatType.kSingleChat) {
				conversationId = peerId;
			} else {
				conversationId = json.optLong("dialogid");
				if (ChatMessageType.fromValue(messageType) == ChatMessageType.kFollowedPodcastMessage) {
					conversationId = ChatType.kNotice.value();
				} else if (MessageFilter.getInstance().isSystemNotifyType(ChatMessageType.fromValue(messageType))) {
					conversationId = -10002L;
				}
			}
		}

		// An outgoing message saved by sendMessage has msgid 0, so reloading it before
		// updateAndSave runs gives kSendFail.
		if (0 == serverMsgId) {
			status = Status.kSendFail;
		}

		inNotes = json.optBoolean("in_notes", false);

		return this;
	}

	/**
	 * Writes the stored form read back by parseFromJson. alert, sound, support_third,
	 * call_back_param, route, localid and omsgid are not written, so a message reloaded from its
	 * row has them empty, false or 0.
	 */
	public JSONObject toJson() throws JSONException {

		JSONObject json = new JSONObject();

		json.put("mtype", messageType);
		json.put("msgid", serverMsgId);
		json.put("ct_mills", createTime);
		json.put("content", content);
		json.put("unsup", unsupportedContent);
		json.put("send", sent);
		json.put("chat_id", conversationId);
		json.put("peer_id", peerId);
		json.put("read_voice", readVoice);
		json.put("in_notes", inNotes);

		if (atUsers != null) {
			JSONArray userArray = new JSONArray();
			for (int i = 0; i < atUsers.size(); i++) {
				UserInfo userInfo = (UserInfo) atUsers.valueAt(i);
				userArray.put(userInfo.toJson());
			}
			json.put("at", userArray);
		}

		// Written only when true; parseFromJson defaults a missing key to false, so reading it
		// back gives the same value.
		if (uploaded) {
			json.put("uploaded", uploaded);
		}

		json.put("sign_group", signGroup);

		return json;
	}

	public ChatMessageType getMessageType() {
		return ChatMessageType.fromValue(messageType);
	}

	/**
	 * MemberInfoManager may return a placeholder holding only the id and start a profile fetch for
	 * it.
	 */
	public UserInfo getPeerInfo() {
		return MemberInfoManager.getInstance().getMember(peerId);
	}

	public void setAtUsers(LongSparseArray atUsers) {
		this.atUsers = atUsers;
	}

	public void setExtraInfo(String info) {
		extraInfo = info;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public void markVoiceRead() {
		readVoice = true;
	}

	/**
	 * Acts only when isCopy is true. The flag is set if the at-list holds the current user's id,
	 * or holds id 0 on a message not sent by this user. It is never reset to false here.
	 */
	public void updateMentionedMe(boolean isCopy) {
		if (isCopy && atUsers != null) {
			UserSession session = AccountManager2.getInstance();
			for (int i = 0; i < atUsers.size(); i++) {
				UserInfo userInfo = (UserInfo) atUsers.valueAt(i);
				if (session.getUserId() == userInfo.id()
						|| (0L == userInfo.id() && !isSent())) {
					mentionedMe = true;
				}
			}
		}
	}

	/**
	 * An empty string counts as absent, so it gets replaced.
	 */
	public void setCallBackParamIfAbsent(String callBack) {
		if (callBackParam != null && !callBackParam.isEmpty()) {
			// keep the first value
		} else {
			callBackParam = callBack;
		}
	}

	/**
	 * A nonzero server id stops a later reload from marking the message kSendFail. dbId is already
	 * set by sendMessage, so this call replaces the row.
	 */
	void updateAndSave(Context context, long newMsgId, long newCreateTime) {
		serverMsgId = newMsgId;
		createTime = newCreateTime;
		saveToDatabase(context);
	}

	public void updateContent(Context context, String newContent) {
		content = newContent;
		saveToDatabase(context);
	}

	/**
	 * uploaded is set before updateContent saves, so the stored JSON includes "uploaded": true.
	 */
	public void setUploadedContent(Context context, String newContent) {
		uploaded = true;
		updateContent(context, newContent);
	}

	/**
	 * Posts kMessageStatusUpdate only on a real change; setting the same status again posts
	 * nothing.
	 */
	void setStatus(Status newStatus) {
		if (status == newStatus) {
			return;
		}
		status = newStatus;
		EventBus.getDefault().post(new TypedValue2(
				ChatEventType.kMessageStatusUpdate));
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setSupportThird(boolean supportThird) {
		this.supportThird = supportThird;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public long getLocalId() {
		return localId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	public long getOriginalMsgId() {
		return originalMsgId;
	}

	public String getRoute() {
		return route;
	}

	/**
	 * True when either alert or sound is non-empty.
	 */
	public boolean hasAlertOrSound() {
		return !(TextUtils.isEmpty(alert) && TextUtils.isEmpty(sound));
	}

	public boolean hasSound() {
		return !(TextUtils.isEmpty(sound));
	}

	@Override
	public long chatId() {
		return conversationId;
	}

	public boolean isSent() {
		return sent;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A type this build does not know shows the raw unsupported payload instead of content.
	 */
	public String getDisplayContent() {
		if (ChatMessageType.fromValue(messageType) == ChatMessageType.kUnknown) {
			return unsupportedContent;
		}

		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	// 本地消息是否已经存在
	public boolean isDuplicate(Context context) {
		// These types skip the database check and always return false. Other types look up their
		// table by server message id.
		if (chatType() == ChatType.kGroupControl
				|| chatType() == ChatType.kStuChat
				|| chatType() == ChatType.kDependablePushMessage
                || chatType() == ChatType.kDirectBroadcastGroup
				|| chatType() == ChatType.kClassRoomGroup) {
			return false;
		}

		String tbName = chatType().getMsgTableName();
		if (ChatMessageTable.hasMessages(context, tbName, getServerMsgId())) {
			Logger2.info("received repeat message with serverMsgId: " + getServerMsgId());
			return true;
		}

		return false;
	}

	/**
	 * atUsers is shared by reference, not cloned. conversationType is final, and originalMsgId and
	 * extraInfo keep this object's own values.
	 */
	public ChatMessage copyFrom(final ChatMessage other) {
		sortOrder = other.sortOrder;
		dbId = other.dbId;
		conversationId = other.conversationId;
		messageType = other.messageType;
		serverMsgId = other.serverMsgId;
		peerId = other.peerId;
		sent = other.sent;
		createTime = other.createTime;
		localId = other.localId;
		uploaded = other.uploaded;
		signGroup = other.signGroup;
		content = other.content;
		unsupportedContent = other.unsupportedContent;
		status = other.status;
		atUsers = other.atUsers;
		alert = other.alert;
		supportThird = other.supportThird;
		callBackParam = other.callBackParam;
		route = other.route;
		sound = other.sound;
		mentionedMe = other.mentionedMe;
		reserved = other.reserved;
		readVoice = other.readVoice;
		inNotes = other.inNotes;

		return this;
	}

	public String getAlert() {
		return alert;
	}

	/**
	 * Creates the map lazily so callers never get null; after this call toJson writes an empty
	 * "at" array.
	 */
	public LongSparseArray getAtUsers() {
		if (atUsers == null) {
			atUsers = new LongSparseArray();
		}
		return atUsers;
	}

	public String getCallBackParam() {
		return callBackParam;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public boolean isSupportThird() {
		return supportThird;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public boolean isMentionedMe() {
		return mentionedMe;
	}

	/**
	 * In memory only; toJson does not store it.
	 */
	public enum Status {
		kNormal, kSending, kSendFail
	};
}
