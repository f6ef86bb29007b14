/*
 * SAX handler that fills one WeatherInfo while a weather XML document is parsed. A city element
 * sets the id and names and empties the forecast list, and each weather element appends one
 * forecast entry. The other overrides only defer to DefaultHandler, so weatherInfo is complete
 * once parsing ends.
 */
package unnamed;

import com.ralsadex.eshow.data.WeatherInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @classnamme:WeatherInfoXmlHandler 
 * @description:This is class is used to get weather from weather xml.
 */
public class WeatherInfoXmlHandler extends DefaultHandler {

	public WeatherInfo weatherInfo;
	public WeatherInfoXmlHandler() {
		this.weatherInfo = WeatherInfo.newInstance();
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
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		// Matching uses localName, which SAX leaves empty unless the parser processes namespaces.
		if (localName.equalsIgnoreCase("city")) {
			// code, city name, english city name
			weatherInfo.setId(attributes.getValue("id"));
			weatherInfo.setAddress(attributes.getValue("name"));
			weatherInfo.setEnglisAddress(attributes.getValue("name_en"));
			// A second city element discards the forecasts gathered under the previous one.
			weatherInfo.getInfos().clear();
		} else if (localName.equalsIgnoreCase("weather")) {
			WeatherInfo.Info info = weatherInfo.new Info();
			// A numeric min or max gets "℃" appended, so "12" becomes "12℃". Text such as "--", or
			// a missing attribute, stays as read because the parse failure is swallowed.
			String min = attributes.getValue("min");
			try {
				Integer.parseInt(min);
				min = min + "℃";
			} catch (Exception e) {
			}
			String max = attributes.getValue("max");
			try {
				Integer.parseInt(max);
				max = max + "℃";
			} catch (Exception e) {
			}
			info.setMinTemperature(min);
			info.setMaxTemperature(max);
			info.setDate(attributes.getValue("date"));
			// daynum has no such guard: a missing or non-numeric value throws
			// NumberFormatException out of startElement and stops parsing.
			info.setDayNum(Integer.parseInt(attributes.getValue("daynum")));
			info.setType(attributes.getValue("type"));
			weatherInfo.getInfos().add(info);
		}
	}

}
