/*
 * Sends the game's calls to its server. Each public method starts a CommonStringRequest chain with
 * the shared queue, a URL that names the service, and parameters that always include the app's
 * package name. The chain's build() both makes the JSON body and enqueues the request, so nothing
 * else has to run afterwards. Calls are asynchronous and return before the server answers. Only
 * getLevels, getRecommendations, getImages and syncPlayer can report back, through their callback;
 * addLevel, registerDevice and syncDevice send without one, so their replies and errors are
 * dropped.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elbedor.acesappsolitaire.interfaces.IServiceCallback;
import com.elbedor.acesappsolitaire.services.CommonStringRequest;

/**
 * Every call sends one POST through the app's Volley request queue; its params become a JSON body
 * and the service name travels in the URL query string.
 */
public class ServiceManager {
    /**
     * Created lazily by getRequestQueue and then shared by every request; it is read and written
     * only inside that synchronized getter.
     */
    private static RequestQueue requestQueue;

    /**
     * The game server's address, "https://apps.example" unless the system property
     * acesapp.server.url names another one, such as a stand-in on this machine.
     */
    private static String getServerUrl() {
        return System.getProperty("acesapp.server.url", "https://apps.example");
    }

    /**
     * The app's one request queue, made from the application's context on the first call, so
     * repeated calls start no new dispatcher threads.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());

        return requestQueue;
    }

    public static void addLevel(Context context, String levelData, String solutionData, String deviceUuid) {
        // Passing null as the callback means the builder's listeners see nothing to call, so the
        // caller never learns whether the level was stored.
        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=add_level").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).putParam("levelData", levelData).putParam("solutionData", solutionData).putParam("deviceUuid", deviceUuid).setServiceCallback(null).build();
    }

    public static void getLevels(Context context, long level, IServiceCallback serviceCallback) {
        // The long level goes into the JSON body as a number. The parsed reply or error message is
        // delivered later to serviceCallback.
        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=get_levels").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).putParam("level", level).setServiceCallback(serviceCallback).build();
    }

    public static void registerDevice(Context context, String deviceUuid) {
        // setServiceCallback is never called here, so the builder's callback field stays null,
        // which has the same effect as passing null explicitly.
        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=register_device").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).putParam("deviceUuid", deviceUuid).build();
    }

    public static void getRecommendations(Context context, IServiceCallback serviceCallback) {
        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=get_recommendations").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).setServiceCallback(serviceCallback).build();
    }

    public static void getImages(Context context, IServiceCallback serviceCallback) {
        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=get_images").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).setServiceCallback(serviceCallback).build();
    }

    public static void syncPlayer(Context context, String playerName, String displayName, long level, String deviceUuid, IServiceCallback serviceCallback) {
        // With a null playerName nothing is sent and serviceCallback is never invoked, so a caller
        // waiting on it gets no answer at all.
        if (playerName == null)
            return;

        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=sync_player").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).putParam("playerName", playerName).putParam("displayName", displayName).putParam("level", level).putParam("deviceUuid", deviceUuid).setServiceCallback(serviceCallback).build();
    }

    public static void syncDevice(Context context, long level, String deviceUuid) {
        // A null deviceUuid sends nothing; other nulls, such as a null displayName in syncPlayer,
        // still go out with the request.
        if (deviceUuid == null)
            return;

        new CommonStringRequest.Builder().setRequestQueue(getRequestQueue(context)).setUrl(getServerUrl() + "/Services/Call?serviceName=sync_device").setMethod(Request.Method.POST).putParam("applicationPackageName", context.getPackageName()).putParam("level", level).putParam("deviceUuid", deviceUuid).setServiceCallback(null).build();
    }
}
