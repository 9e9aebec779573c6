// Stand-in for the MoPub ad SDK's error codes: there is no ad network here, so no request fails.
package com.mopub.mobileads;

/**
 * No constants, unlike the SDK's error codes.
 */
public enum MoPubErrorCode {
}
