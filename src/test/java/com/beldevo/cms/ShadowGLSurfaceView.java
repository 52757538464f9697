package com.beldevo.cms;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Test host stand-in for GLSurfaceView's GL thread, which Robolectric does not run. setRenderer
 * starts a thread that calls the renderer's onSurfaceCreated once, then onDrawFrame for each
 * requestRender. The thread ends when the view is detached or its activity finishes. There is no
 * GL here, so onSurfaceChanged is never called and nothing is drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private final Semaphore frames = new Semaphore(0);
	private volatile boolean detached;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		Thread glThread = new Thread(() -> {
			renderer.onSurfaceCreated(null, null);
			try {
				// Polls every 50 ms, so the thread notices a detach or a finishing activity even
				// when no frame is asked for.
				while (!detached && !(view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing())) {
					if (frames.tryAcquire(50, TimeUnit.MILLISECONDS)) {
						renderer.onDrawFrame(null);
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, "GL stand-in");
		// A daemon, so a thread still running does not keep the test JVM alive.
		glThread.setDaemon(true);
		glThread.start();
	}

	/**
	 * Render mode is ignored: frames come only from requestRender.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
		// One permit per request, so N requests draw N frames even if they pile up.
		frames.release();
	}

	@Implementation
	protected void onDetachedFromWindow() {
		detached = true;
		// Calls GLSurfaceView's own onDetachedFromWindow, so the view still does its usual detach.
		reflector(GLSurfaceViewReflector.class, view).onDetachedFromWindow();
	}

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
