// Compile-time stand-in for the hidden platform interface com.android.internal.telephony.ITelephony
// (only endCall, which EndCallReceiver calls). Not packaged: at run time the platform's own class is used.
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    void endCall() throws RemoteException;
}
