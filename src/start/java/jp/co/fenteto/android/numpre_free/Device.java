package jp.co.fenteto.android.numpre_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part that Robolectric leaves undone, for the start and the tests: a SurfaceView's
 * surface, GLSurfaceView's render thread and the passing of time.
 */
class Device {
	/**
	 * The bitmap that the launched activity's surface draws into.
	 */
	static Bitmap screen;

	/**
	 * Gives view a surface: its callbacks get a holder whose canvas draws into the returned bitmap
	 * of the view's size.
	 */
	static Bitmap surface(SurfaceView view) {
		int w = view.getWidth(), h = view.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = (SurfaceHolder)Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "lockCanvas": return new Canvas(bitmap);
				case "getSurfaceFrame": return new Rect(0, 0, w, h);
				default: return method.getReturnType() == boolean.class ? false : null;
				}
			});
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
		}
		return bitmap;
	}

	/**
	 * Launches the manifest's MAIN/LAUNCHER activity and gives it its surface.
	 */
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(context.getPackageName());
		String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		screen = surface(find(activity.getWindow().getDecorView(), SurfaceView.class));
		return activity;
	}

	/**
	 * The render thread's start: the renderer of the activity's GLSurfaceView gets its surface
	 * with the view's size.
	 */
	static GLSurfaceView.Renderer glStart(Activity activity, GL11 gl) {
		GLSurfaceView view = find(activity.getWindow().getDecorView(), GLSurfaceView.class);
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		return renderer;
	}

	static void frames(GLSurfaceView.Renderer renderer, GL11 gl, int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(gl);
		}
	}

	static void time(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The first view of type in the tree under view, or null. */
	static <T extends View> T find(View view, Class<T> type) {
		List<T> found = all(view, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every view of type in the tree under view, in drawing order. */
	static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup)view).getChildAt(i), type));
			}
		}
		return found;
	}
}
