// Stand-in for the B4J runtime (served by no registry): File and its text reader and writer, over java.io.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class File {
	/** An empty dir means that name is a full path. */
	private static java.io.File file(String dir, String name) {
		return dir.isEmpty() ? new java.io.File(name) : new java.io.File(dir, name);
	}

	public String GetFileParent(String path) {
		return new java.io.File(path).getParent();
	}

	public String GetName(String path) {
		return new java.io.File(path).getName();
	}

	public String Combine(String dir, String name) {
		return file(dir, name).getPath();
	}

	public boolean Exists(String dir, String name) {
		return file(dir, name).exists();
	}

	public boolean IsDirectory(String dir, String name) {
		return file(dir, name).isDirectory();
	}

	public InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper in = new InputStreamWrapper();
		in.stream = new FileInputStream(file(dir, name));
		return in;
	}

	public OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.stream = new FileOutputStream(file(dir, name), append);
		return out;
	}

	/**
	 * Only getObject; B4J's InputStream also has Close and ReadBytes.
	 */
	public static class InputStreamWrapper {
		InputStream stream;

		public InputStream getObject() {
			return stream;
		}
	}

	/**
	 * Only getObject; B4J's OutputStream also has Close and WriteBytes.
	 */
	public static class OutputStreamWrapper {
		OutputStream stream;

		public OutputStream getObject() {
			return stream;
		}
	}

	/**
	 * Only ReadList and Close; B4J's TextReader also has ReadLine and ReadAll.
	 */
	public static class TextReaderWrapper {
		private BufferedReader reader;

		public void Initialize(InputStream in) {
			reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		}

		public List ReadList() throws IOException {
			List lines = new List();
			lines.Initialize();
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				lines.Add(line);
			return lines;
		}

		public void Close() throws IOException {
			reader.close();
		}
	}

	/**
	 * Only WriteList, Flush and Close; B4J's TextWriter also has Write and WriteLine.
	 */
	public static class TextWriterWrapper {
		private BufferedWriter writer;

		public void Initialize(OutputStream out) {
			writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		}

		/** Writes each item on a line of its own. */
		public void WriteList(List lines) throws IOException {
			for (int i = 0; i < lines.getSize(); i++) {
				writer.write(String.valueOf(lines.Get(i)));
				writer.write("\n");
			}
		}

		public void Flush() throws IOException {
			writer.flush();
		}

		public void Close() throws IOException {
			writer.close();
		}
	}
}
