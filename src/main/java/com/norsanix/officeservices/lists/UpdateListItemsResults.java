/*
 * Collects update results and writes them, in the order they were added, inside one Results
 * element. An empty collection still writes an empty Results element.
 */
package com.norsanix.officeservices.lists;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class UpdateListItemsResults {
	
	protected List results = new ArrayList(); // list of UpdateListItemResult objects
	
	public void addUpdateListItemResult(UpdateListItemResult result) {
		
		results.add(result);
	}
	
	public void write(PrintStream out) throws IOException {
		
		out.print("<Results>");

		for(int i = 0; i < results.size(); i++) {
			UpdateListItemResult result = (UpdateListItemResult) results.get(i);
			result.write(out);
		}

		out.print("</Results>");
	}
}
