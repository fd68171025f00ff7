/*
 * Registers this device with JPush under an alias taken from the signed-in user's id, falling back
 * to a fixed alias when there is no user or the id is 0. A zero response calls
 * JumpUtil.updateInfo; any other code schedules the whole registration again after 60 seconds,
 * re-reading the user each time.
 */
package com.dorlavia.util;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.model_v2.unique.LoginModel;

import java.util.Set;

public class JPushUtil {

    public static void registerJPush(final DorlaViaApplication context){
        LoginModel mMe=PersonUtil.getMe();
        String alias= "hahah";
        // For example, user id 42 becomes the alias "42".
        if(mMe!=null&&mMe.getUser()!=null &&mMe.getUser().getUser_id()!=0)
            alias=mMe.getUser().getUser_id()+"";

        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, final String tagAlias, Set<String> tags) {
                if(responseCode==0) {

                    JumpUtil.updateInfo();
                }
                else{
                    // Tries again a minute later, not at once, so a device offline does not loop.
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerJPush(context);
                        }
                    }, 60 * 1000);
                }
            }
        });
    }
}
