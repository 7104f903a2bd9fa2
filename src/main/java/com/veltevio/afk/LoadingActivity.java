/*
 * Launcher screen that decides whether to show a fading splash before opening the game activity. A
 * static boolean named LOADING is read by reflection from a class named by a constant. When it is
 * true, a logo fades in over 1.5 seconds, and the end of that animation starts the game. When it
 * is false, the game starts at once. In both paths, getFanrenIntent picks the target class, and
 * this activity finishes so that Back does not return to it.
 */
package com.veltevio.afk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.veltevio.flplatform.util.AfkUtil;
import com.veltevio.flplatform.util.LogUtil;

import java.lang.reflect.Field;

public class LoadingActivity extends Activity {

    public final String CLASS_NAME = "com.veltevio.afk.usersystem.AgentConfig";
    public final String DEFAULT_PACKAGE_DIR = "com.veltevio.afk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This stays false if the class or its LOADING field cannot be found or read, so any
        // reflection failure skips the splash.
        boolean loading = false;
        try {
            Class<?> clz = Class.forName(CLASS_NAME);
            Field field = clz.getField("LOADING");
            // For a static field, the object argument to getBoolean is ignored, so passing the
            // Class object works.
            loading = field.getBoolean(clz);
            LogUtil.log(" the loading is " + loading);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loading) {
            // Layout, view and drawable ids are looked up by name at run time rather than through
            // the generated R constants.
            setContentView(AfkUtil.getResourceId(this, "splash", "layout"));
            AlphaAnimation enterAnim = new AlphaAnimation(0.0f, 1.0f);
            enterAnim.setDuration(1500);// 设置动画持续时间

            /** 设置进入页面的启动背景 */
            ImageView img_logo = (ImageView) this.findViewById(AfkUtil.getResourceId(this, "loading_img", "id"));
            img_logo.setBackgroundResource(AfkUtil.getResourceId(this, "loading", "drawable"));
            img_logo.setAnimation(enterAnim);

            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The game opens only after the full fade-in ends, so the splash lasts at
                    // least the 1500 ms duration.
                    Intent intent = getFanrenIntent();
                    LoadingActivity.this.startActivity(intent);
                    LoadingActivity.this.finish();
                    // This must follow startActivity and finish so the fade applies to this
                    // transition.
                    LoadingActivity.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

        } else {
            Intent intent = getFanrenIntent();
            LoadingActivity.this.startActivity(intent);
            LoadingActivity.this.finish();
        }

    }

    /**
     * Tries three package locations for the game activity in order, and the first that exists
     * wins. For example, if only the .gfan variant is present, the first lookup fails and prints
     * its trace, then the second succeeds.
     */
    public Intent getFanrenIntent() {
        Class<?> clz = null;
        try {
            clz = Class.forName(DEFAULT_PACKAGE_DIR + ".FanRen");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                clz = Class.forName(DEFAULT_PACKAGE_DIR + ".gfan.FanRen");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                try {
                    clz = Class.forName(DEFAULT_PACKAGE_DIR + ".uucun.FanRen");
                } catch (ClassNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return new Intent(this, clz);
    }

}
