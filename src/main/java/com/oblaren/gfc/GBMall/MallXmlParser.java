/*
 * Parses an XML stream with a pull parser into a tree of XmlNode objects. Open elements are
 * tracked on a stack, CDATA markers are stripped from attribute values and text, and the stream is
 * closed afterwards. After a completed parse, the root is checked: if it is a 'message' element
 * whose first child's value is 'error', a server-error status is recorded along with an Exception
 * that carries the second child's text. Callers read status and lastError after calling parse, and
 * parse resets both at the start of each call.
 */
package com.oblaren.gfc.GBMall;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull XML数据解析器<br>
 * <br>
 * 用以解析服务器返回的XML数据。
 */
public final class MallXmlParser {
    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    private static final String STATUS_TAG = "message";
    private static final String ERROR_TAG = "error";

    private static final String DEFAULT_ERROR_LABEL = "checkForStatusMessage():error";

    final int STATUS_SERVER_ERROR = 1;
    final int STATUS_IO_ERROR = 2;
    final int STATUS_PARSE_ERROR = 3;

    final int STATUS_OK = 0;

    /**
     * Exception that describes a server-reported error; only checkErrorNode sets it, and it stays
     * null after any parse that finds no such error.
     */
    Exception lastError = null;

    /**
     * Result of the latest parse: STATUS_OK or one of the error codes above.
     */
    int status = STATUS_OK;

    /**
     * 去掉字符串的CDATA标记
     */
    private static final String stripCdata(String text) {
        // Every occurrence of both markers is removed, wherever it appears and not only at the
        // ends; for example '<![CDATA[ab]]>' becomes 'ab'.
        String dest = text.replace(CDATA_START, "");
        return dest.replace(CDATA_END, "");
    }

    /**
     * 解析一个输入流中的XML数据
     */
    public final XmlNode parse(InputStream in) {
        XmlNode parent = null;
        XmlNode root = null;

        // Holds the chain of currently open elements, and the top element receives new child nodes
        // and text.
        Stack<XmlNode> parseStack = new Stack<XmlNode>();

        status = STATUS_OK;
        lastError = null;

        XmlPullParser pullParser = Xml.newPullParser();

        try {
            pullParser.setInput(in, null);

            int eventType = XmlPullParser.END_DOCUMENT;

            do {
                // Calling next() first moves past the start-document state, so the first event
                // handled is the outermost START_TAG.
                eventType = pullParser.next();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    final String tagName = pullParser.getName().trim();

                    final int attrCount = pullParser.getAttributeCount();

                    HashMap<String, String> attrs = null;

                    // A node without attributes gets a null map, not an empty one.
                    if (attrCount > 0) {
                        attrs = new HashMap<String, String>();

                        for (int i = 0; i < attrCount; i++) {
                            final String attrName = pullParser.getAttributeName(i);
                            final String attrValue = pullParser.getAttributeValue(i);

                            attrs.put(attrName, stripCdata(attrValue));
                        }
                    }

                    final XmlNode node = new XmlNode(tagName, attrs);

                    // The first element has no parent and is never attached to another node; it is
                    // reached only through root once it closes.
                    if (parseStack.size() > 0) {
                        parent = parseStack.peek();
                        parent.addChild(node);
                    }

                    parseStack.push(node);
                    break;

                // Each END_TAG pops its element. The outermost element closes last, so root ends
                // up holding it: for <a><b/></a>, root is b and then a.
                case XmlPullParser.END_TAG:
                    pullParser.getName().trim();

                    // 最后一个闭合的节点即为根节点
                    root = parseStack.pop();
                    break;

                case XmlPullParser.TEXT:
                    final String text = pullParser.getText().trim();

                    // Text that is only whitespace, such as indentation between tags, is dropped.
                    // Other text, with CDATA markers stripped, goes to the innermost open element.
                    if (text.length() > 0) {
                        XmlNode curNode = parseStack.peek();
                        curNode.setNodeValue(stripCdata(text));
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                default:
                    break;
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);

            // The server-error check runs only on a document that was read to the end. The root is
            // returned even when an error is flagged, so callers must also check status.
            if (status == STATUS_OK) {
                checkErrorNode(root);
            }
            return root;

        } catch (IOException e) {
            // A read failure records STATUS_IO_ERROR and leads to the null return below; lastError
            // stays null.
            status = STATUS_IO_ERROR;
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            // Malformed XML records STATUS_PARSE_ERROR and also ends in a null return.
            status = STATUS_PARSE_ERROR;
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the successful return, and any failure
            // while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }

        return null;
    }

    /**
     * 检查<br>
     * 
     * 根节点是否为STATUS节点<br>
     */
    private void checkErrorNode(XmlNode root) {
        // The tag name is matched without regard to case, so MESSAGE or Message also count.
        if (root.getNodeName().equalsIgnoreCase(STATUS_TAG)) {
            ArrayList<XmlNode> children = root.getChildren();

            // At least two children are required: the first holds the error marker and the second
            // the description. Any further children are ignored.
            if (children.size() > 1) {
                XmlNode errorNode = children.get(0);
                XmlNode labelNode = children.get(1);

                String errorLabel = errorNode.getNodeValue();
                String errorDesc = labelNode.getNodeValue();

                // Only a first-child value equal to 'error', in any case, marks a failure; any
                // other value leaves status at STATUS_OK.
                if ((errorLabel != null) && errorLabel.equalsIgnoreCase(ERROR_TAG)) {
                    status = STATUS_SERVER_ERROR;

                    // When the description child has no text, a fixed label is used instead, so
                    // lastError always has a message.
                    if (errorDesc == null) {
                        errorDesc = DEFAULT_ERROR_LABEL;
                    }

                    lastError = new Exception(errorDesc);
                }
            }
        }
    }
}
