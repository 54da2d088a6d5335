/*
 * Adds to the base provider policy the insert, delete, update and query operations on
 * ProgramEntity records. It also offers filtering by source type and existence checks, either by
 * type and id or by a whole entity.
 */
package com.eltevel.videostore.db;

import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public interface IProviderPolicyEx extends IProviderPolicy{
	
	long insertProgram(ProgramEntity entity);
	
	int deleteProgram(ProgramEntity entity);
	
	int updateProgram(ProgramEntity entity);
	
	List<ProgramEntity> queryProgram();
	
	List<ProgramEntity> queryProgramBySrcType(int type);
	
	int clearPrograms();
	
	boolean isProgramExist(int type, int id);
	
	boolean isProgramExist(ProgramEntity entity);

}
