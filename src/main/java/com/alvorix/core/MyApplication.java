/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance can
 * hand out a process-wide Context. It also holds one shared list of product test records and a
 * debug-log helper.
 */
package com.alvorix.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alvorix.model.ProductTestData;

import java.util.ArrayList;

public class MyApplication extends Application {
	
	private static final String TAG = MyApplication.class.getSimpleName();
	private ArrayList<ProductTestData> testDataArray=new ArrayList<ProductTestData>();

	/**
	 * Returns the live list rather than a copy, so edits by any caller are seen by all.
	 */
	public ArrayList<ProductTestData> getTestDataArray() {
		return testDataArray;
	}

	public void setTestDataArray(ArrayList<ProductTestData> testDataArray) {
		this.testDataArray = testDataArray;
	}

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance returns null.
		mInstance = this;
	}

	public static Context getInstance() {
		return mInstance;
	}
	
	public void setLogcat(String msg){
		Log.d(TAG,msg);
	}



}
