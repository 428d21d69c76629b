/*
 * Parses an XML string with dom4j and flattens it into a map from upper-cased element names to
 * lists of rows, where each row maps an element's leaf children, by upper-cased name, to their
 * text. The constructor parses once into the shared document. toMap walks it from the root through
 * register, which builds rows with getValueMap and classifies nodes with isValueNode and
 * isListNode; clear then drops names that collected no rows. The protected getters let subclasses
 * change key naming and value extraction.
 */
package com.melnelor.bdf.util.convert;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlConverter {
	protected Document document;

	protected final static int VALUENODE = 1;
	protected final static int LISTNODE = 2;

	public XmlConverter(String xmlContent) {
		try {
			String xml = xmlContent;
			// Input without an XML declaration is wrapped in a root element so fragments with
			// several top-level elements still parse. Null input becomes the text "null" inside
			// root.
			if (xmlContent == null || !xmlContent.startsWith("<?xml")) {
				xml = String.format("<root>%s</root>", xmlContent);
			}
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// When parsing fails, the exception is printed and document stays null, so a later
			// toMap call throws at getRootElement.
			document = reader.read(new StringReader(xml));
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	public Map<String, List<Map<String, Object>>> toMap() {
		Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
		register(document.getRootElement(), map);
		clear(map);
		return map;
	}
	
	@SuppressWarnings("unchecked")
	private void clear(Map<String, List<Map<String, Object>>> map){
		List<Object> delList = new ArrayList<Object>();
		for(Iterator<String> item = map.keySet().iterator();item.hasNext();){
			Object key = item.next();
			List<Map<String, Object>> list = map.get(key);
			if(list.isEmpty()){
				delList.add(key);
			}
		}
		
		for(Object key : delList){
			map.remove(key);
		}
	}

	@SuppressWarnings("unchecked")
	protected void register(Element elementRoot, Map<String, List<Map<String, Object>>> mapRoot) {
		String objectType = getObjectType(elementRoot);
		if (!mapRoot.containsKey(objectType)) {
			mapRoot.put(objectType, new ArrayList<Map<String, Object>>());
		}
		List<Map<String, Object>> list = mapRoot.get(objectType);

		Map<String, Object> valueMap = getValueMap(elementRoot);
		if (!valueMap.isEmpty()) {
			list.add(valueMap);
		}

		boolean isListNode = isListNode(elementRoot);
		if (isListNode) {
			for (Iterator item = elementRoot.elementIterator(); item.hasNext();) {
				Element element = (Element) item.next();
				valueMap = getValueMap(element);
				if (!valueMap.isEmpty()) {
					list.add(valueMap);
				}
			}
		} else {
			for (Iterator item = elementRoot.elementIterator(); item.hasNext();) {
				Element element = (Element) item.next();
				if (!isValueNode(element)) {
					register(element, mapRoot);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> getValueMap(Element element) {
		Map<String, Object> valueMap = new HashMap<String, Object>();

		for (Iterator item = element.elementIterator(); item.hasNext();) {
			Element child = (Element) item.next();
			if (isValueNode(child)) {
				valueMap.put(getValueNodeName(child), getValueNodeValue(child));
			}
		}

		return valueMap;
	}

	protected String getObjectType(Element ele) {
		return ele.getName().toUpperCase();
	}

	protected String getValueNodeName(Element ele) {
		return ele.getName().toUpperCase();
	}

	/**
	 * getText returns a String, so every row value is a string.
	 */
	protected Object getValueNodeValue(Element ele) {
		return ele.getText();
	}

	@SuppressWarnings("unchecked")
	protected boolean isListNode(Element ele) {
		for (Iterator item = ele.elementIterator(); item.hasNext();) {
			Element child = (Element) item.next();
			if (!child.getName().equalsIgnoreCase("item")) {
				return false;
			}
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	protected boolean isValueNode(Element ele) {
		if ((ele.nodeCount() < 2) && (ele.elements().size() <= 0)) {
			return true;
		}

		return false;
	}

}
