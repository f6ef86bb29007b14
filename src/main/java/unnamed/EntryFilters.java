package unnamed;

public class EntryFilters {
	
	/**
	 * Accepts any Item that is not null.
	 */
	public static final EntryFilter NON_NULL = new EntryFilter() {
		@Override
		public boolean apply(FtpFile input) {
			return input != null;
		}
	};

}
