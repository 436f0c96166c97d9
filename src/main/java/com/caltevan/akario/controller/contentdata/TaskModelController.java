/*
 * Formats task fields for display, and fills TextViews with task ids, due dates and status labels.
 * One shared formatter handles both formatting and parsing of due dates as MM/dd/yyyy. The private
 * setText helpers ignore a null TextView.
 */
package com.caltevan.akario.controller.contentdata;

import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.model.contentdata.StatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskModelController {

	/**
	 * The English locale keeps the date digits and pattern independent of the device locale, so
	 * format and parse stay symmetric.
	 */
	private static final SimpleDateFormat taskDueDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

	public static void createTaskIdText(TextView taskIdTextView, Integer taskId) {
		setText(taskIdTextView, createTaskId(taskId));
	}

	/**
	 * Wraps the id in brackets, so 42 becomes "[42]" and null becomes "[]".
	 */
	public static String createTaskId(Integer taskId) {
		StringBuffer taskIdStringBuffer = new StringBuffer();
		if (taskId == null) {
			taskIdStringBuffer.append("[]");
		} else {
			taskIdStringBuffer.append("[");
			taskIdStringBuffer.append(taskId);
			taskIdStringBuffer.append("]");
		}

		return taskIdStringBuffer.toString();
	}

	/**
	 * format and return dueDate
	 */
	public static String getDueDateString(Date dueDate) {
		return dueDate == null ? "" : taskDueDateFormatter.format(dueDate);
	}

	/**
	 * format and return dueDate
	 */
	public static String getDueDateString(Long dueDate) {
		// Treats 0 like null as "no due date" and returns an empty string. Any other value is read
		// as epoch milliseconds.
		return (dueDate == null || dueDate == 0L) ? "" : getDueDateString(new Date(dueDate));
	}

	/**
	 * parse dueDate, throws ParseException if pattern is wrong
	 */
	public static Date getDueDate(String dueDateString) throws ParseException {
		// A null string returns null without parsing.
		return dueDateString == null ? null : taskDueDateFormatter.parse(dueDateString);
	}

	/**
	 * set status text for task
	 */
	public static void createStatusTypeText(TextView statusTextView, StatusType statusType) {
		setText(statusTextView, getStatusStringId(statusType));
	}

	/**
	 * set status text for task
	 */
	public static void createStatusTypeText(TextView statusTextView, String statusTypeString) {
		StatusType statusType = StatusType.getType(statusTypeString);
		// If the string maps to no StatusType, the TextView is left unchanged rather than cleared.
		if (statusType != null) {
			createStatusTypeText(statusTextView, statusType);
		}
	}

	public static int getStatusStringId(StatusType statusType) {

		// Any status without its own case, and null, falls back to the pending label.
		int stringId = R.string.str_pending;
		if (statusType != null) {
			switch (statusType) {
				case Cancelled:
					stringId = R.string.str_cancelled;
					break;
				case New:
					stringId = R.string.str_new;
					break;
				case In_Progress:
					stringId = R.string.str_inprogress;
					break;
				case Closed:
					stringId = R.string.str_done;
					break;
				case Rejected:
					stringId = R.string.str_reject;
					break;
				case Approved:
					stringId = R.string.str_approved;
					break;
			}
		}

		return stringId;
	}

	private static void setText(TextView textView, String content) {
		if (textView != null) {
			textView.setText(content);
		}
	}

	/**
	 * This overload passes a string resource id, so Android looks up the localised text.
	 */
	private static void setText(TextView textView, int textid) {
		if (textView != null) {
			textView.setText(textid);
		}
	}

}
