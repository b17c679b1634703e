// Stand-in for the market's in-app billing service interface (IMarketBillingService, billing API 2):
// no market stands behind it, so binding finds no service and every purchase stays unpaid unless a
// test binds its own Stub.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {

        /** The service behind a binder, or null when the binder is none. */
        public static IMarketBillingService asInterface(IBinder binder) {
            return binder instanceof IMarketBillingService ? (IMarketBillingService) binder : null;
        }
    }
}
