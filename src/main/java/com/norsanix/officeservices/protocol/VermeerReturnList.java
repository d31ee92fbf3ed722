/*
 * Holds named return values in insertion order and writes them as name=value pairs, with each
 * value writing its own output. A top-level list prints every pair as a paragraph with no
 * enclosing list. A nested list wraps the pairs in <ul> and starts each with <li>. Nesting is
 * built by adding another VermeerReturnList as a value, so write recurses through the tree.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;

public class VermeerReturnList implements VermeerReturnValue 
   {
    protected static class VermeerReturnListItem 
       {
        protected String name;
        protected VermeerReturnValue value;
        public VermeerReturnListItem(String _name, VermeerReturnValue _value) 
           {
            this.name = _name;
            this.value = _value;
           }
        public String getName() 
           {
            return name;
           }
        public VermeerReturnValue getValue() 
           {
            return value;
           }
       }

    /**
     * Chooses the output form; the no-argument constructor leaves it false, so the list is written
     * nested.
     */
    protected boolean topLevel = false;
    protected List items = new ArrayList();

    public VermeerReturnList(boolean _topLevel) 
       {
        this.topLevel = _topLevel;
       }
    public VermeerReturnList() 
       {
        this(false);
       }
     /**
      * Duplicate names are kept as separate entries and are all written.
      */
     public void add(String _name, VermeerReturnValue _value) 
        {
         items.add(new VermeerReturnListItem(_name, _value));
        }
     public int size() 
        {
         return items.size();
        }
     public String getName(int i) 
        {
         return ((VermeerReturnListItem)items.get(i)).getName();
        }
     public VermeerReturnValue getValue(int i) 
        {
         return ((VermeerReturnListItem)items.get(i)).getValue();
        }
     public void write(ServletOutputStream _os) throws IOException 
        {
         // Example: a nested list with one item named status writes "\n<ul>\n<li>status=", then
         // the value's own output, then "\n</ul>". A top-level list writes "\n<p>status=" and the
         // value, with no enclosing tags.
         if (!this.topLevel) 
            {
             _os.print("\n<ul>");
            }
         Iterator allItems = null;
         for (allItems = this.items.iterator(); allItems.hasNext(); ) 
            {
             VermeerReturnList.VermeerReturnListItem listItem = (VermeerReturnList.VermeerReturnListItem)allItems.next();
             if (this.topLevel) 
                {
                 _os.print("\n<p>");
                } 
             else 
                {
                 _os.print("\n<li>");
                }
             // The name is printed as given, without going through encodeString as string values
             // do.
             _os.print(listItem.getName());
             _os.print("=");
             listItem.getValue().write(_os);
            }
         if (!this.topLevel) 
            {
             _os.print("\n</ul>");
            }
        }
     public String toTraceString() 
        {
         return "####";
        }
}
