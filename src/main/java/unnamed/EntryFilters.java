package unnamed;

public class EntryFilters {
	
	/**
	 * Accepts any Item that is not null.
	 */
	public static final Predicate NON_NULL = new Predicate() {
		@Override
		public boolean apply(FtpFile input) {
			return input != null;
		}
	};

}
