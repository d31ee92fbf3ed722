package com.norsanix.officeservices.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsanix.officeservices.lists.CheckinType;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatamodelRulesTest {

	private static final String GUID = "{4CC097D3-D591-48e9-A321-C276FD96788E}";

	@Test
	void guidParsesThreeFormsAndRejectsOthers() {
		assertEquals(GUID, Guid.parse("4CC097D3-D591-48e9-A321-C276FD96788E").toString());
		assertEquals(GUID, Guid.parse("4CC097D3D59148e9A321C276FD96788E").toString());
		assertEquals(Guid.parse(GUID.toLowerCase()), Guid.parse(GUID));
		assertTrue(new HashSet<>(List.of(Guid.parse(GUID))).contains(Guid.parse(GUID.toLowerCase())));
		assertEquals("4CC097D3D59148e9A321C276FD96788E", Guid.parse(GUID).toCondensedString());
		assertThrows(IllegalArgumentException.class, () -> Guid.parse("{4CC097D3-D591-48e9-A321-C276FD96788}"));
	}

	@Test
	void contentTypeIdParsesByteAndGuidSegments() throws ParseException {
		assertEquals(ContentTypeId.DOCUMENT, ContentTypeId.parse("0x0101"));
		assertTrue(new HashSet<>(List.of(ContentTypeId.DOCUMENT)).contains(ContentTypeId.parse("0x0101")));
		ContentTypeId listType = ContentTypeId.parse("0x0101004CC097D3D59148e9A321C276FD96788E");
		assertEquals(ContentTypeId.DOCUMENT, listType.getParent());
		assertEquals(Guid.parse(GUID), listType.getGuid());
		assertEquals("0x01ab", ContentTypeId.parse("0x01AB").toString());
		for (String bad : new String[] { "0101", "0x010", "0x01zz", "0x0100ABC" })
			assertThrows(ParseException.class, () -> ContentTypeId.parse(bad), bad);
	}

	@Test
	void checkinTypeCodes() {
		assertEquals(CheckinType.MINOR, CheckinType.parse("0"));
		assertEquals(CheckinType.MAJOR, CheckinType.parse("1"));
		assertEquals(CheckinType.OVERWRITE_MINOR, CheckinType.parse("2"));
		assertEquals(CheckinType.MAJOR, CheckinType.parse(null));
		assertEquals(CheckinType.MAJOR, CheckinType.parse("MINOR"));
	}

	@Test
	void fieldValueChecksTheTypeAndKeepsTheOldValueOnMismatch() {
		Guid id = Guid.parse(GUID);
		FieldValue number = new FieldValue(FieldDefinition.createNumberFieldDefinition(id, "N", null, null, false, false, 2, null, null), 3.14159);
		assertThrows(IllegalArgumentException.class, () -> number.setValue("3"));
		assertEquals(3.14159, number.getValue());
		number.setValue(null);
		assertNull(number.getValue());
		assertThrows(IllegalArgumentException.class, () -> new FieldValue(FieldDefinition.createDateTimeFieldDefinition(id, "D", null, null, false, false, DateFieldFormat.DATE_ONLY), "today"));
		assertEquals(new Date(0), new FieldValue(FieldDefinition.createDateTimeFieldDefinition(id, "D", null, null, false, false, DateFieldFormat.DATE_ONLY), new Date(0)).getValue());
		assertThrows(IllegalArgumentException.class, () -> new FieldValue(null));
	}

	@Test
	void eachFormatterWritesItsOwnBooleanForm() {
		FieldDefinition flag = FieldDefinition.createBooleanFieldDefinition(Guid.parse(GUID), "F", null, null, false, false);
		assertEquals("true", XMLValueFormatterParser.getInstance().format(flag, Boolean.TRUE));
		assertEquals("1", OLEValueFormatterParser.getInstance().format(flag, Boolean.TRUE));
	}
}
