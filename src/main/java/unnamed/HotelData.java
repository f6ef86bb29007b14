/*
 * Holds the hotel display data (weather, a promoted "cheap" entry, room type and price, a room
 * list and a staff list) as a process-wide singleton and moves it to and from an XML file. load
 * builds a fresh object from the file through HotelXmlHandler and returns the handler's result; it
 * does not touch the static instance. save instead reads only the static instance, so callers must
 * fill or assign instance before saving. save edits an existing file in place: it parses it as a
 * DOM, overwrites attributes, matches the number of room elements to the room list, and writes the
 * tree back to the same path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HotelData {

	public static boolean ready;
	public static HotelData instance;

	public int weatherInfo;
	public String minTemp;
	public String maxTemp;
	public String city;
	public String cheapName;
	public String cheapEnName;
	public int cheapPrice;
	public String roomType;
	public String enRoomType;
	public String roomPrice;
	public String enRoomPrice;

	public ArrayList<RoomInfo> rooms;
	public ArrayList<StaffInfo> staff;

	public static boolean isReady() {
		return ready;
	}

	/**
	 * Creates an empty object on the first call; later calls return that same object, including
	 * one assigned directly to instance.
	 */
	public static HotelData getInstance() {
		if (instance == null) {
			instance = new HotelData();
		}
		return instance;
	}
		
	
	public String getEnRoomPrice() {
		return enRoomPrice;
	}

	public String getEnRoomType() {
		return enRoomType;
	}

	public String getCheapEnName() {
		return cheapEnName;
	}

	public ArrayList<RoomInfo> getRooms() {	
		return rooms;
	}
	
	public ArrayList<StaffInfo> getStaff() {
		return staff;
	}	

	public String getRoomPrice() {
		return roomPrice;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getCheapName() {
		return cheapName;
	}

	public int getCheapPrice() {
		return cheapPrice;
	}

	public int getWeatherInfo() {
		return weatherInfo;
	}

	public String getCity() {
		return city;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public String getMinTemp() {
		return minTemp;
	}

	/**
	 * Both lists start empty, so a freshly built object never returns null from getRooms or
	 * getStaff.
	 */
	public HotelData() {
		rooms = new ArrayList<RoomInfo>();
		staff = new ArrayList<StaffInfo>();

	}	

	/**
	 * Returns null when the file does not exist or when parsing throws; the exception is only
	 * printed.
	 */
	public static HotelData load(String path) {

		FileInputStream inputStream = null;
		try {
			File configFile = new File(path);
			if (!configFile.exists()) {
				return null;
			}

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			HotelXmlHandler handler = new HotelXmlHandler();
			xmlReader.setContentHandler(handler);
			inputStream = new FileInputStream(path);
			xmlReader.parse(new InputSource(inputStream));
			// The handler fills its own data object while parsing, and that object is what is
			// returned.
			return handler.data;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released on both the success and the failure
			// paths.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * The file at path must already hold the XML structure, because only existing weather, cheap,
	 * hotel and staff elements are edited and none of them are created.
	 */
	public static void save(String path) {
		InputStream inputStream = null;

		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			inputStream = new FileInputStream(path);
			Document document = builder.parse(inputStream);
			// Every matching element gets the same values, so several weather elements would all
			// end up identical.
			NodeList weather = document.getElementsByTagName("weather");

			for (int i = 0; i < weather.getLength(); i++) {
				Element element = (Element) weather.item(i);
				AppLog.logDebug("Hotel", "-----save-------->hotel.getWeather()"+instance.getWeatherInfo());
				// The int is turned into an attribute string by concatenating it with an empty
				// string.
				element.setAttribute("info", instance.getWeatherInfo()+"");
				element.setAttribute("min", instance.getMinTemp());
				element.setAttribute("max", instance.getMaxTemp());
				element.setAttribute("city", instance.getCity());
			}
			
			NodeList cheap = document.getElementsByTagName("cheap");
			for (int i = 0; i < cheap.getLength(); i++) {
				Element element = (Element) cheap.item(i);
				element.setAttribute("name", instance.getCheapName());
				element.setAttribute("enname", instance.getCheapEnName());
				element.setAttribute("price", instance.getCheapPrice() + "");
			}

			NodeList hotel = document.getElementsByTagName("hotel");
			for (int i = 0; i < hotel.getLength(); i++) {
				Element element = (Element) hotel.item(i);
				element.setAttribute("roomtype", instance.getRoomType());
				element.setAttribute("enroomtype", instance.getEnRoomType());
				element.setAttribute("roomprice", instance.getRoomPrice());
				element.setAttribute("enroomprice", instance.getEnRoomPrice());
			}

			// Reconciles room elements with the room list over max(old, new) indices: with 3
			// elements and 5 rooms, i 0..2 update elements and i 3..4 append new ones; with 5
			// elements and 2 rooms, i 0..1 update and i 2..4 remove the extras.
			NodeList roomlist = document.getElementsByTagName("room");
			int oldLength = roomlist.getLength(); 
			int newLength = 0; 
			// A null or empty room list gives newLength 0, so every existing room element is
			// removed.
			if (instance.getRooms() != null
					&& instance.getRooms().size() > 0) {
				newLength = instance.getRooms().size();
			}
			AppLog.logDebug("Hotel", "--------------->oldLength = "+oldLength);
			AppLog.logDebug("Hotel", "--------------->newLength = "+newLength);
			int length = (oldLength < newLength) ? newLength : oldLength;
			AppLog.logDebug("Hotel", "--------------->length = "+length);
			for (int i = 0; i < length; i++) {
				Element room = (Element) roomlist.item(i);
				if (i < oldLength && i < newLength) {
					AppLog.logDebug("Hotel", "--------------->修改记录");
					room.setAttribute("name",instance.getRooms().get(i).getName());
					room.setAttribute("enname",instance.getRooms().get(i).getEnName());
					room.setAttribute("price",instance.getRooms().get(i).getPrice()+"");
				}
				else if(i >= oldLength && i < newLength){
					AppLog.logDebug("Hotel", "--------------->需要添加新纪录"+i);
					Element newRoom = document.createElement("room");
					newRoom.setAttribute("name",instance.getRooms().get(i).getName());
					newRoom.setAttribute("enname",instance.getRooms().get(i).getEnName());
					newRoom.setAttribute("price",instance.getRooms().get(i).getPrice()+"");
					// New rooms always go under the first hotel element, whatever the parent of
					// the existing rooms.
					document.getElementsByTagName("hotel").item(0).appendChild(newRoom);
				}
				else if(i >= newLength && i < oldLength){
					AppLog.logDebug("Hotel", "--------------->删除多余的记录"+i);
					// The list is live: each removal moves the next extra room to newLength.
					roomlist.item(newLength).getParentNode().removeChild(roomlist.item(newLength));
				}
			}			
		
			// The element count drives this loop, so the staff list must hold at least as many
			// entries as there are staff elements; entry i overwrites element i and no elements
			// are added or removed.
			NodeList staffs = document.getElementsByTagName("staff");
			
			for(int i = 0; i < staffs.getLength(); i++){
				AppLog.logDebug("Hotel", "------staff--------->修改记录");
				Element staffElement = (Element) staffs.item(i);
				staffElement.setAttribute("position", instance.getStaff().get(i).getPosition());
				staffElement.setAttribute("name", instance.getStaff().get(i).getName());
				staffElement.setAttribute("tel", instance.getStaff().get(i).getTel());
			}
			

			// Serializes the edited tree over the same file it was read from.
			TransformerFactory tf = TransformerFactory.newInstance();
			try {
				Transformer transformer = tf.newTransformer();
				DOMSource source = new DOMSource(document);
				FileOutputStream fos = new FileOutputStream(path);
				transformer.transform(source, new StreamResult(fos));
				fos.flush();
				// Forces the written bytes to storage before the stream is closed.
				fos.getFD().sync();
				fos.close();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}	
}
