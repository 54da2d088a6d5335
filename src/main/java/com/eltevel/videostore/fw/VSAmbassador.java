/*
 * Each request becomes one task from TaskFactory, queued on a bounded ThreadPoolExecutor that the
 * constructor builds once.
 */
package com.eltevel.videostore.fw;

import android.text.TextUtils;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.PropertiesConstant;

import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each request's task, made by the TaskFactory, on a thread pool. Outside release mode the
 * properties vs.ambassador.corepoolsize and vs.ambassador.maxpoolsize size the pool.
 */
public class VSAmbassador implements IAmbassador {

	private static final String TAG = VSAmbassador.class.getSimpleName();

	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 4;
	private static final int KEEP_ALIVE_SECONDS = 30;
	/**
	 * Threads beyond the core size start only once this many tasks wait.
	 */
	private static final int QUEUE_CAPACITY = 64;

	private final ThreadPoolExecutor mExecutor;

	public VSAmbassador() {
		int corePoolSize = CORE_POOL_SIZE;
		int maxPoolSize = MAX_POOL_SIZE;
		// In release mode the properties are not read, and the defaults 2 and 4 apply.
		if (!App.getInstance().isReleaseMode()) {
			Properties prop = PropertiesActivity.getDefaultProperties(App.getInstance());
			corePoolSize = getSize(prop, PropertiesConstant.KEY_VS_AMBASSADOR_CORE_POOL_SIZE, corePoolSize);
			maxPoolSize = getSize(prop, PropertiesConstant.KEY_VS_AMBASSADOR_MAX_POOL_SIZE, maxPoolSize);
		}
		// Math.max keeps the maximum at least the core size, because ThreadPoolExecutor rejects a
		// smaller maximum with IllegalArgumentException; for example, core 6 and max 4 give 6 and
		// 6. When the bounded queue is full and every thread is busy, execute throws
		// RejectedExecutionException under the default policy.
		mExecutor = new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), KEEP_ALIVE_SECONDS,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));
	}

	/**
	 * The property's value when it is a positive number, else the default.
	 */
	private static int getSize(Properties prop, String key, int defaultSize) {
		String value = prop.getProperty(key);
		if (!TextUtils.isEmpty(value)) {
			try {
				// Examples: " 3 " gives 3; "0" or "-1" gives the default without logging; "abc" is
				// logged and gives the default.
				int size = Integer.parseInt(value.trim());
				if (size > 0) {
					TudouLog.w(TAG, "force " + key + ": " + size);
					return size;
				}
			} catch (NumberFormatException e) {
				TudouLog.w(TAG, "invalid " + key + ": " + value);
			}
		}
		return defaultSize;
	}

	@Override
	public void request(IRequest req, IHandler handler) {
		// Returns at once; the task runs on a pool thread.
		mExecutor.execute(TaskFactory.getInstance().create(req, handler));
	}
}
