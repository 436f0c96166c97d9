/*
 * Logs the user out in the background: it disconnects, deletes the stored credentials, clears the
 * message cache, and then tells the caller whether this worked. The caller passes a Messenger and
 * an Integer reason. The reason is echoed back in the success message.
 */
package com.caltevan.akario.asynctasks;

import android.os.Message;
import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.utils.BstXMPPPreferences;

public class LogoutTask extends XMPPAsyncTask<Object, Void, Boolean> {

	/**
	 * Holds -1 until doInBackground replaces it with params[1].
	 */
	private Integer reason = -1;

	@Override
	protected int getSuccessResult() {
		return 104;
	}

	@Override
	protected int getFailResult() {
		return 105;
	}

	@Override
	protected void reportSuccess() {
		// The reason goes into arg1 of the success message, so the client can tell why the logout
		// happened.
		sendToServiceCurrentClient(Message.obtain(null, getSuccessResult(), reason.intValue(), 0));
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Expects params[0] to be a Messenger and params[1] to be an Integer. Other types throw a
		// ClassCastException here, outside the try block.
		callbackMessenger = (Messenger) params[0];
		reason = (Integer) params[1];
		try {
			XMPPServiceController.disConnectConnection(getService());
			BstXMPPPreferences preferenceUtils = BstXMPPPreferences.getInstance(getService());
			preferenceUtils.removeUserCredentials();
			MessageDBController.clearMemoryCache(getService());
			return true;
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			reportSuccess();
		} else {
			reportError();
		}
	}
}
