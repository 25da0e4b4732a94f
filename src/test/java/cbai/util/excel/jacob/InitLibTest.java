/*
 * Checks that initLib copies a Jacob DLL named jacob-1.20-x64 or -x86 into the given directory and
 * returns it, and that a second call returns the same file without overwriting it.
 */
package cbai.util.excel.jacob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * initLib从类路径拷贝Jacob的DLL
 */
public class InitLibTest {

	@Test
	public void copiesDllOnceAndKeepsExistingFile(@TempDir Path dir) throws Exception {
		File dll = ExcelApplicationJacob.initLib(dir.toFile());
		assertTrue(dll.getName().matches("jacob-1\\.20-x(64|86)\\.dll"));
		// The DLL found on the test class path is expected to be text that contains its own file
		// name.
		assertTrue(new String(Files.readAllBytes(dll.toPath()), StandardCharsets.UTF_8).contains(dll.getName()));

		// Replacing the content with "kept" reveals whether the second call copies the file again.
		Files.write(dll.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		assertEquals(dll, ExcelApplicationJacob.initLib(dir.toFile()));
		assertEquals("kept", new String(Files.readAllBytes(dll.toPath()), StandardCharsets.UTF_8));
	}
}
