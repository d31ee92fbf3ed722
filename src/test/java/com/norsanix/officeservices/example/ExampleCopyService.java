package com.norsanix.officeservices.example;

import com.norsanix.officeservices.FieldInformation;
import com.norsanix.officeservices.StandardCopyService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.datamodel.DateFieldFormat;
import com.norsanix.officeservices.datamodel.FieldDefinition;
import com.norsanix.officeservices.datamodel.FieldValue;
import com.norsanix.officeservices.datamodel.Guid;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Copy's GetItem over the example's file system; a document's fields are its name, size,
 * modification date and whether it is checked out.
 */
public class ExampleCopyService extends StandardCopyService {

	private static final FieldDefinition NAME = FieldDefinition.createTextFieldDefinition(Guid.parse("{8553196d-ec8d-4564-9861-3dbe931050c8}"), "FileLeafRef", "Name", null, true, false, null, null);
	private static final FieldDefinition SIZE = FieldDefinition.createNumberFieldDefinition(Guid.parse("{8fca95c0-9b7d-456f-8dae-b41ee2728b85}"), "File_x0020_Size", "File Size", null, false, true, 0, null, null);
	private static final FieldDefinition MODIFIED = FieldDefinition.createDateTimeFieldDefinition(Guid.parse("{28cf69c5-fa48-462a-b5cd-27b6f9d2bd5f}"), "Modified", "Modified", null, false, true, DateFieldFormat.DATE_TIME);
	private static final FieldDefinition CHECKED_OUT = FieldDefinition.createBooleanFieldDefinition(Guid.parse("{cfaabd0f-bdbd-4bc2-b375-1e779e2cad08}"), "IsCheckedoutToLocal", "Checked Out", null, false, true);

	private final MemoryFileSystem fileSystem;

	public ExampleCopyService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	public VirtualFileSystem getVirtualFileSystem(UserData userData) {
		return fileSystem;
	}

	protected List getFieldInformations(UserData userData, VFSDocumentNode document) {
		int context = VFSNode.CALLCONTEXT_COPYSERVICE;
		return List.of(new FieldInformation(new FieldValue(NAME, document.getName(context))),
				new FieldInformation(new FieldValue(SIZE, document.getSize(context))),
				new FieldInformation(new FieldValue(MODIFIED, document.getDateLastModified(context))),
				new FieldInformation(new FieldValue(CHECKED_OUT, document.getCheckoutState(context) != VFSDocumentNode.CHECKOUTSTATE_NONE)));
	}
}
