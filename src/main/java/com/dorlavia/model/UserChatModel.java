/*
 * Gson-mapped chat message between two users, converting its string timestamp to and from Date.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserChatModel 
{
	@Expose
	@SerializedName("user_chat_id")
	public int userChatId;
	
	@Expose
	@SerializedName("from_user_id")
	public int fromUserId;
	
	@Expose
	@SerializedName("to_user_id")
	public int toUserId;
	
	@Expose
	@SerializedName("chat_message_time")
	public String chatMessageTime;
	
	@Expose
	@SerializedName("chat_message")
	public String chatMessage;
	
	@Expose
	@SerializedName("is_read")
	public boolean isRead;
	
	
	/**
	 * Parses chatMessageTime with the same pattern the setter writes; a null or unparsable value
	 * prints the stack trace and returns null.
	 */
	public Date getChatMessageTimeObject()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		try
		{
			return sdf.parse(this.chatMessageTime);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Writes the date in the default time zone to whole seconds, so milliseconds are lost on a
	 * round trip.
	 */
	public void setChatMessageTimeFromObject(Date dt)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		this.chatMessageTime = sdf.format(dt);
	}
	
}
