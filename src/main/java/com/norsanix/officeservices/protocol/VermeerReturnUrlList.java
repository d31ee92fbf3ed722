/*
 * Collects URL strings in insertion order and writes them as one list, each URL on its own <li>
 * line encoded through VermeerResponse.encodeString. Unlike the document and directory lists, no
 * metadata goes with each entry.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;

public class VermeerReturnUrlList implements VermeerReturnValue 
   {
    protected List items = new ArrayList();
    public void add(String _url) 
       {
        items.add(_url);
       }
    public int size() 
       {
        return items.size();
       }
    public void write(ServletOutputStream _os) throws IOException 
       {
        // The list tags are written even when empty, giving "\n<ul>\n</ul>".
        _os.print("\n<ul>");
        for (Iterator allItems = items.iterator(); allItems.hasNext(); ) 
           {
            String currentItem = (String)(allItems.next());
            _os.print("\n<li>");
            _os.print(VermeerResponse.encodeString(currentItem));
           }
        _os.print("\n</ul>");
       }
    public String toTraceString() 
       {
        return "####";
       }
   }
