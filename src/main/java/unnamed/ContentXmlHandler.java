package unnamed;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the AddressData groups from one SAX pass. Each category goes to a list chosen by the
 * most recent video or data element.
 */
public class ContentXmlHandler extends DefaultHandler {

    public AddressData addressData;// 分组管理器
    public static String currentType;    // 当前所处的类型
    /**
     * These indices are static, so all handler instances share them. Each points at the last
     * category added to its list, and it stays -1 until the first one.
     */
    public static int videoIndex = -1;// 分组在分组列表中的位置
    public static int dataIndex = -1;
    /** The filled AddressData once the document has ended; null until then. */
    public Object result;

    public ContentXmlHandler() {
        addressData = AddressData.getInstance();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // Resets the indices so the next document starts counting from the first category again.
        videoIndex = -1;
        dataIndex = -1;
        result = addressData;
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        // 清空分组管理器中的内容
        // Clears each group's own fields before emptying the lists, so any group still referenced
        // elsewhere is emptied too.
        for (int i = 0; i < addressData.dataGroups.size(); i++) {
            AddressData.AddressGroup group = addressData.dataGroups.get(i);
            group.contents.clear();
            group.name = null;
            group.logo = null;
        }
        for (int i = 0; i < addressData.videoGroups.size(); i++) {
            AddressData.AddressGroup group = addressData.videoGroups.get(i);
            group.contents.clear();
            group.name = null;
            group.logo = null;
        }
        addressData.dataGroups.clear();
        addressData.videoGroups.clear();
        // Each document starts afresh: one that failed part way never reached endDocument, and the
        // last one's kind does not carry over.
        currentType = null;
        videoIndex = -1;
        dataIndex = -1;

        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        String attrName = null;
        String attrAddress = null;
        String attrReturnTime = null;
        String attrLogo = null;

        if ("demand".equals(localName)) {
            // demand 的属性
            attrAddress = attributes.getValue("mp3path");
            attrReturnTime = attributes.getValue("returntime");

            // 设置当前选中的地址
            addressData.mp3Url = attrAddress;
            // 设置重试的次数
            addressData.returnTime = Integer.parseInt(attrReturnTime);

        } else if ("video".equals(localName)) {
            // 记录当前点播的类型 ： 视频点播
            currentType = "video";
        } else if ("data".equals(localName)) {
            // 记录当前点播的类型 ： 数据点播
            currentType = "data";
        } else if ("category".equals(localName)) {// 分组

            attrName = attributes.getValue("name");
            attrLogo = attributes.getValue("logo");

            AddressData.AddressGroup group = null;

            // currentType is only ever assigned these literals, so == matches them. A value taken
            // from parsed text would not match.
            if (currentType == "video") {
                videoIndex++;
                group = addressData.new AddressGroup(
                        attrName,
                        attrLogo);
                addressData.videoGroups.add(group);

            } else if (currentType == "data") {

                dataIndex++;

                // 创建分组信息
                group = addressData.new AddressGroup(
                        attrName,
                        attrLogo);
                addressData.dataGroups.add(group);
            } else {
                // Reached when a category appears before any video or data element.
                AppLog.logError("@@@@@@@@@@@@@@@@@@@@@@  demand_fag==null");
            }
        } else if ("content".equals(localName)) {// 分组下面的子内容
            // 属性
            attrName = attributes.getValue("name");
            attrAddress = attributes.getValue("address");

            AddressData.AddressGroup group = null;
            if (currentType == "video") {

                // A content element belongs to the most recent category of the current type.
                group = addressData.getVideoGroup(videoIndex);

                // 添加到分组的内容中
                HashMap<String, String> content = new HashMap<>();
                content.put("name", attrName);
                content.put("address", attrAddress);
                group.contents.add(content);

            } else if (currentType == "data") {

                group = addressData.getDataGroup(dataIndex);

                // 添加到分组的内容中
                HashMap<String, String> content = new HashMap<>();
                content.put("name", attrName);
                content.put("address", attrAddress);
                group.contents.add(content);
            }
        }

    }
}
