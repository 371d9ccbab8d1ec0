// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

/**
 * What every ad is: the listeners receive it.
 */
public interface Ad {
}
