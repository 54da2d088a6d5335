/*
 * Background task that answers a request from the local database. onTask reads the program list
 * through the provider singleton opened on the collection table and sends it back through the
 * task's handler.
 */
package com.eltevel.videostore.fw;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.videostore.db.ProviderImplEx;

public class VSDBTask extends AbsTask{

    public VSDBTask(IRequest req, IHandler handler) {
	    super(req, handler);
    }

	@Override
    protected void onTask() {
		// Answers the request with every collected program, read from the provider singleton.
		Response rsp = new Response(mReqest, ProviderImplEx.getInstance("tbl_collection").queryProgram());
		getHandler().sendResponseMessage(rsp);
    }

}
