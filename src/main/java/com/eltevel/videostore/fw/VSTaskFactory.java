/*
 * A task factory that builds a SoKuTask for every request, handing it the request and the handler
 * that receives its result.
 */
package com.eltevel.videostore.fw;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.doubao.model.task.SoKuTask;

public class VSTaskFactory implements TaskFactory.ITaskFactory {

	@Override
	public AbsTask create(IRequest req, IHandler dispatcher) {
		return new SoKuTask(req, dispatcher);
	}
}
