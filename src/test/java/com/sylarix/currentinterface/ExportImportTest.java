/*
 * Integration tests for exporting a definition's POLICY rows to a .exp download and importing that
 * file back through a multipart upload. They check that an import restores or updates rows by key
 * and that an export leaves out rows exported before.
 */
package com.sylarix.currentinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.currentinterface.util.EncriptExportData;

import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.util.BytesContentProvider;
import org.eclipse.jetty.client.util.MultiPartContentProvider;
import org.junit.Test;

/** Export of a definition's rows to a .exp file, and its import. */
public class ExportImportTest extends ModuleTestSupport {

	/**
	 * All three POLICY columns, each of type "2", so every column is exported.
	 */
	private static final String FIELDS = field("f-policy-no", "", "", "2", "", "POLICY.POLICY_NO")
			+ field("f-holder", "", "", "2", "", "POLICY.HOLDER_NAME") + field("f-amount", "", "", "2", "", "POLICY.AMOUNT");

	private byte[] export(String definition) throws Exception {
		ContentResponse response = client.GET(base + "interface-definition!exportInterface.action?id=" + definition);
		// The download is an attachment whose name starts with the ename POLICY_DEF and ends in
		// .exp.
		assertTrue(response.getHeaders().get("Content-disposition").matches("attachment; filename=\"POLICY_DEF.*\\.exp\""));
		return response.getContent();
	}

	private String importFile(byte[] file) throws Exception {
		MultiPartContentProvider multiPart = new MultiPartContentProvider();
		// The upload part is named "file", with file name policy.exp and no extra headers.
		multiPart.addFilePart("file", "policy.exp", new BytesContentProvider(file), null);
		// The provider needs close() to mark that no more parts follow before the request can
		// finish.
		multiPart.close();
		return client.POST(base + "interface-definition!importInterface.action").content(multiPart).send().getContentAsString();
	}

	@Test
	public void importOfAnExportRestoresTheRows() throws Exception {
		// The characters &, < and > must survive the export and import round trip.
		jdbc.update("update POLICY set HOLDER_NAME = 'Li & <Sons>' where POLICY_NO = 'P2'");
		byte[] file = export(saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a"));
		// With every row deleted, the import has to insert P1 and P2 again with all three columns.
		jdbc.update("delete from POLICY");
		assertEquals("{success:true,message:'上传成功'}", importFile(file));
		assertEquals("[{POLICY_NO=P1, HOLDER_NAME=张三, AMOUNT=100}, {POLICY_NO=P2, HOLDER_NAME=Li & <Sons>, AMOUNT=200}]",
				jdbc.queryForList("select * from POLICY order by POLICY_NO").toString());
	}

	@Test
	public void importOfAnExistingKeyUpdatesThatRow() throws Exception {
		byte[] file = export(saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a"));
		// Every row is changed. Importing the earlier file restores the holder names, and the
		// count staying at 2 shows rows are updated by key, not added twice.
		jdbc.update("update POLICY set HOLDER_NAME = 'changed', AMOUNT = 5");
		importFile(file);
		assertEquals("[张三, Li]", jdbc.queryForList("select HOLDER_NAME from POLICY order by POLICY_NO", String.class).toString());
		assertEquals(2, jdbc.queryForInt("select count(*) from POLICY"));
		// A hand-built file whose Policy element has no policyNo leaves every row unchanged.
		importFile(EncriptExportData.encript("<data><Policy><holderName>Nobody</holderName></Policy></data>").getBytes());
		assertEquals("[张三, Li]", jdbc.queryForList("select HOLDER_NAME from POLICY order by POLICY_NO", String.class).toString());
	}

	@Test
	public void aSecondExportLeavesOutTheRowsExportedBefore() throws Exception {
		String definition = saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a");
		// The download is Base64 text, so it is read as ASCII and decoded into XML whose elements
		// are named like policyNo.
		String first = EncriptExportData.decript(new String(export(definition), "US-ASCII"));
		assertTrue(first, first.contains("<policyNo>P1</policyNo>") && first.contains("<holderName>张三</holderName>"));
		// P3 is new. The second export holds only P3, because P1 and P2 were recorded as exported
		// by the first.
		jdbc.update("insert into POLICY values ('P3', 'Wang', 300)");
		String second = EncriptExportData.decript(new String(export(definition), "US-ASCII"));
		assertTrue(second, second.contains("P3") && !second.contains("P1") && !second.contains("P2"));
	}
}
