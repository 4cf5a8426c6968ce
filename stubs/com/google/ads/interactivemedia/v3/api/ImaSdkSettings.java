// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
