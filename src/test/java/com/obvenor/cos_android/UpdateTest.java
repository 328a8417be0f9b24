/*
 * Robolectric tests of the game's update flow. UnityCallJava.UpdateClient offers a version in an
 * alert dialog, and pressing the dialog's positive button downloads the package from a local HTTP
 * server into dir, then starts an install intent. servePkg starts that server and records each
 * request's Range header in range; the flags notFound and wholeOfUnknownLength steer its answers.
 * stopPkgServer stops the last server started after each test. nextDialog and press step through
 * the dialogs in order, and assertInstalled waits for the install intent and checks that the saved
 * file holds exactly pkg.
 */
package com.obvenor.cos_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obvenor.activity.GameTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends GameTestBase {
	/**
	 * Once servePkg fills it, this is half ones and half zeros, so a file built from the wrong
	 * bytes fails the byte-for-byte check in assertInstalled.
	 */
	private final byte[] pkg = new byte[300000];
	private final File dir = new File(Environment.getExternalStorageDirectory(), "gdhy_updatepkg_play800android");
	private HttpServer pkgServer;
	private String range;
	private boolean notFound;// answers 404 with a page
	private boolean wholeOfUnknownLength;// ignores Range and sends the whole pkg without a length

	// serves pkg at /game.pkg, from the byte a Range header asks for
	private void servePkg(int port) throws IOException {
		Arrays.fill(pkg, 0, 150000, (byte) 1);
		// Port 0 lets the system choose a free port. A given port lets a restarted server answer
		// the URL that an earlier dialog already holds.
		pkgServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pkgServer.createContext("/game.pkg", exchange -> {
			range = exchange.getRequestHeaders().getFirst("Range");
			if (notFound) {
				byte[] page = "<html>Not found</html>".getBytes();
				exchange.sendResponseHeaders(404, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
				return;
			}
			// Takes the digits of an open range, so "bytes=100000-" gives 100000 and the answer is
			// the last 200000 bytes.
			int from = range == null || wholeOfUnknownLength ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length.
			exchange.sendResponseHeaders(from == 0 ? 200 : 206, wholeOfUnknownLength ? 0 : pkg.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(pkg, from, pkg.length - from);
			}
		});
		pkgServer.start();
	}

	@After
	public void stopPkgServer() {
		pkgServer.stop(0);
	}

	// waits for an alert dialog after previous (not the progress dialog), and checks its title
	private static AlertDialog nextDialog(AlertDialog previous, String title) {
		// ProgressDialog is an AlertDialog, so the download's progress dialog can be the latest
		// one; it is passed over here.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertInstalled(File file) throws IOException {
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void updateContinuesThePartialPackageAndInstallsIt() throws IOException {
		servePkg(0);
		dir.mkdirs();
		File old = new File(dir, "1.1.0.pkg");
		Files.write(old.toPath(), new byte[] {1});
		File file = new File(dir, "1.2.0.pkg");
		Files.write(file.toPath(), Arrays.copyOf(pkg, 100000));

		UnityCallJava.UpdateClient("1.2.0", "New heroes", "http://127.0.0.1:" + pkgServer.getAddress().getPort() + "/game.pkg");
		AlertDialog dialog = nextDialog(null, DefineWords.UP_UP_TITLE);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.2.0") && message.contains("New heroes"));
		press(dialog);

		assertFalse(old.exists());
		assertInstalled(file);
		// The download resumed from the length already saved.
		assertEquals("bytes=100000-", range);
	}

	@Test
	public void aFailedDownloadOffersARetry() throws IOException {
		servePkg(0);
		int port = pkgServer.getAddress().getPort();
		// With the server stopped, the first download fails on a refused connection; the port is
		// kept for the retry.
		pkgServer.stop(0);
		new File(dir, "2.0.0.pkg").delete();

		UnityCallJava.UpdateClient("2.0.0", "", "http://127.0.0.1:" + port + "/game.pkg");
		AlertDialog update = nextDialog(null, DefineWords.UP_UP_TITLE);
		press(update);
		AlertDialog retry = nextDialog(update, DefineWords.UP_DOWN_FAIL_TITLE);
		assertEquals(DefineWords.UP_DOWN_FAIL_CONTENT, shadowOf(retry).getMessage().toString());
		assertEquals(DefineWords.UP_DOWN_FAIL_BUT_OK, retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// an error page is not saved; an answer of the whole package, of unknown length, replaces the part saved
		File file = new File(dir, "2.0.0.pkg");
		Files.write(file.toPath(), Arrays.copyOf(pkg, 100000));
		notFound = true;
		// Restarts on the same port, so the retry reaches it through the URL already given.
		servePkg(port);
		press(retry);
		retry = nextDialog(retry, DefineWords.UP_DOWN_FAIL_TITLE);
		// The 404 page left the saved part as it was.
		assertEquals(100000, file.length());

		notFound = false;
		wholeOfUnknownLength = true;
		press(retry);
		// The whole package, sent with status 200, must replace the 100000 bytes saved rather than
		// follow them.
		assertInstalled(file);
	}
}
