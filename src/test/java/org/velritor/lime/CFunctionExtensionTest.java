/*
 * Calls the native helpers as Haxe would and checks what each leaves behind: the latest toast, a
 * log line with a file's length or with the FileNotFoundException of a missing path, and the key
 * hash of the package signature that HostTest sets.
 */
package org.velritor.lime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CFunctionExtensionTest extends HostTest
{
	@Test
	public void nativeMessageShowsAToast ()
	{
		CFunctionExtension.nativeMessage("Well done");
		// Idles the main looper first, so a toast posted there is shown before it is read.
		calls();
		assertEquals("Well done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getFilePathLogsTheLengthOrTheError () throws Exception
	{
		File file = new File(m_Host.getFilesDir(), "save.dat");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[42]);
		}
		CFunctionExtension.getFilePath(file.getPath());
		assertTrue(logged("NativeFunctions", "length: 42"));

		CFunctionExtension.getFilePath(file.getPath() + ".missing");
		assertTrue(logged("NAtiveFunction", "FileNotFoundException"));
	}

	@Test
	public void printHashKeyLogsTheKeyHashOfTheAppsSignature ()
	{
		CFunctionExtension.printHashKey();
		assertTrue(logged("KeyHash:", KEY_HASH));
	}
}
