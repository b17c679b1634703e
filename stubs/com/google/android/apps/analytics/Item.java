// Stand-in for Google Analytics SDK v1's Item: one line of a Transaction, made by its Builder; the offline tracker
// reads nothing from it.
package com.google.android.apps.analytics;

public class Item {

	public static class Builder {

		public Builder(String orderId, String itemSKU, double itemPrice, long itemCount) {
		}

		public Builder setItemCategory(String itemCategory) {
			return this;
		}

		public Builder setItemName(String itemName) {
			return this;
		}

		public Item build() {
			return new Item();
		}
	}
}
