// Stand-in for Tapjoy's TapjoyFeaturedAppObject: a featured app; the code reads nothing from it.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
