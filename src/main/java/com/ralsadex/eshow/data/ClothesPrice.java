/*
 * Holds price display data in one shared instance that getInstance creates lazily. save merges
 * that instance's items into the XML file at path and rewrites it. Each item updates the newprice
 * of the price element with a matching db_id attribute, or appends a new price element to the
 * first response element. Parse, I/O and transform failures are printed and swallowed, which
 * leaves the file as it was if the failure happens before writing begins.
 */
package com.ralsadex.eshow.data;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ClothesPrice {
	public static ClothesPrice price = null;
	public List<ClothesPrice.PriceItem> items = new ArrayList<>();
	public String href;
	public Location loc;
	public Location newPriceLoc;
	public Location oldPriceLoc;
	public boolean showFlag = false;

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static ClothesPrice getInstance() {
		if (price == null) {
			price = new ClothesPrice();
		}

		return price;
	}

	public static void save(String path) {
		DocumentBuilder builder = null;
		InputStream is = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			is = new FileInputStream(path);
			Document doc = builder.parse(is);
			// The first response element is the parent for every appended price element.
			Element root = (Element) doc.getElementsByTagName("response").item(0);
			// getElementsByTagName returns a live list, so elements appended during the loop
			// become visible to later items. Two items with the same db_id therefore append only
			// one element.
			NodeList listPrice = doc.getElementsByTagName("price");
			if (price.getItems() != null && price.getItems().size() > 0) {
				for (int i = 0; i < price.getItems().size(); ++i) {
					ClothesPrice.PriceItem item = price.getItems().get(i);

					int j;
					for (j = 0; j < listPrice.getLength(); ++j) {
						Element priceEle = (Element) listPrice.item(j);
						// The match compares attribute text with the decimal form of db_id, so 42
						// matches db_id="42" but not "042".
						if (priceEle.getAttribute("db_id").equals(String.valueOf(item.db_id))) {
							// An existing element gets only its newprice updated, and its oldprice
							// attribute is left as it was.
							priceEle.setAttribute("newprice", item.getNewprice());
							break;
						}
					}

					// j reaches the list length only when no break occurred, meaning no element
					// matched.
					if (j >= listPrice.getLength()) {
						Element priceEleNew = doc.createElement("price");
						priceEleNew.setAttribute("newprice", item.getNewprice());
						priceEleNew.setAttribute("oldprice", item.getOldprice());
						priceEleNew.setAttribute("db_id", "" + item.getDb_id());
						root.appendChild(priceEleNew);
					}
				}
			}

			TransformerFactory tf = TransformerFactory.newInstance();

			try {
				Transformer transformer = tf.newTransformer();
				DOMSource source = new DOMSource(doc);
				// The file being parsed is overwritten in place. try-with-resources closes the
				// output even if the transform throws.
				try (FileOutputStream ous = new FileOutputStream(path)) {
					StreamResult result = new StreamResult(ous);
					transformer.transform(source, result);
				}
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
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public String getHref() {
		return this.href;
	}

	public List<ClothesPrice.PriceItem> getItems() {
		return this.items;
	}

	public Location getLoc() {
		return this.loc;
	}

	public Location getNewPriceLoc() {
		return this.newPriceLoc;
	}

	public Location getOldPriceLoc() {
		return this.oldPriceLoc;
	}

	/**
	 * Searches the shared instance's list and returns the first item with this id. It returns null
	 * when there is no match or the list is null or empty.
	 */
	public ClothesPrice.PriceItem getPriceItem(int db_id) {
		if (price.getItems() != null && price.getItems().size() > 0) {
			for (int i = 0; i < price.getItems().size(); ++i) {
				ClothesPrice.PriceItem item = price.getItems().get(i);
				if (item.getDb_id() == db_id) {
					return item;
				}
			}
		}

		return null;
	}

	public boolean isShowFlag() {
		return this.showFlag;
	}

	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * A null list makes save and getPriceItem skip matching, because both check for null.
	 */
	public void setItems(List<ClothesPrice.PriceItem> items) {
		this.items = items;
	}

	public void setLoc(Location loc) {
		this.loc = loc;
	}

	public void setNewPriceLoc(Location newPriceLoc) {
		this.newPriceLoc = newPriceLoc;
	}

	public void setOldPriceLoc(Location oldPriceLoc) {
		this.oldPriceLoc = oldPriceLoc;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

	/**
	 * This is an inner class, so each PriceItem needs an enclosing ClothesPrice instance. Prices
	 * are kept as strings and written to XML attributes as they are.
	 */
	public class PriceItem {
		public String newprice;
		public String oldprice;
		public int db_id;

		public PriceItem() {
		}

		public int getDb_id() {
			return this.db_id;
		}

		public String getNewprice() {
			return this.newprice;
		}

		public String getOldprice() {
			return this.oldprice;
		}

		public void setDb_id(int db_id) {
			this.db_id = db_id;
		}

		public void setNewprice(String newprice) {
			this.newprice = newprice;
		}

		public void setOldprice(String oldprice) {
			this.oldprice = oldprice;
		}
	}
}
