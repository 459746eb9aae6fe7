package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.protocol.IProtocolListener;

/**
 * @Title: ADSplashActivity
 * @Description: 广告闪屏
 */
public class ADSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The priorities decide which splash runs, so both configurations are loaded first.
        ADConfig.initParams(this);
        // Nothing moves on from this screen until the user agrees to the protocol.
        showProtocolFirst();
    }

    private void showProtocolFirst(){
        LYPlatform.getInstance().showProtocol(this, new IProtocolListener() {
            @Override
            public void onAgreed() {
                // ReplaceTools picks which network's splash screen runs; both paths end in the
                // game activity.
                if (ReplaceTools.isGDT()){
                    startGameActivity(ADSplashActivityGDT.class);
                }else {
                    startGameActivity(ADSplashActivityTT.class);
                }
            }
        });
    }

    private void startGameActivity(Class nextActivity) {
        try {
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
            // Finishing here keeps Back from returning to this screen; a failed start is only
            // printed, leaving this activity open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startGameActivity(Activity activity) {
        try {
            // The game activity is resolved by this class name at run time; if no class matches,
            // Class.forName throws, the error is printed and the caller stays open.
            // The packaging step fills in the game's activity; here it is the example game.
            String gameActClz = "com.ly.sdk.demo.LYGameDemoActivity";
            Class<?> gameCls = Class.forName(gameActClz);
            Intent intent = new Intent(activity, gameCls);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
