/*
 * SAX handler that copies a hotel feed into the shared HotelData instance: weather, a featured
 * cheap item, room type labels, and lists of rooms and staff. Each recognised element is read from
 * its attributes alone in startElement; end tags and text content are ignored.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotelXmlHandler extends DefaultHandler {
 public HotelData data = HotelData.getInstance();

 @Override
 public void startDocument() throws SAXException {
  super.startDocument();
  // Clearing at document start makes each parse replace the room and staff lists rather than
  // append to the previous feed's entries.
  data.rooms.clear();
  data.staff.clear();
 }

 @Override
 public void endDocument() throws SAXException {
  super.endDocument();
 }

 @Override
 public void startElement(String uri, String localName, String qName,
   Attributes attributes) {
	int price;
  if ("weather".equals(localName)) {
   try {
    data.weatherInfo = Integer.parseInt(attributes.getValue("info"));
   } catch (NumberFormatException e) {
    e.printStackTrace();
    // A missing or non-numeric info attribute falls back to 1.
    data.weatherInfo = 1;
   }
   data.minTemp = attributes.getValue("min");
   data.maxTemp = attributes.getValue("max");
   data.city = attributes.getValue("city");
  } else if ("cheap".equals(localName)) {
   data.cheapName = attributes.getValue("name");
   data.cheapEnName = attributes.getValue("enname");
   price = 0;
   try {
    price = Integer.parseInt(attributes.getValue("price"));
   } catch (NumberFormatException e) {
    e.printStackTrace();
    price = 0;
   }
   // Prices must be positive: "-5", "0", a missing attribute or a non-numeric value all end up as
   // 0.
   if (price > 0)
    data.cheapPrice = price;
   else
    data.cheapPrice = 0;
  } else if ("hotel".equals(localName)) {
   data.roomType = attributes.getValue("roomtype");
   data.enRoomType = attributes.getValue("enroomtype");
   data.roomPrice = attributes.getValue("roomprice");
   data.enRoomPrice = attributes.getValue("enroomprice");
  } else if ("room".equals(localName)) {
   RoomInfo room = new RoomInfo();
   room.name = attributes.getValue("name");
   room.enName = attributes.getValue("enname");
   price = 0;
   try {
    price = Integer.parseInt(attributes.getValue("price"));
   } catch (NumberFormatException e) {
    e.printStackTrace();
    price = 0;
   }
   if (price > 0)
    room.price = price;
   else
    room.price = 0;
   data.rooms.add(room);
  } else if ("staff".equals(localName)) {
   StaffInfo staffInfo = new StaffInfo();
   staffInfo.position = attributes.getValue("position");
   staffInfo.name = attributes.getValue("name");
   staffInfo.tel = attributes.getValue("tel");
   data.staff.add(staffInfo);
  }
  // Runs after every start tag, recognised or not, so the flag is set as soon as the first element
  // is read.
  HotelData.ready=true;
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
