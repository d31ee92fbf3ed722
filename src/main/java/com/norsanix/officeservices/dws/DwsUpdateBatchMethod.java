/*
 * Holds one parsed Method of a batch: its ID, its list name and its variables keyed by lower-case
 * name.
 */
package com.norsanix.officeservices.dws;

import java.util.Map;

public class DwsUpdateBatchMethod {
	protected String id;
	protected String list;
	protected Map vars;
	
	public DwsUpdateBatchMethod(String id, String list, Map vars) {
		this.id = id;
		this.list = list;
		this.vars = vars;
	}

	public String getID() {
		return this.id;
	}
	
	public String getList() {
		return this.list;
	}

	/**
	 * The name is lower-cased to match the keys stored by DwsUpdateBatchRequest, so lookups ignore
	 * case; a null name throws NullPointerException.
	 */
	public String getVar(String name) {
		return (String)this.vars.get(name.toLowerCase());
	}
}
