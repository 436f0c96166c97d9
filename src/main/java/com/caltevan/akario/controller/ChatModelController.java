/*
 * Orders chat messages by timestamp and delegates room JID checks to StringUtil. Each of the two
 * lazily created singleton comparators replaces a null message with a blank ChatMessage and turns
 * a failing getTimeStampValue into 0 before comparing. Null entries therefore sort by a blank
 * message's timestamp, and read failures sort as 0.
 */
package com.caltevan.akario.controller;

import com.caltevan.akario.model.ChatMessage;
import com.caltevan.utils.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

public class ChatModelController {

	public static boolean isRoom(BareJID jid){
        return StringUtil.isConferenceJid(jid);
    }

	public static boolean isRoom(JID jid){
        return StringUtil.isConferenceJid(jid);
    }

	/**
	 * Sorts in place, oldest first, using the age comparator; a null list or one with at most one
	 * element is left untouched.
	 */
	public static void sortMessagesByRemoteTime(List<ChatMessage> list){

		if(list==null){
			return;
		}

		if(list.size()<=1){
			return;
		}

		Collections.sort(list, ChatMessageAgeComparator.getInstance());

		if(list.size()>0){
			if(list.get(0).getTimeStampValue()>list.get(list.size()-1).getTimeStampValue()){
				Collections.reverse(list);
			}
		}
	}

	/**
	 * Newest first: right is compared against left, so timestamps 5 and 9 give a positive result
	 * and 9 sorts ahead.
	 */
	public static class ChatMessageDescComparator implements Comparator<ChatMessage>{
		private static ChatMessageDescComparator instance = null;

		public static ChatMessageDescComparator getInstance(){

			if(instance==null){
				instance = new ChatMessageDescComparator();
			}

			return instance;
		}

		@Override
		public int compare(ChatMessage left, ChatMessage right) {

			if(left==null){
				left = new ChatMessage();
			}

			if(right==null){
				right = new ChatMessage();
			}

			Long leftAge = 0L;
			Long rightAge = 0L;

			try {
				leftAge = left.getTimeStampValue();
			} catch (Exception e) {
				leftAge=0L;
			}

			try {
				rightAge = right.getTimeStampValue();
			} catch (Exception e) {
				rightAge=0L;
			}
			return rightAge.compareTo(leftAge);
		}
	}

	/**
	 * Oldest first: timestamps 5 and 9 give a negative result, so 5 sorts ahead.
	 */
	public static class ChatMessageAgeComparator implements Comparator<ChatMessage>{
		private static ChatMessageAgeComparator instance = null;

		public static ChatMessageAgeComparator getInstance(){

			if(instance==null){
				instance = new ChatMessageAgeComparator();
			}

			return instance;
		}

		@Override
		public int compare(ChatMessage left, ChatMessage right) {

			if(left==null){
				left = new ChatMessage();
			}

			if(right==null){
				right = new ChatMessage();
			}

			Long leftAge = 0L;
			Long rightAge = 0L;

			try {
				leftAge = left.getTimeStampValue();
			} catch (Exception e) {
				leftAge=0L;
			}

			try {
				rightAge = right.getTimeStampValue();
			} catch (Exception e) {
				rightAge=0L;
			}
			return leftAge.compareTo(rightAge);
		}
	}
}
