/*
 * Wraps a list of DataStat events as one object, the shape of a batch of queued events.
 */
package com.youku.YKAnTracker.data;

import java.util.List;

public class Body {
	public List<DataStat> data;
}
