package com.bravetix.util.cwac;

import android.graphics.drawable.Drawable;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;

/**
 * The cache of images fetched from the web, shown as the placeholder until loaded.
 */
public class WebImageCache extends CacheBase {

	private SimpleBus mBus;
	private int mMaxSize;
	private Drawable mPlaceholder;

	public WebImageCache(File cacheRoot, SimpleBus bus, DiskCachePolicy policy, int maxSize, Drawable placeholder) {
		super(cacheRoot, policy);
		mBus = bus;
		mMaxSize = maxSize;
		mPlaceholder = placeholder;
	}
}
