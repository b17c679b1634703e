// Stand-in for Google Analytics SDK v1's Transaction: an in-app sale, made by its Builder; the offline tracker
// reads nothing from it.
package com.google.android.apps.analytics;

public class Transaction {

	public static class Builder {

		public Builder(String orderId, double totalCost) {
		}

		public Builder setStoreName(String storeName) {
			return this;
		}

		public Transaction build() {
			return new Transaction();
		}
	}
}
