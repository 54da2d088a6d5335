/*
 * Builds a new SoKuTask for every request the framework passes in, whatever its code, so routing,
 * parsing and filtering by code all happen inside that task.
 */
package com.eltevel.doubao.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.model.task.TaskFactory;

public class SokuTaskFactory implements TaskFactory.ITaskFactory{

	private static final boolean MOCK_TASK = false;
	@Override
	public AbsTask create(IRequest req, IHandler handler) {
		req.getCode();
		AbsTask task = new SoKuTask(req, handler);
		return task;
	}

}
