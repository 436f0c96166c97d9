/*
 * Base class for background tasks that wait on an XMPP request and report its outcome to a client
 * as an Android Message. The library calls onSuccess, onError or onTimeout, and each of them runs
 * callComplete, sends a report, then releases awaitResult. A thread that acquires awaitResult
 * therefore blocks until one of those callbacks has finished. Subclasses pick the Message.what
 * codes by overriding getSuccessResult and getFailResult, and can supply a payload through
 * getResultObject and getErrorObject. The optional data Bundle is attached to every report.
 */
package com.caltevan.akario.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;

import java.util.concurrent.Semaphore;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

@AnalystInstrumented
public abstract class XMPPAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements
        AsyncCallback, TraceFieldInterface {
	
	/**
	 * Created with zero permits, so any acquire blocks until a callback releases it. Fair ordering
	 * serves waiters in arrival order.
	 */
	protected Semaphore awaitResult;
	protected Bundle data = null;
    protected Messenger callbackMessenger;

    protected AsyncTaskCompleteCallBackListener asyncTaskCompleteCallBackListener;

	protected abstract Result doInBackground(Params... params) ;
	protected abstract void onPostExecute(Result result) ;
	/**
	 * Used as Message.what for success reports. The default of 0 is kept by any subclass that does
	 * not override it.
	 */
	protected int getSuccessResult(){
		return 0;
	}
	
	/**
	 * Used as Message.what for error and timeout reports. The default is 0 here as well.
	 */
	protected int getFailResult(){
		return 0;
	}
	
	public XMPPAsyncTask() {
		awaitResult     = new Semaphore(0, true);
		data = null;
	}

	public XMPPAsyncTask(Messenger messenger) {
		this();
		this.callbackMessenger = messenger;
	}

	/**
	 * Override this method if necessary
	 */
	protected Object getResultObject() {
		return null;
	}
	
	protected Object getErrorObject() {
		return null;
	}
	
	/**
	 * Sends to whichever client the controller currently tracks. The Messenger overload below
	 * sends to a given callback instead.
	 */
	protected void reportSuccess() {
		Message ack = Message.obtain(null, getSuccessResult(), getResultObject());
		if(data != null) {
			ack.setData(data);
		}
		sendToServiceCurrentClient(ack);
	}
	
	protected void reportError() {
		Message ack = Message.obtain(null, getFailResult(), getErrorObject());
		if(data != null) {
			ack.setData(data);
		}
		sendToServiceCurrentClient(ack);
	}
	
	protected void reportSuccess(Messenger messenger) {
		Message ack = Message.obtain(null, getSuccessResult(), getResultObject());
		if(data != null) {
			ack.setData(data);
		}
		sendToServiceCallback(ack, messenger);
	}
	
	protected void reportError(Messenger messenger) {
		Message ack = Message.obtain(null, getFailResult(), getErrorObject());
		if(data != null) {
			ack.setData(data);
		}
		sendToServiceCallback(ack, messenger);
	}
	
	@Override
	public void onError(final Stanza responseStanza,
			final XMPPException.ErrorCondition error) throws JaxmppException {
		// The listener runs before the report is sent and before the semaphore is released, so it
		// sees the task before any waiter wakes.
		callComplete();
		XMPPServiceController.showLog("Error at: " + XMPPAsyncTask.this.getClass().toString());
		reportError();
		awaitResult.release();
	}

	@Override
	public void onSuccess(final Stanza responseStanza) throws JaxmppException {
		callComplete();
		XMPPServiceController.showLog("Success at: " + XMPPAsyncTask.this.getClass().toString());
		reportSuccess();
		awaitResult.release();
	}

	@Override
	public void onTimeout() throws JaxmppException {
		callComplete();
		reportError();
		awaitResult.release();
	}
	
	public void _nbs_setTrace(AnalystTraceUnit anAnalystTraceUnit) {
		try {
			this._nbs_trace = anAnalystTraceUnit;
		} catch (Exception e) {
		}
	}
	public AnalystTraceUnit _nbs_trace;

	protected static Messenger getServiceMessenger() {
		return XMPPServiceController.getServiceMessenger();
	}

	protected static XMPPService getService() {
		return XMPPServiceController.getService();
	}

	protected void sendToServiceCurrentClient(Message message) {
		XMPPServiceController.sendToServiceCurrentClient(message);
	}
	
	protected void sendToServiceCallback(Message message, Messenger callbackMessenger) {
		XMPPServiceController.sendToServiceCallback(message, callbackMessenger);
	}
	
	/**
	 * Does nothing when the controller has no service instance, for example before it is bound.
	 */
	protected void handleMessageAtService(Message msg){
		XMPPService service = getService();
		if(service != null){
			service.handleClientMessage(msg);
		}
	}

    public void setAsyncTaskCompleteCallBackListener(AsyncTaskCompleteCallBackListener autoUnlockCallbackListener) {
        this.asyncTaskCompleteCallBackListener = autoUnlockCallbackListener;
    }

    /**
     * With no listener set, completion is not signalled to anyone, but reports are still sent.
     */
    protected void callComplete() {
        if(asyncTaskCompleteCallBackListener != null) {
            asyncTaskCompleteCallBackListener.onAsyncTaskComplete(this);
        }
    }
}
