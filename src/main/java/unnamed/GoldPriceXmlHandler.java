/*
 * SAX handler that fills one GoldPrice with three prices taken from the attributes of "gold"
 * elements, keyed by their goldtype attribute; other elements, end tags and text are ignored.
 */
package unnamed;

import com.ralsadex.eshow.data.GoldPrice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoldPriceXmlHandler extends DefaultHandler {

 public GoldPrice goldPrice = GoldPrice.newInstance();

 @Override
 public void startDocument() throws SAXException {
  super.startDocument();
 }
 
 @Override
 public void endDocument() throws SAXException {
  super.endDocument();
 }
 
 @Override
 public void startElement(String uri, String localName, String qName,
   Attributes attributes) {
  int price;
  if ("gold".equals(localName)) {
	  String type=attributes.getValue("goldtype");
	  // The price is parsed as a float and truncated, so "456.78" stores 456; values outside 0 to
	  // 999 are stored as 0.
	  price = (int)Float.parseFloat(attributes.getValue("price"));
	  if(type.equals("铂金饰品")){
		  if(price<=999&&price>=0){
			  goldPrice.setbPrice(price);
		  }else{
			  goldPrice.setbPrice(0);
		  }
	  }
	  else if(type.equals("千足金条")){
		  if(price<=999&&price>=0){
			  goldPrice.setqPrice(price);
		  }else{
			  goldPrice.setqPrice(0);
		  }
	  }
	  else if(type.equals("黄金饰品")){
		  if(price<=999&&price>=0){
			  goldPrice.sethPrice(price);
		  }else{
			  goldPrice.sethPrice(0);
		  }
	  }
	  // Every gold element sets the show flag, even when its goldtype matches none of the three
	  // values.
	  goldPrice.setShowFlag(true);
  }
 }
 
 @Override
 public void endElement(String uri, String localName, String qName)
   throws SAXException {
  super.endElement(uri, localName, qName);
 }
 
 @Override
 public void characters(char[] ch, int start, int length)
   throws SAXException {
  super.characters(ch, start, length);
 }
}
