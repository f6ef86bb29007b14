package unnamed;

import com.ralsadex.eshow.data.NewGoldPrice;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the new gold price file, as NewGoldPrice.save writes it, into the NewGoldPrice list.
 */
public class NewGoldPriceXmlHandler extends DefaultHandler {
    public NewGoldPrice goldPrice = NewGoldPrice.newInstance();

    @Override
    public void startDocument() {
        // Clears the list at the start of each parse, so no entry of an earlier file is kept.
        goldPrice.removeall();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Compares localName, which SAX fills only when the parser is namespace aware; any other
        // element is skipped.
        if ("gold".equals(localName)) {
            // A missing attribute arrives as null and is stored as given.
            goldPrice.setListData(-1, attributes.getValue("goldtitle"), attributes.getValue("value"));
            goldPrice.setShowFlag(true);
        }
    }
}
