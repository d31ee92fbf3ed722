/*
 * Collects directory URLs, each paired with a metadata dictionary, and writes them as an outer
 * list. Each entry inside it is an inner list with a url= line and a meta_info= line. The layout
 * matches the document list except for the label on the first line. URLs go through
 * VermeerResponse.encodeString, and each dictionary writes its own output.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;

public class VermeerReturnVectorUrlDirectory implements VermeerReturnValue 
   {
    /**
     * Pairs one directory URL with its metadata dictionary; both are set once in the constructor.
     */
    protected static class VermeerReturnVectorUrlDirectoryItem 
       {
        protected String url;
        protected VermeerReturnDictionary metainfoDictionary;
        public VermeerReturnVectorUrlDirectoryItem(String _url, VermeerReturnDictionary _metainfoDictionary) 
           {
            url = _url;
            metainfoDictionary = _metainfoDictionary;
           }
        public String getUrl() 
           {
            return url;
           }
        public VermeerReturnDictionary getMetainfoDictionary() 
           {
            return metainfoDictionary;
           }
       }
 
    /**
     * Raw list of VermeerReturnVectorUrlDirectoryItem in add order; getUrl and
     * getMetainfoDictionary index into it and cast.
     */
    protected List items = new ArrayList();
    public void add(String _directoryUrl, VermeerReturnDictionary _metainfoDictionary) 
       {
        items.add(new VermeerReturnVectorUrlDirectoryItem(_directoryUrl, _metainfoDictionary));
       }
    public int size() 
       {
        return items.size();
       }
    /**
     * An index outside 0..size()-1 throws IndexOutOfBoundsException from List.get.
     */
    public String getUrl(int i) 
       {
        return ((VermeerReturnVectorUrlDirectoryItem)items.get(i)).getUrl();
       }
    public VermeerReturnDictionary getMetainfoDictionary(int i) 
       {
        return ((VermeerReturnVectorUrlDirectoryItem)items.get(i)).getMetainfoDictionary();
       }
       
    public void write(ServletOutputStream _os) throws IOException 
       {
        // Opened even with no items, so an empty directory list writes "\n<ul>\n</ul>".
        _os.print("\n<ul>");

        Iterator allItems = null;

        for (allItems = items.iterator(); allItems.hasNext(); ) 
           {
            VermeerReturnVectorUrlDirectoryItem listItem = (VermeerReturnVectorUrlDirectoryItem)allItems.next();
            _os.print("\n<ul>");
            _os.print("\n<li>url=");
            _os.print(VermeerResponse.encodeString(listItem.getUrl()));
            _os.print("\n<li>meta_info=");
            // A null dictionary given to add raises NullPointerException here.
            listItem.getMetainfoDictionary().write(_os);
            _os.print("\n</ul>");
           }
        _os.print("\n</ul>");
       }
    public String toTraceString() 
       {
        // Fixed marker in place of the contents; traces never list the URLs.
        return "####";
       }
   }
