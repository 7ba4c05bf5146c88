// Stand-in for the device's OpenGL ES renderer, used only by the start and the tests: a GL11
// that hands out fresh non-zero texture names and accepts every other call, drawing nothing.
package jp.co.fenteto.android.numpre_free;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

class StandInGL {
	private static int nextName = 1;

	static GL11 create() {
		return (GL11)Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
					for (int i = 0; i < (Integer)args[0]; i++) {
						((int[])args[1])[(Integer)args[2] + i] = nextName++;
					}
				}
				Class<?> type = method.getReturnType();
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			});
	}
}
