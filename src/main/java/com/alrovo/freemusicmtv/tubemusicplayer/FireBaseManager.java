/*
 * Wraps FirebaseAnalytics as a single shared instance that logs SELECT_CONTENT events.
 * init(context) must be called before either stat method; until then each one logs an error under
 * the tag "aty" and drops the event. statClickEvent takes id, name and content type from the
 * caller, while staUserEvent fixes the id and type and only varies the name.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseManager {

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;
    /**
     * The holder class is loaded on the first getInstance call, and the JVM's class initialization
     * makes the single instance creation thread-safe.
     */
    private static class Holder{
        private final static FireBaseManager INSTANCE = new FireBaseManager();
    }

    public static FireBaseManager getInstance(){
        return Holder.INSTANCE;
    }

    private FireBaseManager(){

    }
    public Context getContext(){
        return mContext;
    }
    /**
     * The context is stored exactly as given and returned by getContext, so its lifetime is
     * decided by the caller.
     */
    public void init(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mContext = context;
    }

    public void statClickEvent(String id,String name,String type){
        if (mFirebaseAnalytics == null){
            Log.e("aty","mFirebaseAnalytics = null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
    /**
     * The id is always "100" and the content type always "user", so these events differ only by
     * name.
     */
    public void staUserEvent(String name){
        if (mFirebaseAnalytics == null){
            Log.e("aty","mFirebaseAnalytics = null");
            return;
        }
        Bundle bundle = new Bundle();
        String id = "100";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"user");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
