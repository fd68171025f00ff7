/*
 * Retrofit callback that unwraps a BaseModelObj envelope and routes it to abstract hooks. Both
 * paths first dismiss the optional dialog. A null body then goes to showNull, a code other than
 * 200 goes to showError with the body's msg and code, a 200 goes to both onSuccess overloads, and
 * a transport failure goes to onFail.
 */
package com.dorlavia.callback;

import android.app.Activity;
import android.app.Dialog;

import com.dorlavia.model_v2.BaseModelObj;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseCallback<T> implements Callback<BaseModelObj<T>> {

    protected Dialog dialog;

    protected Activity activity;

    public BaseCallback(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Leaves dialog and activity null, so neither callback path dismisses anything.
     */
    public BaseCallback() {

    }

    public BaseCallback(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(Response<BaseModelObj<T>> response, Retrofit retrofit) {
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        if (response.body() == null) {
            showNull();
        } else if (response.body().code != 200) {
            showError(response.body().msg, response.body().code);
        } else { //code 为200 直接返回data 给调用者
            onSuccess(response.body().getData(), response.body().msg);
            // Both overloads run for every 200 response, the one taking a message first, so a
            // subclass that acts in both receives the data twice.
            onSuccess(response.body().getData()
            );
        }

    }

    /**
     * response body is null,no data
     */
    abstract void showNull();

    /**
     * show the error page
     */
    abstract void showError(String msg, int code);

    /**
     * @param t data
     */
    abstract void onSuccess(T t);

    /**
     * @param t data
     */
    abstract void onSuccess(T t, String msg);

    abstract void onFail(Throwable t);

    @Override
    public void onFailure(Throwable t) {
        // Like onResponse, the dialog is only dismissed while the activity is not finishing.
        if (dialog != null && (activity == null || !activity.isFinishing())) {
            dialog.dismiss();
        }
        onFail(t);

    }
}
