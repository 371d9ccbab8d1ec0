// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

/**
 * Handed to the listeners when a load fails.
 */
public class AdError {
}
