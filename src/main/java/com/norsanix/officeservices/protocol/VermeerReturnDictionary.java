package com.norsanix.officeservices.protocol;

/**
 * Interface for return values or return list items in the vermeer rpc protocol where the returned
 * value is a dictionary (map).
 *
 */
public interface VermeerReturnDictionary extends VermeerReturnValue {
}
