/*
 * Resolves and searches people against an in-memory list of account and display-name pairs. Both
 * resolvePrincipals and searchPrincipals match text against either value without regard to case,
 * and info builds results with ids equal to list position plus one. Resolving can append to the
 * list, so both methods are synchronized.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.workflow.AbstractPeopleService;
import com.norsanix.officeservices.workflow.PrincipalInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Resolves and searches a small user list; resolving with addToUserInfoList adds an unknown
 * account to it.
 */
public class ExamplePeopleService extends AbstractPeopleService {

	/**
	 * Each entry is {account, display name}; entries are only ever appended, so ids from info stay
	 * stable.
	 */
	private final List<String[]> users = new ArrayList<String[]>(List.of(
			new String[] { "OFFICE\\alice", "Alice Example" }, new String[] { "OFFICE\\bob", "Bob Example" }, new String[] { "OFFICE\\carol", "Carol Sample" }));

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	/**
	 * A substring test on either value, e.g. "sample" matches the third user by display name.
	 */
	private static boolean matches(String[] user, String text) {
		String lower = text.toLowerCase();
		return user[0].toLowerCase().contains(lower) || user[1].toLowerCase().contains(lower);
	}

	/**
	 * Ids are 1-based list positions.
	 */
	private PrincipalInfo info(int index, boolean resolved) {
		return new PrincipalInfo(users.get(index)[0], index + 1, users.get(index)[1], resolved, PrincipalInfo.PRINCIPALTYPE_USER);
	}

	public synchronized PrincipalInfo resolvePrincipals(String principalKeys, String principalType, boolean addToUserInfoList, UserData userData, SimpleSoapParser parser, HttpServletRequest request) {
		if (principalKeys == null)
			return null;
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < users.size(); i++) {
			// An exact account match, with or without the "OFFICE\" prefix, returns at once, even
			// when earlier users matched by substring, e.g. "bob" resolves to id 2.
			if (users.get(i)[0].equalsIgnoreCase(principalKeys) || users.get(i)[0].equalsIgnoreCase("OFFICE\\" + principalKeys))
				return info(i, true);
			if (matches(users.get(i), principalKeys))
				found.add(i);
		}
		// A single substring match resolves, e.g. "carol" gives id 3.
		if (found.size() == 1)
			return info(found.get(0), true);
		// With no match, the key is added as both account and display name and gets the next id.
		if (found.isEmpty() && addToUserInfoList) {
			users.add(new String[] { principalKeys, principalKeys });
			return info(users.size() - 1, true);
		}
		// Several matches, e.g. "example" matching two display names, give an unresolved entry
		// with id -1 that lists them.
		PrincipalInfo unresolved = new PrincipalInfo(principalKeys, -1, principalKeys, false, PrincipalInfo.PRINCIPALTYPE_NONE);
		for (int i : found)
			unresolved.addMoreMatches(info(i, false));
		return unresolved;
	}

	public synchronized PrincipalInfo[] searchPrincipals(String searchText, String principalType, int maxResults, UserData userData, SimpleSoapParser parser, HttpServletRequest request) {
		List<PrincipalInfo> result = new ArrayList<PrincipalInfo>();
		// Stops once maxResults entries are found; a null text or a maxResults of 0 gives an empty
		// array.
		for (int i = 0; i < users.size() && result.size() < maxResults; i++)
			if (searchText != null && matches(users.get(i), searchText))
				result.add(info(i, true));
		return result.toArray(new PrincipalInfo[0]);
	}
}
