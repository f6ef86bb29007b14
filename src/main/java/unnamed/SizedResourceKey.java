package unnamed;

/**
 * Pairs a Resource with a width and a height, all final and set once in the constructor.
 */
public final class SizedResourceKey  implements FontFamilyXml {
  public final int width;
  public final int height;
  public final Resource resource;

  public SizedResourceKey( Resource resourceToWrap, int widthIn, int heightIn) {
      this.resource = resourceToWrap;
      this.width = widthIn;
      this.height = heightIn;
  }
}
