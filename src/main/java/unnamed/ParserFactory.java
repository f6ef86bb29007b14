/*
 * Picks a commons-net FTPFileEntryParser for a system type key, optionally with the date formats,
 * language, month names and time zone of an FtpClientConfig, and wraps it in an EntryParser.
 * preParse and readNextEntry pass straight through, while parseEntry copies size, name, raw line
 * and type from each FTPFile into a new FtpFile.
 */
package unnamed;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.DefaultFTPFileEntryParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Makes the parser of directory listings for a server's system type, commons-net's, handing its
 * entries back as FtpFile.
 */
public class ParserFactory {

    public EntryParser createParser(String key, FtpClientConfig config) {
        DefaultFTPFileEntryParserFactory factory = new DefaultFTPFileEntryParserFactory();
        // Without a config the factory uses its own defaults for the key; a key it does not know
        // makes the commons-net factory throw.
        final FTPFileEntryParser parser = config == null ? factory.createFileEntryParser(key)
                : factory.createFileEntryParser(new FTPClientConfig(key, config.defaultDateFormatStr, config.recentDateFormatStr,
                        config.serverLanguageCode, config.shortMonthNames, config.serverTimeZoneId));
        return new EntryParser() {
            public List<String> preParse(List<String> lines) {
                return parser.preParse(lines);
            }

            public FtpFile parseEntry(String entry) {
                FTPFile file = parser.parseFTPEntry(entry);
                // A line the parser cannot read gives null, and the wrapper passes that null on.
                if (file == null) {
                    return null;
                }
                FtpFile ftpFile = new FtpFile();
                ftpFile.size = file.getSize();
                ftpFile.name = file.getName();
                ftpFile.rawListing = file.getRawListing();
                // type keeps commons-net's numbering for file, directory and link.
                ftpFile.type = file.getType();
                return ftpFile;
            }

            public String readNextEntry(BufferedReader reader) throws IOException {
                return parser.readNextEntry(reader);
            }
        };
    }
}
