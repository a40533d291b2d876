package com.nordezo.platform;

import com.nordezo.videoAdControlDemo.AdPlatformInterface;

/**
 * Base of the video platform adapters.
 */
public abstract class BasePlatform implements AdPlatformInterface {
}
