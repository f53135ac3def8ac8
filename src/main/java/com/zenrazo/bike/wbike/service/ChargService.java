/*
 * A started service that only logs its lifecycle calls. onBind returns null, so it cannot be
 * bound, and onStartCommand hands back whatever the base Service returns.
 */
package com.zenrazo.bike.wbike.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class ChargService extends Service {
    public ChargService() {

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.i("TAG","onBind--service");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAG","onCreate--service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG","onCreate--onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestInfo()
    {

    }

    public void checkState()
    {
    }

    public void stopCharg()
    {

    }
}
