/*
 * Stand-in for the Cocos2d-x engine's GL view: no renderer (the engine draws natively); it keeps
 * the keyboard settings that the platform layer hands the engine.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public int keyBoardInputType;
    public int keyBoardImeOptions;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }
}
