/*
 * Delivers request results to a ReqCallBack on the main thread by posting them through a Handler
 * tied to the context's main looper. Work can therefore finish on a background thread and still
 * call back on the UI thread.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;
import android.os.Handler;

import com.velvalix.frame.diandu.callback.ReqCallBack;

public abstract class ReqDispatcher<T> {

    public Handler handler;
    public  ReqDispatcher( Context context){
        handler=new Handler(context.getMainLooper());
    }
    public  void  postFailed( final  int code,final String msg,final ReqCallBack callBack){
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(code,msg);
            }
        });
    }
    public <T>  void  postSuccess ( final  T data,final ReqCallBack callBack){
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(data);
            }
        });
    }
}
