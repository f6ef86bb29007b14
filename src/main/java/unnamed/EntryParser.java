/*
 * Interface for directory-listing parsers: lines can be preprocessed as a list, read one entry at
 * a time from a reader, and mapped to an FtpFile.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * 一个提供了行解析方法的接口。
 */
public interface EntryParser
{
	public abstract List<String> preParse(List<String> lines);
	public abstract FtpFile parseEntry(String entry);
	public abstract String readNextEntry(BufferedReader reader) throws IOException;
}
