/*
 * Fetches an identifier string by binding to the advertising-identifier service named in the
 * intent and querying it through a raw Binder transaction. getOaid blocks its thread: it binds,
 * waits briefly for OaidServiceConnection to receive the binder and run the query, then unbinds.
 * The connection's callback stores the result and wakes the waiting caller through the
 * connection's own monitor.
 */
package com.tds.tapdb.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

class OaidHelper {
  public static String getOaid(Context context) {
    // Service connection callbacks are delivered on the main thread, so a wait made on that thread
    // could never see the result.
    Preconditions2.checkArgumentWithMessage(
            Looper.myLooper() != Looper.getMainLooper(),
            "get OAID method Cannot be called from the main thread");

    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");
    String result = null;
    OaidServiceConnection connection = new OaidServiceConnection();
    // If binding fails, nothing is bound, and the method returns null without unbinding.
    if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      if (connection.isConnected()) {
        result = connection.getOaid();
      } else {
        synchronized (connection) {
          try {
            // Waits at most 100 ms. If the callback has not run by then, the method returns
            // whatever oaid holds, which may still be null.
            connection.wait(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
            context.unbindService(connection);
            return null;
          }
          result = connection.getOaid();
        }
      }
      context.unbindService(connection);
    }
    return result;
  }


  private static class OaidServiceConnection implements ServiceConnection {
    private String oaid;
    private boolean connected = false;

    private String queryOaid(IBinder binder) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String oaid;
      try {
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // readException turns a failure reported by the remote side into an exception, so a failed
        // call stores no value.
        binder.transact(1, data, reply, 0);
        reply.readException();
        oaid = reply.readString();
      } finally {
        reply.recycle();
        data.recycle();
      }
      return oaid;
    }

    public String getOaid() {
      return oaid;

    }

    public boolean isConnected() {
      return connected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      connected = true;

      if (service != null) {
        try {
          oaid = queryOaid(service);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
      synchronized (this) {
        notifyAll();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      connected = true;
      synchronized (this) {
        notifyAll();
      }
    }
  }
}
