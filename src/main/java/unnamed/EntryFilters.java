package unnamed;

public class EntryFilters {
	
	/**
	 * Accepts any FtpFile that is not null.
	 */
	public static final EntryFilter NON_NULL = new EntryFilter() {
		@Override
		public boolean accept(FtpFile input) {
			// Only null is rejected; an entry with a null name or rawListing still passes.
			return input != null;
		}
	};

}
