/*
 * Checks two helpers of utils: _getfields, which cuts fields out of a delimited string, and
 * _getfilename, which picks a numbered file name not yet present in a folder.
 */
package com.cydatix.OutputViews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class utilsTest {
	@Test
	void getFieldsGivesTheFieldsWithoutDelimiters() throws Exception {
		// Arguments are text, delimiter, first field and field count, and several fields are
		// joined by the delimiter.
		assertEquals("b", utils._getfields("a,b,c", ",", 1, 1));
		assertEquals("a,b", utils._getfields("a,b,c", ",", 0, 2));
		assertEquals("c", utils._getfields("a,b,c", ",", 2, 1));
		// "-1" when the range runs past the last field. "abc" has one field, so (0, 2) and (1, 1)
		// both fail.
		assertEquals("-1", utils._getfields("a,b,c", ",", 5, 1));
		assertEquals("-1", utils._getfields("abc", ",", 0, 2));
		assertEquals("-1", utils._getfields("abc", ",", 1, 1));
	}

	@Test
	void getFileNameGivesTheFirstFreeNumberedName(@TempDir Path dir) throws Exception {
		assertEquals("Main001.b4a", utils._getfilename(dir.toString(), "Main.b4a"));
		Files.createFile(dir.resolve("Main001.b4a"));
		Files.createFile(dir.resolve("Main002.b4a"));
		// Numbers start at 001 and skip names already taken.
		assertEquals("Main003.b4a", utils._getfilename(dir.toString(), "Main.b4a"));
	}
}
