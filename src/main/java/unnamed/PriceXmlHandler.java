/*
 * Fills the shared ClothesPrice singleton from a price XML document as a SAX parser reports each
 * element. A "price" element appends one PriceItem with its id and its old and new price strings.
 * A "layout" element sets the link, the main location and the show flag. "oldprice" and "newprice"
 * elements set where each price is placed. startDocument empties items left from a previous parse,
 * so each parse starts from an empty list while other fields keep earlier values until
 * overwritten.
 */
package unnamed;

import com.ralsadex.eshow.data.ClothesPrice;
import com.ralsadex.eshow.data.Location;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PriceXmlHandler extends DefaultHandler {

    /**
     * Singleton shared with any other code that reads ClothesPrice, so every parse writes into the
     * same object.
     */
    public ClothesPrice priceData = ClothesPrice.getInstance();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }
    
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Swaps in a fresh list only when old items exist; a second parse of a three-item file
        // therefore ends with three items, not six.
        if(priceData.getItems().size() != 0){
            priceData.setItems(new ArrayList<ClothesPrice.PriceItem>());
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Matches on localName, which SAX fills only when the parser does namespace processing;
        // all other elements and their text are ignored.
        if("price".equals(localName)){
            // PriceItem is an inner class, so it is created through the owning singleton instance.
            ClothesPrice.PriceItem item = priceData.new PriceItem();
            // Integer.parseInt throws NumberFormatException when db_id is absent (null) or not a
            // whole number, which aborts this element.
            int id = Integer.parseInt(attributes.getValue("db_id"));
            item.setDb_id(id);
            item.setNewprice(attributes.getValue("newprice"));
            item.setOldprice(attributes.getValue("oldprice"));
            priceData.getItems().add(item);
        }else if("layout".equals(localName)){
            priceData.setHref(attributes.getValue("href"));
            // Unlike y, width and height, x is trimmed and parsed here, so a missing x throws
            // NullPointerException.
            String vx = attributes.getValue("x").trim();
            int x = Integer.parseInt(vx);
            int y = LogUtil.getIntAttribute(attributes, "y");
            int width = LogUtil.getIntAttribute(attributes, "width");
            int height = LogUtil.getIntAttribute(attributes, "height");
            priceData.setLoc(new Location(width, height, x, y));
            // Only a layout element turns the flag on; nothing in this handler turns it off.
            priceData.setShowFlag(true);
        }else if("oldprice".equals(localName)){
            int x = LogUtil.getIntAttribute(attributes, "x");
            int y = LogUtil.getIntAttribute(attributes, "y");
            int width = LogUtil.getIntAttribute(attributes, "width");
            int height = LogUtil.getIntAttribute(attributes, "height");
            priceData.setOldPriceLoc(new Location(width, height, x, y));
        }else if("newprice".equals(localName)){
            int x = LogUtil.getIntAttribute(attributes, "x");
            int y = LogUtil.getIntAttribute(attributes, "y");
            int width = LogUtil.getIntAttribute(attributes, "width");
            int height = LogUtil.getIntAttribute(attributes, "height");
            priceData.setNewPriceLoc(new Location(width, height, x, y));
        }
    }
}
