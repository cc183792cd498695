// Stand-in for the ad service's banner sizes (the real service can't be had here).
package com.google.ads;

public enum AdSize {
	BANNER
}
