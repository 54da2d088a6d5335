/*
 * Operations of a program store: list all, insert, check existence with optional merge into the
 * argument, update, delete one or clear all.
 */
package com.eltevel.videostore.db;

import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public interface VSDBPolicy {
    public List<ProgramEntity> queryProgram();

    public long insertProgram(ProgramEntity entity);

    public boolean isProgramExist(ProgramEntity p, boolean shouldMerge);

    public int updateProgram(ProgramEntity p);

    public int deleteProgram(ProgramEntity p);

    public int clearPrograms();
}
