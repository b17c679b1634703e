// Stand-in for Tapjoy's TapjoyFeaturedAppNotifier: the answer to a featured-app request.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {

	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);

	void getFeaturedAppResponseFailed(String error);
}
