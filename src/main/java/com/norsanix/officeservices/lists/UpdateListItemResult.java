/*
 * Represents the outcome of one item update and writes it as a Result element with an eight-digit
 * hex ErrorCode. The first constructor records a success with a version and the changed item. The
 * second records an error code and leaves version and changedItem null. write omits the Version
 * attribute when version is null, and it nests the item only for ERRORCODE_SUCCESS with a non-null
 * item.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;

public class UpdateListItemResult {

	protected String id;
	protected String method;
	protected String list;
	protected String version;
	protected int errorCode = 0;
	protected ListItem changedItem;
	
	public static final int ERRORCODE_SUCCESS = 0;
	public static final int ERRORCODE_GENERAL = 1; // some general error
	
	public UpdateListItemResult(String id, String method, String list, String version, ListItem changedItem) {
		this.id = id;
		this.method = method;
		this.list = list;
		this.version = version;
		this.changedItem = changedItem;
	}
	
	public UpdateListItemResult(String id, String method, String list, int errorCode) {
		this.id = id;
		this.method = method;
		this.list = list;
		this.errorCode = errorCode;
	}

	public void write(PrintStream out) throws IOException {
		out.print("<Result");
		// The ID attribute joins id and method with a comma; for example, id "4" and method "m"
		// give "4,m".
		AbstractSoapService.writeXmlAttribute(out, "ID", id + "," + method, true);
		AbstractSoapService.writeXmlAttribute(out, "List", list, true);
		
		if(version != null)
			AbstractSoapService.writeXmlAttribute(out, "Version", version, true);
		out.print(">");
		
		out.print("<ErrorCode>");
		out.print("0x");
		
		// write leading zeros
		String errorCodeStr = Integer.toHexString(errorCode);
		// Pads to eight hex digits: code 1 gives "1", seven zeros are added, and the output is
		// 0x00000001. Negative codes already yield eight digits from toHexString, so -1 prints
		// 0xffffffff.
		int leadingZerosCount = (errorCodeStr.length() < 8) ? 8 - errorCodeStr.length() : 0;
		for(int i = 0; i < leadingZerosCount; i++)
			out.print("0");
		
		out.print(errorCodeStr);
		out.print("</ErrorCode>");
		
		if(errorCode == ERRORCODE_SUCCESS && changedItem != null)
			changedItem.write(out, true, true);

		out.print("</Result>");
	}
}
