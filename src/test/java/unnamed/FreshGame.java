package unnamed;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test method against a MIDlet started afresh in its own class loader, with all static
 * state new, as a phone does on each launch. The game is started as the host does it:
 * MicroEmulator's Headless with an in-memory record store. The test class itself is loaded by the
 * MIDlet's class loader, so it sees the running game.
 */
public class FreshGame extends BlockJUnit4ClassRunner {
	public FreshGame(Class<?> c) throws InitializationError {
		super(c);
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object test) {
		return new Statement() {
			public void evaluate() throws Throwable {
				ClassLoader isolated = isolatedLoader();
				Thread.currentThread().setContextClassLoader(isolated);
				ClassLoader loader = (ClassLoader) isolated.loadClass("unnamed.Play").getMethod("start").invoke(null);
				Class<?> c = loader.loadClass(getTestClass().getName());
				try {
					c.getMethod(method.getName()).invoke(c.newInstance());
				} catch (InvocationTargetException e) {
					throw e.getCause();
				} finally {
					loader.loadClass("unnamed.GameControl").getField("s_isRunning").setBoolean(null, false);
				}
			}
		};
	}

	private static ClassLoader isolatedLoader() throws Exception {
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		java.util.List<URL> urls = new java.util.ArrayList<URL>();
		while (st.hasMoreTokens())
			urls.add(new File(st.nextToken()).toURI().toURL());
		final ClassLoader parent = FreshGame.class.getClassLoader();
		return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.startsWith("org.junit.") || name.startsWith("junit.") || name.startsWith("org.hamcrest."))
					return parent.loadClass(name);
				return super.loadClass(name, resolve);
			}
		};
	}
}
