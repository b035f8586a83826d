/*
 * Returns the value of a node's first child. It returns "" when the node or that child is null or
 * an exception occurs, and null when that child is an element, since DOM elements have no node
 * value.
 */
package com.xy.duanxinzhushou.util;

import org.w3c.dom.Node;

public class ParseSkinDescXml {

	public static String getTextContent(Node node){
		try{
			if (node != null){
				Node firstChild = node.getFirstChild();
				if (firstChild != null){
					return firstChild.getNodeValue();
				}
			}
		}catch (Exception e){
			
		}
		return "";
	}
}
