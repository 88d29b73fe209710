package com.bravetix.util.cwac;

import java.io.File;

/**
 * A cache kept in a folder on disk; the files that its policy ejects are dropped.
 */
public class CacheBase {

	public interface DiskCachePolicy {
		boolean eject(File file);
	}

	protected File mCacheRoot;
	protected DiskCachePolicy mPolicy;

	public CacheBase(File cacheRoot, DiskCachePolicy policy) {
		mCacheRoot = cacheRoot;
		mPolicy = policy;
		File[] files = cacheRoot.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && policy.eject(file)) {
					file.delete();
				}
			}
		}
	}
}
