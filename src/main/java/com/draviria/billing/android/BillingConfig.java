package com.draviria.billing.android;

/**
 * The market billing constants, kept in the game's BillingConfig, under this package's name.
 */
public class BillingConfig extends com.draviria.jewelmountain.billing.BillingConfig {
}
