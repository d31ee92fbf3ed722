/*
 * Collects document names, each paired with a metadata dictionary, and writes them to a servlet
 * stream as nested list markup. Items are kept in the order add was called, and write follows that
 * order. Each entry becomes its own inner list of a document_name line and a meta_info line. Names
 * are passed through VermeerResponse.encodeString, while the dictionary writes its own output.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;

public class VermeerReturnDocumentList implements VermeerReturnValue 
   {
    /**
     * Holds one document name with its metadata dictionary; nothing outside this package or its
     * subclasses can change either after construction.
     */
    protected static class VermeerReturnDocumentListItem 
       {
        protected String documentName;
        protected VermeerReturnDictionary metainfoDictionary;
        public VermeerReturnDocumentListItem(String _documentName, 
	                                      VermeerReturnDictionary _metainfoDictionary) 
           {
            this.documentName = _documentName;
            this.metainfoDictionary = _metainfoDictionary;
           }
        public String getDocumentName() 
           {
            return documentName;
           }
        public VermeerReturnDictionary getMetainfoDictionary() 
           {
            return metainfoDictionary;
           }
       }
    /**
     * Raw list of VermeerReturnDocumentListItem in insertion order; the getters cast each element
     * back to that type.
     */
    protected List items = new ArrayList();
    public void add(String _documentUrl, VermeerReturnDictionary _metainfoDictionary) 
       {
        items.add(new VermeerReturnDocumentListItem(_documentUrl, _metainfoDictionary));
       }
    public int size() 
       {
        return items.size();
       }
    /**
     * Index i follows add order; an index outside 0..size()-1 throws IndexOutOfBoundsException
     * from List.get.
     */
    public String getDocumentName(int i) 
       {
        return ((VermeerReturnDocumentListItem)items.get(i)).getDocumentName();
       }
    public VermeerReturnDictionary getMetainfoDictionary(int i) 
       {
        return ((VermeerReturnDocumentListItem)items.get(i)).getMetainfoDictionary();
       }
    public void write(ServletOutputStream _os) throws IOException 
       {
        // The outer list is opened even with no items, so an empty list writes "\n<ul>\n</ul>".
        _os.print("\n<ul>");

        Iterator allItems = null;

        for (allItems = items.iterator(); allItems.hasNext(); ) 
           {
            VermeerReturnDocumentListItem listItem = (VermeerReturnDocumentListItem)allItems.next();
            _os.print("\n<ul>");
            _os.print("\n<li>document_name=");
            _os.print(VermeerResponse.encodeString(listItem.getDocumentName()));
            _os.print("\n<li>meta_info=");
            // A null dictionary passed to add fails here with a NullPointerException.
            listItem.getMetainfoDictionary().write(_os);
            _os.print("\n</ul>");
           }
        _os.print("\n</ul>");
       }
    public String toTraceString() 
       {
        // Returns a fixed marker instead of the list contents, so traces never show these entries.
        return "####";
       }
   }
