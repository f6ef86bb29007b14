/*
 * A SAX handler that builds one MarqueeInfo from a marquee element and adds the text of each text
 * child to its list. startElement reads the attributes and opens a buffer for a text, characters
 * fills whichever buffer is open, and endElement stores it. A second marquee element replaces the
 * first, so marquee ends up holding only the last one read.
 */
package unnamed;

import android.graphics.Color;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads subtitle.xml:
 * &lt;marquee id txtsize background foreground speed interval count startdate starttime enddate
 * endtime&gt;&lt;text&gt;...&lt;/text&gt;...&lt;/marquee&gt;. parsed is set once a marquee with a text is read.
 */
public class MarqueeXmlHandler extends DefaultHandler {
    public MarqueeInfo marquee;
    public boolean parsed;
    public StringBuilder text;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("marquee".equals(localName)) {
            marquee = new MarqueeInfo();
            marquee.marqueeId = attributes.getValue("id");
            marquee.txtSize = StringUtils.parseAttr(attributes, "txtsize");
            // The second argument is the default color passed to ColorUtil: transparent behind the
            // text and white for it.
            marquee.background = ColorUtil.parseColor(attributes.getValue("background"), Color.TRANSPARENT);
            marquee.foreground = ColorUtil.parseColor(attributes.getValue("foreground"), Color.WHITE);
            marquee.speed = StringUtils.parseAttr(attributes, "speed");
            marquee.interval = StringUtils.parseAttr(attributes, "interval");
            // count becomes repeatCount, which MarqueeInfo.nextText treats as time-bound play when
            // it is 0.
            marquee.repeatCount = StringUtils.parseAttr(attributes, "count");
            marquee.startDate = attributes.getValue("startdate");
            marquee.startTime = attributes.getValue("starttime");
            marquee.endDate = attributes.getValue("enddate");
            marquee.endTime = attributes.getValue("endtime");
        } else if ("text".equals(localName)) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside a text element, such as whitespace between tags, is dropped because text is
        // null then.
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("text".equals(localName) && marquee != null) {
            // Whitespace around the text is trimmed before it is stored; a text element read
            // before any marquee is not kept.
            marquee.texts.add(text.toString().trim());
            parsed = true;
        }
        // Cleared after every end tag, so characters after a closing text tag are not added to it.
        text = null;
    }
}
