package com.norroren.valorandvictory;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

import java.lang.reflect.Proxy;

/**
 * Starts libGDX once per test run without a window. GL calls go to a do-nothing GL, so textures,
 * stages and fonts can be built; nothing is drawn.
 */
public final class HeadlessGdx {

	private HeadlessGdx() {
	}

	public static synchronized void start() {
		if (Gdx.app != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		GL30 gl = (GL30) Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(), new Class<?>[] {GL30.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return method.getName().startsWith("glGen") || method.getName().startsWith("glCreate") ? 1 : 0;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
		Gdx.gl = Gdx.gl20 = (GL20) gl;
		Gdx.gl30 = gl;
	}
}
