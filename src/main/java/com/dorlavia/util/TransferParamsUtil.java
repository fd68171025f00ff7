/*
 * Holds app-wide static state shared between screens: a set of string fields describing a date
 * being composed, and a SparseArray of chat details keyed by user id. clearNewDateParams resets
 * the date fields. addChat and addChats only change an entry that already exists, while
 * addChatDetail creates or replaces an entry and carries over any message list already held.
 * Nothing here is synchronized.
 */
package com.dorlavia.util;

import android.util.SparseArray;

import com.dorlavia.model_v2.unique.ChatDetailModel;
import com.dorlavia.model_v2.unique.ChatMsgModel;

import java.util.List;

public class TransferParamsUtil {

    public static String date_week;
    public static String date_week_name;
    public static String date_type_name;
    public static String date_type_text;
    public static String date_dist_id;
    public static String date_time;
    public static String date_hour;

    public static String date_type_id;//date type id
    public static String date_relationship_id;//关系ID
    public static String date_relationship_name;//关系name
    public static String merchant_id;//餐厅ID
    public static String merchant_name;//餐厅名称
    public static String date_payer_id;//Date Pay options ID
    public static String date_gender_id;
    public static String package_id;//package_id
    public static String package_name;//package_name

    /**
     * Resets every date field to an empty string rather than null. Before the first call, the
     * fields hold null, so readers see null and "" at different times.
     */
    public static void clearNewDateParams(){
        date_week = "";
        date_week_name = "";
        date_type_name = "";
        date_type_text = "";
        date_dist_id = "";
        date_time = "";
        date_hour = "";

        date_type_id = "";//date type id
        date_relationship_id = "";//关系ID
        date_relationship_name = "";//关系name
        merchant_id = "";//餐厅ID
        merchant_name = "";//餐厅名称
        date_payer_id = "";//Date Pay options ID
        date_gender_id = "";
        package_id = "";//package_id
        package_name = "";//package_name
    }

    /**
     * Chat details keyed by user id.
     */
    public static SparseArray<ChatDetailModel> chats = new SparseArray<>();
    /**
     * Does nothing when no detail is stored for the user yet, so a message arriving before
     * addChatDetail has run for that id is dropped.
     */
    public static void addChat(int mUserId, ChatMsgModel evt){
        ChatDetailModel model = chats.get(mUserId);
        if(model != null){
            model.getChats().add(evt);
        }
    }
    /**
     * Replaces the stored message list with the given list itself, not a copy. Like addChat, it is
     * ignored for an unknown user id.
     */
    public static void addChats(int mUserId, List<ChatMsgModel> evt){
        ChatDetailModel model = chats.get(mUserId);
        if(model != null){
            model.setChats(evt);
        }
    }
    /**
     * Overwrites whatever list evt carried with the stored one. For example, if user 7 already
     * holds 3 messages, the new detail for 7 ends up with those 3 messages.
     */
    public static void addChatDetail(int mUserId, ChatDetailModel evt){
        ChatDetailModel model = chats.get(mUserId);
        if(model != null){
            evt.setChats(model.getChats());
            // Removing before appending leaves a single entry for the key.
            chats.remove(mUserId);
        }
        chats.append(mUserId, evt);
    }

}
