/*
 * Plain holder for one channel's filter choices: the year, area and genre option lists, stored
 * exactly as the constructor receives them.
 */
package com.eltevel.videostore.entity;

import java.util.List;

public class ProgramListFilterEntity {
	public List<String> year;
	public List<String> area;
	public List<String> genre;
	public String channelId;

	public ProgramListFilterEntity(String channelId, List<String> year,
			List<String> area, List<String> genre) {
		super();
		this.channelId = channelId;
		this.year = year;
		this.area = area;
		this.genre = genre;
	}

}
