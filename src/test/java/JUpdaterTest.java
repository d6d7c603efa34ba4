import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JUpdaterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File file(Object name) {
		return new File(dir.getRoot(), (String) name);
	}

	// Plays the host: each parameter names a file of that name; returns the destination's text.
	private String update(boolean withSource) throws Exception {
		for (String name : new String[] {"srcFile", "dstFile", "jnlpFile", "jarFile", "polFile"}) {
			if (withSource || !name.equals("srcFile")) {
				Files.write(file(name).toPath(), name.getBytes());
			}
		}
		JUpdater applet = new JUpdater();
		applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] {AppletStub.class},
				(proxy, method, args) -> file(args[0]).getPath()));
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { throw new SecurityException(); }
		});
		try {
			applet.init();
			fail("init() did not exit");
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(null);
		}
		for (String name : new String[] {"srcFile", "jnlpFile", "jarFile", "polFile"}) {
			assertFalse(name, file(name).exists());
		}
		return new String(Files.readAllBytes(file("dstFile").toPath()));
	}

	@Test
	public void updateCopiesSourceAndDeletesUpdateFiles() throws Exception {
		assertEquals("srcFile", update(true));
	}

	@Test
	public void missingSourceLeavesDestinationAndDeletesUpdateFiles() throws Exception {
		assertEquals("dstFile", update(false));
	}
}
