package unnamed;

public class ChainedResolver extends FileResolver {
  public final LineParser[] resolvers;
  public LineParser lastResolved;

  public ChainedResolver(LineParser[] resolvers) {
    this.lastResolved = null;
    this.resolvers = resolvers;
  }

  @Override
  public GameBoard resolve(String basename) {
    GameBoard result;
    // Parsers are tried in array order until one succeeds. After that only that parser is asked,
    // and its null is returned without trying the others.
    if(this.lastResolved == null) {
      for(int i = 0; i < this.resolvers.length; ++i) {
        LineParser r = this.resolvers[i];
        result = r.parseEntry(basename);
        if(result != null) {
          this.lastResolved = r;
          return result;
        }
      }

      return null;
    } else {
      result = this.lastResolved.parseEntry(basename);
      if(result != null) {
        return result;
      } else {
        return null;
      }
    }
  }
}
