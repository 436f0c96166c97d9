/*
 * Starts AsyncTask instances through AsyncTaskInstrumentation wrappers. startTask runs them on one
 * shared cached thread pool, while startTaskExecute goes through the task's plain execute path
 * with an empty parameter array. Only startTask catches failures, which it prints and logs instead
 * of passing to the caller.
 */
package com.caltevan.akario.controller;

import android.os.AsyncTask;
import android.util.Log;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@AnalystInstrumented
public class AsyncTaskController {

	/**
	 * A cached pool makes threads on demand and reuses idle ones, so tasks started through
	 * startTask run in parallel with no upper bound.
	 */
	static Executor threadedExecutor = Executors.newCachedThreadPool();

	public static void startTask(AsyncTask<Object, ?, ?> myTask){

		startTask(myTask, null);
	}
	
	public static void startTaskExecute(AsyncTask<Object, ?, ?> myTask){

		Object[] params = new Object[0];

		if (myTask instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute(myTask, params);
		} else {
			myTask.execute(params);
		}
	}

	public static void startTask(AsyncTask<Object, ?, ?> myTask, Object[] params){

		try{

			Executor executor = threadedExecutor;

			if (myTask instanceof AsyncTask)
				AsyncTaskInstrumentation.executeOnExecutor(myTask, executor, params);
			else
				myTask.executeOnExecutor(executor, params);
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e(AsyncTaskController.class.getName(), ex.toString());
		}
	}
}
