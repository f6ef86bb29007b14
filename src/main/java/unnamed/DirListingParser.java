package unnamed;

import java.text.ParseException;

/**
 * Parses OS/2 style directory listing lines.
 */
public class DirListingParser extends RegexParser {

  /**
   * @param locale Symbol used to pass the format data.
   */
  public DirListingParser(LocaleSymbols locale) {
    // 1 Size
    // 2 Type & Attr
    // 3 Type & Attr
    // 4 Date
    // 5 Time
    // 6 File name
    super("\\s*([0-9]+)\\s*(\\s+|[A-Z]+)\\s*(DIR|\\s+)\\s*(\\S+)\\s+(\\S+)\\s+(\\S.*)");
    setLocale(locale);
  }

@Override
  public GameBoard parse(String line) {
    GameBoard next = new GameBoard();
    // A line that does not match the pattern returns null.
    if (matches(line)) {
      final String size = group(1);
      final String grp2 = group(2);
      final String grp3 = group(3);
      final String datestr = group(4) + " " + group(5);
      final String name = group(6);
      // A date that fails to parse is ignored and the line still produces a result.
      try {
        super.parseDate(datestr);
      } catch (ParseException e) {
      }
      // "DIR" in either type column sets size to 1, otherwise 0.
      if (grp3.trim().equals("DIR") || grp2.trim().equals("DIR")) {
        next.size = 1;
      } else {
        next.size = 0;
      }
      // Digits only, but a value beyond long range throws NumberFormatException.
      next.stamp = Long.parseLong(size.trim());
      next.note = name.trim();
    } else {
      return null;
    }
    return next;
  }

  @Override
  public LocaleSymbols getFormat() {
    return new LocaleSymbols("OS/2", "MM-dd-yy HH:mm", null, null, null, null);
  }

}
