package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity (not rebuilt): init() puts the view from onCreateView() on
 * screen. The game itself runs in the native library, which is not part of this project.
 */
public abstract class Cocos2dxActivity extends Activity {
	public void init() {
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
