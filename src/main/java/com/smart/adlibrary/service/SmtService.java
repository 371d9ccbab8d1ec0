/*
 * Asks the ad server for settings once per start command. It reads the stored AdConfig for the app
 * id and package name, encodes them as a query string and enqueues a request to CONFIG_URL. The
 * answer comes back through configHandler to this service's own ResultCallback methods: a success
 * goes to AdUtils.parseConfigResponse, an error is ignored, and the completion that follows either
 * one stops the service.
 */
package com.smart.adlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.network.RequestManager;
import com.smart.adlibrary.network.Response;
import com.smart.adlibrary.network.ResponseHandler;
import com.smart.adlibrary.network.ResultCallback;
import com.smart.adlibrary.util.AdUtils;

import org.json.JSONObject;

/**
 * Started by AdManager.init: asks the ad server for its config, which AdUtils stores.
 */
public class SmtService extends Service implements ResultCallback {

    ResponseHandler configHandler = new ResponseHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AdConfig adConfig = AdUtils.loadSystemConfig();
            JSONObject params = new JSONObject();
            params.put("appId", adConfig.getAppId());
            params.put("pgName", adConfig.getAppPackageName());
            RequestManager.getInstance().enqueue(AdConstants.CONFIG_URL, AdUtils.buildQueryString(params), configHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY means the system does not recreate this service after killing it, so a
        // request lost that way is not sent again until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSuccess(Response resp) {
        AdUtils.parseConfigResponse(resp);
    }

    @Override
    public void onError(Response resp) {
    }

    @Override
    public void onComplete(Response resp) {
        stopSelf();
    }
}
