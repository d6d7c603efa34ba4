/*
 * Runs JUpdater's init against real files in a temporary folder and checks the results. The update
 * helper writes the parameter files, traps the exit init makes, and checks that the jnlp, jar and
 * policy files were deleted. Each test then checks what happened to the source and destination
 * files.
 */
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

	/**
	 * Takes Object so the stub handler can pass args[0] straight in; the cast needs a String.
	 */
	private File file(Object name) {
		return new File(dir.getRoot(), (String) name);
	}

	private String text(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()));
	}

	// Plays the host: each parameter names a file of that name holding its name, but for the
	// broken one: left out, or a folder for dstFile.
	private void update(String broken) throws Exception {
		for (String name : new String[] {"srcFile", "dstFile", "jnlpFile", "jarFile", "polFile"}) {
			if (!name.equals(broken)) {
				Files.write(file(name).toPath(), name.getBytes());
			} else if (name.equals("dstFile")) {
				file(name).mkdir();
			}
		}
		JUpdater applet = new JUpdater();
		// Answers every stub call with the path of the file named by its first argument, so
		// getParameter("srcFile") yields the path of the file srcFile.
		applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] {AppletStub.class},
				(proxy, method, args) -> file(args[0]).getPath()));
		// Allows every permission but turns System.exit into a SecurityException, so init's exit
		// ends the call and not the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { throw new SecurityException(); }
		});
		try {
			applet.init();
			fail("init() did not exit");
		} catch (SecurityException exited) {
		} finally {
			// Removed in finally, so a failing test leaves no exit trap behind.
			System.setSecurityManager(null);
		}
		// These must be gone in every case, whichever file was broken.
		for (String name : new String[] {"jnlpFile", "jarFile", "polFile"}) {
			assertFalse(name, file(name).exists());
		}
	}

	@Test
	public void updateCopiesSourceAndDeletesUpdateFiles() throws Exception {
		update(null);
		assertEquals("srcFile", text("dstFile"));
		assertFalse(file("srcFile").exists());
	}

	@Test
	public void missingSourceLeavesDestinationAndDeletesUpdateFiles() throws Exception {
		update("srcFile");
		assertEquals("dstFile", text("dstFile"));
	}

	@Test
	public void failedCopyKeepsSource() throws Exception {
		update("dstFile");
		assertEquals("srcFile", text("srcFile"));
	}
}
