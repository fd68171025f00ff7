/*
 * Holds one chat list entry as Gson binds it: each @Expose field is read from and written to the
 * snake_case key named in its @SerializedName. Two helpers turn the stored time strings into Date
 * objects using the same fixed pattern.
 */
package com.dorlavia.model.viewmodel;

import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatItemViewModel {

	@Expose
	@SerializedName(value = "last_date_time")
	public String lastDateTime;

	@Expose
	@SerializedName(value = "friend")
	public UserResModel friend;

	@Expose
	@SerializedName(value = "unread_count")
	public int unreadCount;

	@Expose
	@SerializedName(value = "last_message")
	public String lastMessage;

	@Expose
	@SerializedName(value = "last_message_time")
	public String lastMessageTime;

	/**
	 * Starts with an empty friend object so code that reads friend before any binding does not
	 * meet null; binding a friend value replaces this instance.
	 */
	public ChatItemViewModel() {
		friend = new UserResModel();
	}

	/**
	 * Parses lastMessageTime with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A null
	 * or unparseable string prints a stack trace and returns null, so callers must check the
	 * result.
	 */
	public Date getLastMessageTimeObject() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date d = null;
		try {
			d = format.parse(lastMessageTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Same parsing as getLastMessageTimeObject but for lastDateTime. Each call builds its own
	 * SimpleDateFormat, so no formatter instance is shared between threads.
	 */
	public Date getLastDateTimeObject() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date d = null;
		try {
			d = format.parse(lastDateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
}
