/*
 * SAX handler that does its work in startElement only: each gold element's price attribute is cut
 * to an int and stored in one of three GoldPrice slots, chosen by comparing its goldtype attribute
 * with three fixed strings; a caller runs a parse and then reads goldPrice.
 */
package unnamed;

import com.ralsadex.eshow.data.GoldPrice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills goldPrice from the attributes of gold elements. The other callbacks only defer to DefaultHandler.
 */
public class GoldPriceParser extends DefaultHandler{
	public GoldPrice goldPrice;
	public GoldPriceParser()
	{
		goldPrice=GoldPrice.newInstance();
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if("gold".equals(localName))
		{
			String goldType=attributes.getValue("goldtype");
			// Float.parseFloat throws NullPointerException when price is absent and
			// NumberFormatException when it is not numeric; the cast drops the fraction, so 12.9
			// becomes 12.
			float fPrice=Float.parseFloat(attributes.getValue("price"));
            int price=(int)fPrice;
			if(goldType.equals("\u94c2\u91d1\u9970\u54c1"))
			{
				// Prices outside 0..999 are stored as 0, so 1250 gives 0 while 999 is kept.
				if(price<=999&&price>=0)
				goldPrice.setbPrice(price);
				else
					goldPrice.setbPrice(0);
			}else if(goldType.equals("\u5343\u8db3\u91d1\u6761"))
			{
				if(price<=999&&price>=0)
				goldPrice.setqPrice(price);
				else
					goldPrice.setqPrice(0);
			}else if(goldType.equals("\u9ec4\u91d1\u9970\u54c1"))
			{
				if(price<=999&&price>=0)
				goldPrice.sethPrice(price);
				else
					goldPrice.sethPrice(0);
			}
             // The show flag is set for every gold element, even one whose goldtype matches none
             // of the three strings.
             goldPrice.setShowFlag(true);
		}
	}
}
