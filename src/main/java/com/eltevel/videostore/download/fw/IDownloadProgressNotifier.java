/*
 * Callback that reports a download's position, maximum and progress change.
 */
package com.eltevel.videostore.download.fw;

public interface IDownloadProgressNotifier {
	public void updateProgress(int pos, int max, int oldProgress, int newProgress);
}
