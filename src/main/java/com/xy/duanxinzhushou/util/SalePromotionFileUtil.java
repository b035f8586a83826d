/*
 * Keeps a file copy of the sale promotion rows at Constant2.PROMOTION_FILE_PATH +
 * PROMOTION_FILE_NAME and restores it. On a ThreadPoolUtil thread, saveSalePromotionToSD builds
 * XML from SalePromotionManager.queryAllSale and the promoters number, encodes it with
 * StringCodeUtil and writes it as one serialized String. DecodePromotion reads that String back,
 * decodes it and hands it to praseSalePromotion, which turns each phone element's children into
 * SalePromotion rows. Both background tasks first initialise the path when it is empty and do
 * nothing when that returns false.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.db.promotion.SalePromotion;
import com.xy.duanxinzhushou.db.promotion.SalePromotionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SalePromotionFileUtil {
    static String TAG = "SalePromotionFileUtil";

    /**
     * A false from queryAllData is treated as an empty table. The restore is queued on a pool
     * thread, so this returns before any row is inserted.
     */
    public static void RecoverSalePromotionList(Context context){
        boolean empty = !SalePromotionManager.queryAllData();
        if (empty){
            DecodePromotion(context);
        }
    }

    /**
     * A missing file or a failed init does nothing, and any error is only printed.
     */
    public static void DecodePromotion(final Context context){
        ThreadPoolUtil.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try{
                    boolean ifExitSD = true;
                    if(StringUtils.isNull(Constant2.PROMOTION_FILE_PATH)) {
                        ifExitSD = Constant2.initPromotionFilePaht(context);
                    }

                    if(ifExitSD) {
                        File file = new File(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME);
                        if(file.exists()) {
                            // Only a String may be deserialized; any other class makes the read
                            // fail. Both streams are closed either way.
                            try (FileInputStream fileInput = new FileInputStream(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME);
                                    ObjectInputStream ois = newStringObjectInputStream(fileInput)) {
                                String temp = (String) ois.readObject();
                                // Reverses the StringCodeUtil.encode step in saveSalePromotionToSD
                                // before the XML is parsed.
                                temp = StringCodeUtil.decode(temp);
                                LogManager.i(TAG, "\ufffd\ufffd\ufffd\u0723\ufffd" + temp);
                                praseSalePromotion(context, temp);
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Expects the layout saveSalePromotionToSD writes: root, then sale_num with a value attribute,
     * then phone_<key> elements holding sub_product elements. sale_num must come first, because
     * num is copied into each record as it is built, so earlier phone elements get "". An
     * exception ends the walk, and rows already inserted stay.
     */
    public static void praseSalePromotion(Context context, String xmlContent){
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // the file lives on shared storage, so entity declarations are not trusted
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        factory.setExpandEntityReferences(false);
        try{
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(new ByteArrayInputStream(xmlContent.getBytes("utf-8")));
            Element root = dom.getDocumentElement();
            String num = "";
            NodeList items = root.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Node node = items.item(i);
                String targName = node.getNodeName();
                if (!isNeedTagName(targName)) {
                    continue;
                }

                // A sale_num with attributes but no value attribute throws here and ends the
                // parse.
                if(targName.equals("sale_num")){
                   NamedNodeMap att = node.getAttributes();
                   if (att.getLength() > 0) {
                       num  = att.getNamedItem("value").getTextContent();
                       Constant2.setPromotersNum(context, num);
                   }

                }else if(targName.contains("phone_")){
                    NodeList nodeList = node.getChildNodes();
                    for (int j = 0; j < nodeList.getLength(); j++) {
                        SalePromotion sale = new SalePromotion();
                        String phone = targName.split("_")[1];
                        sale.setPhone(phone);
                        sale.setSale(num);
                        Node childNode = nodeList.item(j);
                        NamedNodeMap atts = childNode.getAttributes();
                        // Text children have null attributes and are skipped. An element needs id,
                        // name, lasttime and reportCount. lasttime is parsed as a long and
                        // reportCount as an int, and a missing or non-numeric value throws and
                        // ends the parse.
                        if (atts != null && atts.getLength() > 0) {
                            sale.setProductKey(atts.getNamedItem("id").getTextContent());
                            sale.setName(atts.getNamedItem("name").getTextContent());
                            sale.setReportTime(Long.parseLong(atts.getNamedItem("lasttime").getTextContent()));
                            sale.setCount(Integer.parseInt(atts.getNamedItem("reportCount").getTextContent()));
                            SalePromotionManager.inserOrUpdate(sale);
                        }
                    }
                }
            }

        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * Writes the whole table each time. Phone groups follow the map's key order and sale_num comes
     * first, which is the order praseSalePromotion needs.
     */
    public static void saveSalePromotionToSD(final Context context){
        ThreadPoolUtil.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ifExitSD = true;
                    if(StringUtils.isNull(Constant2.PROMOTION_FILE_PATH)) {
                        ifExitSD = Constant2.initPromotionFilePaht(context);
                    }

                    if(ifExitSD) {
                        Map<String, List<SalePromotion>>  mapList = SalePromotionManager.queryAllSale();
                        String num = Constant2.getPromotersNum(context);
                        Set<String> key = mapList.keySet();
                        StringBuffer sb = new StringBuffer();
                        sb.append("<root>");
                        sb.append("\r\n");
                        sb.append("<sale_num value=\""+ escapeXmlAttr(num) + "\" />");
                        sb.append("\r\n");
                        for (Iterator it = key.iterator(); it.hasNext(); ) {
                            String keys = it.next().toString();
                            List<SalePromotion> saleList = mapList.get(keys);
                            // Each map key becomes the suffix of a phone_ tag, which is where
                            // praseSalePromotion reads the phone back from.
                            sb.append("<phone_" + keys +">");
                            sb.append("\r\n");
                            for (int i = 0; i < saleList.size(); i++){
                                SalePromotion sales = saleList.get(i);
                                // reportTime and count are numbers and need no escaping. They have
                                // to survive Long.parseLong and Integer.parseInt on reading.
                                sb.append("<sub_product id=\"" + escapeXmlAttr(sales.getProductKey()) + "\" name=\""+ escapeXmlAttr(sales.getName()) + "\" lasttime=\""+ sales.getReportTime() + "\" reportCount=\""+ sales.getCount() + "\" />");
                                sb.append("\r\n");
                            }

                            sb.append("</phone_" + keys +">");
                            sb.append("\r\n");
                        }
                        sb.append("</root>");
                        LogManager.i(TAG, "\ufffd\ufffd\ufffd\u0723\ufffd" + sb.toString());

                        String encoded = StringCodeUtil.encode(sb.toString());
                        File file = new File(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME);
                        // The old file is removed before the new stream opens. If the write then
                        // fails, no copy remains.
                        if (file.exists()) {
                            file.delete();
                        }
                        file = new File(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME);
                        FileOutputStream fileOut = new FileOutputStream(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME);
                        // The encoded text is stored as one serialized String, the only class that
                        // newStringObjectInputStream will resolve.
                        ObjectOutputStream oos = new ObjectOutputStream(fileOut);
                        oos.writeObject(encoded);
                        oos.flush();
                        oos.close();
                        fileOut.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.e("SalePromotionFileUtil", "e ="+e);
                }
            }
        });

    }

    /**
     * resolveClass passes only java.lang.String to the default lookup and throws
     * InvalidClassException for any other class name. resolveProxyClass throws for every proxy, so
     * nothing else is ever instantiated from the file.
     */
    private static ObjectInputStream newStringObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (String.class.getName().equals(desc.getName())) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in promotion file");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in promotion file");
            }
        };
    }

    /**
     * "&" is replaced first so entities produced by later replacements are not escaped again, e.g.
     * a"b becomes a&quot;b. A null value is written as "null".
     */
    private static String escapeXmlAttr(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * "#text" and "#comment" are the DOM node names of text and comment nodes, such as the line
     * breaks the writer puts between elements. Every other name, CDATA included, returns true.
     */
    public static boolean isNeedTagName(String tagName) {
        if ("#text".equalsIgnoreCase(tagName) || "#comment".equalsIgnoreCase(tagName))
            return false;

        return true;
    }

}
