/*
 * Launch activity that reads the "pay" setting and chooses what to show first: for "cm" and "cu"
 * it starts an activity class found by reflection, for "ct" and "baidu_dk" it shows an image in a
 * sliding ViewAnimator handed to SplashLoader, and otherwise it starts the game's main activity at
 * once. Every forward launch goes through startNextActivity, so the original launch extras reach
 * the next screen. The static block runs ConfigInitializer.onClassLoad before onCreate calls
 * ConfigInitializer.onActivityCreate.
 */
package com.ixlavik.android.impl.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.ixlavik.lib.config.ConfigInitializer;
import com.s1.lib.internal.ConfigStore;

import java.lang.reflect.Field;

public class IxlavikSplashActivity extends Activity {
    static {
        ConfigInitializer.onClassLoad();
    }
    ViewAnimator animator;
    Runnable delayedTask = new SplashDelayTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigInitializer.onActivityCreate();
        ConfigStore settings = ConfigStore.getInstance(IxlavikSplashActivity.this);
        String payment = settings.getString("pay");
        // The "pay" setting value selects the branch, compared ignoring case; any value other than
        // the four listed goes straight to startGameAndFinish.
        if(payment.equalsIgnoreCase("cm")){
            Class<?> clazz;
            try{
                 // Two class names are tried in order; if neither loads, launching fails with a
                 // RuntimeException instead of falling back to the game.
                 clazz = Class.forName("cn.cmgame.billing.ui.GameOpenActivity");
            }catch(Exception ex){
                try{
                    clazz = Class.forName("cn.cmgame.billing.api.GameOpenActivity");
                }catch(ClassNotFoundException e){
                    throw new RuntimeException("cm jar not found");
                }
            }
            // Calling finish() right after the launch keeps the splash off the back stack, so Back
            // does not return to it.
            Intent intent = new Intent(this, clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startNextActivity(intent);
            finish();

        }else if(payment.equalsIgnoreCase("ct")) {
            animator = new ViewAnimator(this);
            setContentView(animator, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            Animation aniIn = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
            Animation aniOut = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
            animator.setInAnimation(aniIn);
            animator.setOutAnimation(aniOut);
            // setAnimateFirstView(true) makes even the single image slide in with aniIn when it is
            // first shown.
            animator.setAnimateFirstView(true);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            animator.addView(image, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));

            // The loader fills the image view and then advances to the game, since this branch never
            // finishes itself.
            new SplashLoader(this, image).start();
        }else if(payment.equalsIgnoreCase("baidu_dk")){
            animator = new ViewAnimator(this);
            setContentView(animator, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            Animation aniIn = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
            Animation aniOut = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
            animator.setInAnimation(aniIn);
            animator.setOutAnimation(aniOut);
            animator.setAnimateFirstView(true);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            animator.addView(image, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));

            new SplashLoader(this, image).start();
        } else if(payment.equalsIgnoreCase("cu")){
            Class<?> clazz;
            try{
                clazz = Class.forName("com.unicom.dcLoader.welcomeview");
            }catch(Exception ex){
                try{
                    clazz = Class.forName("com.unicom.dcLoader.welcomeview");
                }catch(ClassNotFoundException e){
                    throw new RuntimeException("cu jar not found");
                }
            }
            Intent intent = new Intent(this, clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startNextActivity(intent);
            finish();

        }else{
            startGameAndFinish();
        }
    }

    /**
     * Resolves the game's main activity class name from the string resource g_class_name in this
     * package. When getIdentifier returns 0, it falls back to reading the generated R$string field
     * by reflection. Any failure is rethrown as a RuntimeException pointing at
     * res/values/g_strings.xml.
     */
    final void startGameAndFinish() {
        try {
            // 取g_string.class_name
            Resources r = getResources();
            String pkgName = getPackageName();
            int resId = r.getIdentifier("g_class_name", "string", pkgName);
            if (resId == 0) {
                // 资源查找失败时通过反射读取 R$string
                Class<?> sc = Class.forName(pkgName + ".R$string");
                Field resIdField = sc.getField("g_class_name");
                resId = resIdField.getInt(null);
            }
            Intent intent = new Intent();

            // 查询配置的游戏主Activity
            intent.setComponent(new ComponentName(getPackageName(), getString(resId)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startNextActivity(intent);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException("does your package include file res/values/g_strings.xml?");
        }
    }

    /**
     * Copies all extras of the intent that launched the splash onto the outgoing intent, so data
     * passed to the app's entry point still reaches the next activity; a null launch intent and
     * null extras are both skipped.
     */
    private void startNextActivity(Intent intent) {
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Bundle extras = launchIntent.getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        startActivity(intent);
    }
}
