/*
 * Static helpers that the rest of the program shares. They show an error box over a stored owner
 * component and pick the starting file for a file chooser. They also read an XML file, check it
 * against an XSD, and walk and parse its DOM nodes. The DOM helpers chain together: getNextNode
 * steps between sibling elements, and the value getters parse the text that the text getters
 * return. The owner is static state, so call setOwner before the first error box if the box should
 * belong to a window.
 */
import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// 共通処理
public final class AppUtil {
	/**
	 * Stays null until setOwner runs; JOptionPane accepts a null parent and then uses its own
	 * default frame.
	 */
	private static Component owner;  // メッセージボックスのオーナー

	public static void setOwner(Component owner) {
		AppUtil.owner = owner;
	}

	public static void showErrorMessageBox(String message) {
		// showMessageDialog is modal, so the caller waits here until the user closes the box.
		JOptionPane.showMessageDialog(owner, message, "ERROR", JOptionPane.ERROR_MESSAGE);
	}

	// ファイル選択の初期ファイル (保存されたファイル名、無ければ初期ファイル名)
	public static File getDefaultFile(String fileName, String defaultFileName) {
		// A null name and an empty name both fall back, so a missing setting and a blank one
		// behave alike.
		if (fileName == null || fileName.isEmpty()) {
			return new File(defaultFileName);
		}
		return new File(fileName);
	}

	// XML を読み込み、スキーマで検証する (違反は例外)
	public static Document readXML(String xmlFile, String xsdFile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Schema validation matches elements by namespace, so the tree is built namespace-aware.
		factory.setNamespaceAware(true);
		// Parse errors and schema violations both leave as exceptions, so a caller gets a document
		// only when the file is well-formed and valid.
		Document document = factory.newDocumentBuilder().parse(new File(xmlFile));
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(xsdFile))
				.newValidator().validate(new DOMSource(document));
		return document;
	}

	// node の後にある次の要素 (無ければ null)
	public static Node getNextNode(Node node) {
		Node next = node.getNextSibling();
		// Skips text and comment nodes, such as the whitespace between tags: for <a/>, a newline,
		// then <b/>, the call on a returns b.
		while (next != null && next.getNodeType() != Node.ELEMENT_NODE) {
			next = next.getNextSibling();
		}
		return next;
	}

	public static String getNodeText(Node node) {
		return node.getTextContent();
	}

	public static int getNodeValue(Node node) {
		// getTextContent joins the text of all descendants; trim allows spaces around the number,
		// and any other text throws NumberFormatException.
		return Integer.parseInt(getNodeText(node).trim());
	}

	// 属性が無ければ ""
	public static String getAttributeText(Node node, String name) {
		// The node must be an Element or the cast fails; per DOM, a missing attribute yields "",
		// so getAttributeValue then throws NumberFormatException.
		return ((Element) node).getAttribute(name);
	}

	public static int getAttributeValue(Node node, String name) {
		return Integer.parseInt(getAttributeText(node, name).trim());
	}
}
