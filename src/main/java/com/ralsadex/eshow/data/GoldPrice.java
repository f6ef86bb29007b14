/*
 * Keeps three integer prices, a show flag and an edit position in one shared instance that
 * newInstance creates on first use, and writes those prices into an XML file. save parses the file
 * at path with DOM. For each gold element whose goldtype matches one of three fixed values, it
 * sets the price attribute from the shared instance's bPrice, qPrice or hPrice. It then writes the
 * whole document back over the same path. save reads only that shared instance, so prices must be
 * stored on newInstance() first. Every failure is printed and swallowed, so callers get no signal.
 */
package com.ralsadex.eshow.data;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

public class GoldPrice {

	public boolean showFlag = false;
	public static GoldPrice price = null;
	public int bPrice;
	public int qPrice;
	public int hPrice;
	public int editLoc = 9;

	public static GoldPrice newInstance() {
		// The first call creates the shared instance and later calls return that same object;
		// nothing else in this class assigns price.
		if (price == null) {
			price = new GoldPrice();
		}

		return price;
	}

	public static void save(String path) {
		InputStream is = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			
			is = new FileInputStream(path);
			Document document = builder.parse(is);
			NodeList nodelist = document.getElementsByTagName("gold");
			// Gold elements whose goldtype matches none of the three values keep their existing
			// price attribute.
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element element = (Element) nodelist.item(i);			// 获取每个GOLD节点
				String mark = element.getAttribute("goldtype");		//获取每个GOLD节点里goldtype属性值

				if (mark.equals("铂金饰品")) {							//比较属性值
					// The int is written as decimal text, so 350 becomes the attribute value
					// "350".
					element.setAttribute("price", "" + GoldPrice.newInstance().getbPrice());	//通过setAttribute()方法修改该节点的price属性的值
				}else if (mark.equals("千足金条")) {
					element.setAttribute("price", "" + GoldPrice.newInstance().getqPrice());	//通过setAttribute()方法修改该节点的price属性的值
				}else if (mark.equals("黄金饰品")) {
					element.setAttribute("price", "" + GoldPrice.newInstance().gethPrice());	//通过setAttribute()方法修改该节点的price属性的值
				}
				
			}

			TransformerFactory tf = TransformerFactory.newInstance();				// 得到TransformerFactory的实例对象
			try {
				Transformer transformer = tf.newTransformer();						//直接创建transformer
				DOMSource domSource = new DOMSource(document);						//创建DOMSource对象

				// Opening this stream empties the file, which is not a loss here because parse has
				// already read the whole document into memory.
				try (FileOutputStream outputstream = new FileOutputStream(path)) {
					StreamResult sr = new StreamResult(outputstream);

					transformer.transform(domSource, sr);
					outputstream.flush();
					// sync blocks until the written bytes reach the storage device, before
					// try-with-resources closes the stream.
					outputstream.getFD().sync();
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
	
	public int getEditLoc() {
		return editLoc;
	}

	public int getbPrice() {
		return bPrice;
	}

	public int gethPrice() {
		return hPrice;
	}

	public int getqPrice() {
		return qPrice;
	}
	
	public boolean isShowFlag() {
		return showFlag;
	}

	public void setEditLoc(int editLoc) {
		this.editLoc = editLoc;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

	public void setbPrice(int bPrice) {
		this.bPrice = bPrice;
	}

	public void sethPrice(int hPrice) {
		this.hPrice = hPrice;
	}

	public void setqPrice(int qPrice) {
		this.qPrice = qPrice;
	}

}
