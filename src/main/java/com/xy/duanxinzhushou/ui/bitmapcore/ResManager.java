/*
 * Resolves named colours and text sizes from XML skin files, caches each successful result, and
 * wraps Android string, dimension and integer resource lookups. A colour or size lookup checks its
 * cache first. On a miss it parses the XML file, takes the "value" attribute of the first element
 * whose tag equals the requested name, and converts it. Flow-skin colours and text sizes try a
 * file under the storage path from XyBitmapUtil before the bundled asset of the same relative
 * name. Plain colours read only the asset. Every failure is reported as -9 and is not cached, and
 * changeSkin empties only the flow-skin colour cache so the next flow lookup re-reads the files.
 */
package com.xy.duanxinzhushou.ui.bitmapcore;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.util.StringUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResManager {
	/**
	 * Holds the results of getTextSizeByName(String), keyed by entry name. Only values other than
	 * -9 are stored, and no method in this class clears it.
	 */
	private static HashMap<String, Integer> textSizeMap = new HashMap<String, Integer>();
	/**
	 * Holds asset-only colour results and is filled only by getColorByName(String). Like
	 * textSizeMap, this class never clears it.
	 */
	private static HashMap<String, Integer> colorMap = new HashMap<String, Integer>();
	/**
	 * Holds flow-skin colour results. changeSkin is its only reset.
	 */
	private static HashMap<String, Integer> colorSkinMap = new HashMap<String, Integer>();
	
	/**
	 * The shadow colour always uses the storage-first flow-skin lookup, whatever skin mode the
	 * caller is using elsewhere.
	 */
	public static int getShadowLayerColor(){
		return getColorByName("color_shadow_layer",true);
	}
	
	/**
	 * Draws a 1-pixel-radius shadow offset 1 right and 1 down. It is skipped when the colour
	 * lookup yields -9.
	 */
	public static void setShadowLayer(TextView textView){
		if(textView != null){
			int res = getShadowLayerColor(); 
			if(res != -9)
				textView.setShadowLayer(1.0f, 1.0f, 1.0f, res);
		}
	}
	
	/**
	 * Malformed XML throws from parse; every caller in this class catches that.
	 */
	public static Document getDocument(InputStream is) throws Exception {
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// skin files may come from storage; keep external entities out
		dbfactory.setExpandEntityReferences(false);
		try {
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// not every parser supports these features
		}
		DocumentBuilder db = dbfactory.newDocumentBuilder();
		return db.parse(is);
	}
	
	/**
	 * Returns null, rather than throwing, when StringUtils.isNull rejects the base path or when
	 * the file cannot be opened or parsed. The base path is joined to the file name with no
	 * separator added.
	 */
	public static synchronized Document getDocumentByFilePath(String xmlFileName) {
		Document doc = null;
        String path = XyBitmapUtil.getPath(MyApplication.getApplication());
        if(StringUtils.isNull(path))
        	return doc;
        
        try (InputStream is = new FileInputStream(path + xmlFileName)) {
        	doc = getDocument(is);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
		return doc;
	}
	
	/**
	 * Unlike the storage variant, this throws when the asset is missing or invalid. The stream is
	 * closed by try-with-resources after parsing finishes.
	 */
	public static synchronized Document getDocumentByFilePathInAsset(String xmlFileName) throws Exception{
		try (InputStream is = MyApplication.getApplication().getAssets().open(xmlFileName)) {
			return getDocument(is);
		}
	}
	
	/**
	 * Only the first element with the tag is read. Per the DOM standard, a missing "value"
	 * attribute yields an empty string, not null, and that empty string then fails conversion in
	 * the callers.
	 */
	private static String getValueByName(Document doc,String name){
		String res = null;
		NodeList nodeList = doc.getElementsByTagName(name);
		if (nodeList != null) {
			int len = nodeList.getLength();
			if(len > 0){
				Element ele = (Element) nodeList.item(0);
				res = ele.getAttribute("value");
				LogManager.d("test27", "getValueByName: "+name +" value: "+ res);
			}else{
				LogManager.d("test27", "getValueByName: "+name +" is not found.");
			}
		}
		return res;
	}
	
	/**
	 * Color.parseColor turns a string such as "#FF0000" into the ARGB int 0xFFFF0000. Text it
	 * rejects throws, is caught, and leaves -9.
	 */
	private static int getColorByName(Document doc,String name){
		int res = -9;
		try {
			String result = getValueByName(doc,name);
			if(result != null){
				LogManager.d("test27", "getValueByName: "+name +" result: is "+ result);
				res = Color.parseColor(result);
				LogManager.d("tesst27", "getColorByName: "+name +" res: "+ res);
			}else{
				LogManager.d("test27", "getValueByName: "+name +" result: is null.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.e("test27", "error: "+e.getMessage());
		}
		return res;
	}
	
	/**
	 * Integer.valueOf accepts whole numbers only, so a value like "14.5" or an empty attribute
	 * ends in the catch and returns -9.
	 */
	private static int getTextSizeByName(Document doc,String name){
		int res = -9;
		try {
			String result = getValueByName(doc,name);
			if(result != null){	
				res = Integer.valueOf(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private static int getColorByNameFlowSkin(String name){
		int res = -9;
		try {
			LogManager.d("test27", "getColorByNameFlowSkin :"+ name);
			Integer cached = colorSkinMap.get(name);
			if(cached == null){
				Document doc = null;
				String xmlFileName = "drawable/skin_color.xml";
				// Storage is tried first so a downloaded skin can override the bundled colours.
				doc = getDocumentByFilePath(xmlFileName);
				if(doc != null){
					res = getColorByName(doc,name);
					LogManager.d("test27", "0 doc is null");
				}
				// Falls back to the asset when the storage file is absent, lacks the entry, or
				// holds an unparseable value. If the asset itself is missing, the exception leaves
				// through the outer catch with res still -9.
				if(res == -9){
					doc = getDocumentByFilePathInAsset(xmlFileName);
					if(doc != null){
						res = getColorByName(doc,name);
					}else
						LogManager.d("test27", "doc is null");
				}
				// Misses are not cached, so a name found in neither file re-parses both files on
				// every call.
				if(res != -9)
					colorSkinMap.put(name, res);
			}else
				res = cached;
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.e("test27", "getColorByNameFlowSkin error: "+e.getMessage());
		}
		
		return res;
	}
	
	/**
	 * Reads the bundled asset only and never a storage skin. Its cache survives changeSkin.
	 */
	private static int getColorByName(String name){
		int res = -9;
		try {
			Integer cached = colorMap.get(name);
			if(cached == null){
				Document doc = null;
				String xmlFileName = "drawable/skin_color.xml";
				doc = getDocumentByFilePathInAsset(xmlFileName);
				if(doc != null){
					res = getColorByName(doc,name);
				}
				if(res != -9)
					colorMap.put(name, res);
			}else
				res = cached;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	public static int getColorByName(String name,boolean flowSkin){
		if(flowSkin)
			return getColorByNameFlowSkin(name);
		return getColorByName(name);
	}
	
	/**
	 * Follows the same storage-then-asset order as flow-skin colours, but its cache is never
	 * cleared.
	 */
	public static int getTextSizeByName(String name){
		int res = -9;
		try {
			Integer cached = textSizeMap.get(name);
			if(cached == null){
				Document doc = null;
				String xmlFileName = "values/skin_textsize.xml";
				doc = getDocumentByFilePath(xmlFileName);
				if(doc != null)
					res = getTextSizeByName(doc,name);
				if(res == -9){
					doc = getDocumentByFilePathInAsset(xmlFileName);
					if(doc != null)
						res = getTextSizeByName(doc,name);
				}
				if(res != -9)
					textSizeMap.put(name, res);
			}else
				res = cached;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Android's getIdentifier returns 0 when no resource matches the name and type.
	 */
	public static int getIdentifier(String name,String defType){
		return MyApplication.getApplication().getResources().getIdentifier(
				name, 
				defType, 
				MyApplication.getApplication().getPackageName());
	}
	
	/**
	 * When the name is unknown, the id is 0. getString(0) then throws a not-found exception inside
	 * getAppString(int), which catches it and returns null.
	 */
	public static String getAppString(String name){
		String str = null;
		try {
			str = getAppString(getIdentifier(name,"string"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static String getAppString(int strResId){
		String res = null;
		try {
			res = MyApplication.getApplication().getResources().getString(strResId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Prefixes three spaces to the string. It returns null, not just the spaces, if the resource
	 * lookup fails.
	 */
	public static String getAppStringPrevAppendEmpty(int strResId){
		String res = null;
		try {
			res = MyApplication.getApplication().getResources().getString(strResId);
			res = "   "+ res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
     /**
      * Resources.getDimension returns the value already scaled to pixels. A failure returns 0.0,
      * which callers cannot tell apart from a real zero dimension.
      */
     public static float getDimension(int resid){
    	float result = 0.0f;
    	try {
    		result = MyApplication.getApplication().getResources().getDimension(resid);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
     }
     
     /**
      * Returns 0 both on failure and for a resource whose value is 0.
      */
     public static int getInteger(int resid){
    	int result = 0;
    	try {
			result = MyApplication.getApplication().getResources().getInteger(resid);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
     }
     
     /**
      * Only the flow-skin colour cache is emptied. Plain colours and text sizes stay cached after
      * a skin change.
      */
     public static synchronized void changeSkin(){
 		Log.i("colorSkinMap", "###colorSkinMap clear");
 		colorSkinMap.clear();
 	}
     
}
