package com.draviria.db;

import java.util.List;

/**
 * Something whose files must be downloaded before it can be shown.
 */
public interface IDownloadable {
	public List<String> requiredAssetPaths();

	public List<PendingDownload> requiredDownloads();
}
