/*
 * Holds the locally known collection and reconciles it with fresh server data. toRequestParam
 * turns the collection into a query string. merge pairs each fresh program with the stored program
 * it equals and lets the stored one absorb the new values. The programs whose merge reports a
 * change are returned and kept in mergedList.
 */
package com.eltevel.videostore.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This is a complex data entity, which will generate request params and make the merge action. 
 */
public class CollectionUpdateRspEntity extends CollectionRspEntity{
	
	private List<ProgramEntity> mergedList;
	
	/**
	 *  merge the return params
	 * @param sparse
	 */
	public List<ProgramEntity> merge(List<ProgramEntity> sparse){
		List<ProgramEntity> merged = null;
		// If either list is null or empty, merge returns null and leaves mergedList unchanged.
		if(sparse == null || sparse.size() == 0 || mCollections == null 
				|| mCollections.size() == 0){
			
		}else{
			merged = new ArrayList<ProgramEntity>();
			ProgramEntity old;
			for(ProgramEntity n : sparse){
				old = getProgram(n);
				// When no stored match exists, old is null and n.equals(old) is false under the
				// equals contract, so old.merge is never called on null. Only programs whose merge
				// returns true are kept.
				if(n.equals(old) && old.merge(n)){
					merged.add(old);
				}
			}
			setMergedList(merged);
		}
		return merged;
	}
	
	private ProgramEntity getProgram(ProgramEntity program){
		if(mCollections != null){
			for(ProgramEntity p : mCollections){
				if(p.equals(program)){
					return p;
				}
			}
		}
		return null;
	}
	
	public String toRequestParam(){
		StringBuilder builder = new StringBuilder();
		if(mCollections != null && mCollections.size() > 0){
			builder.append("?sourceTypeIDCode=");
			for(ProgramEntity p : mCollections){
				builder.append(p.getSourceType()).append("~").append(p.getSourceId()).append(",");
			}
			// Drops the trailing comma. For example, types 1 and 2 with ids 5 and 7 give
			// ?sourceTypeIDCode=1~5,2~7. An empty collection gives an empty string.
			builder.deleteCharAt(builder.toString().length()-1);
		}
		return builder.toString();
	}

	public List<ProgramEntity> getMergedList() {
    	return mergedList;
    }

	private void setMergedList(List<ProgramEntity> mergedList) {
    	this.mergedList = mergedList;
    }
}
