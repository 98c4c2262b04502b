/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which no registry serves: a
 * plain Activity with no GL view; runOnGLThread runs the task at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	/**
	 * Cocos2d-x queues the task to its GL thread instead.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
