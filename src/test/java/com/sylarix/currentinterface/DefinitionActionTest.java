/*
 * Integration tests for the interface-definition and interface-send-info actions, sent over HTTP.
 * They cover saving and editing a definition with its send fields and receiver, rejecting send
 * fields whose SQL does not run, paged queries with filters, the table tree, the definition list,
 * the uniqueness check on ename, the interface-field check, the send-field list and SQL
 * validation. Each call's answer is compared with the action's text, or with rows read directly
 * through JDBC.
 */
package com.sylarix.currentinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Interface definitions, their send fields and the table tree, through the actions. */
public class DefinitionActionTest extends ModuleTestSupport {

	/**
	 * Two policy fields: POLICY_NO with mark type "1" and type "3", and HOLDER_NAME with type "2".
	 * Empty send ids mark both as new.
	 */
	private static final String POLICY_FIELDS = field("f-policy-no", "1", "", "3", "", "POLICY.POLICY_NO")
			+ field("f-holder", "", "", "2", "", "POLICY.HOLDER_NAME");
	/**
	 * Table relation text, which save stores unchanged as TABLE_RELATION.
	 */
	private static final String RELATION = "POLICY.POLICY_NO,CLAIM.POLICY_NO,=";

	@Test
	public void saveStoresDefinitionSendFieldsAndReceiver() throws Exception {
		// A new definition, because the id is empty, with three send fields over POLICY and CLAIM
		// joined by RELATION.
		String answer = call("interface-definition!save", "id", "", "interfaceEname", "POLICY_CLAIM",
				"interfaceCname", "保单赔案", "sendInfoStrings", POLICY_FIELDS + field("f-claim-no", "", "", "2", "", "CLAIM.CLAIM_NO"),
				"conditionStrings", RELATION, "removedIds", "", "interServerUrl", "http://localhost:9/PolicyService");
		assertEquals("{success:true}", answer);
		assertEquals(RELATION, jdbc.queryForObject("select TABLE_RELATION from INTERFACE_DEFINITION", String.class));
		assertEquals("保单赔案", jdbc.queryForObject("select INTERFACE_CNAME from INTERFACE_DEFINITION", String.class));
		// The send field gets the table id t-claim from the registered field f-claim-no, not from
		// the text "CLAIM".
		assertEquals("t-claim", jdbc.queryForObject(
				"select TABLE_OID from INTERFACE_SEND_INFO where FIELD_OID = 'f-claim-no'", String.class));
		// Three rows: the two POLICY fields plus CLAIM.CLAIM_NO.
		assertEquals(3, jdbc.queryForInt("select count(*) from INTERFACE_SEND_INFO"));
		assertEquals("http://localhost:9/policyservice", jdbc.queryForObject("select SERVICE_URL from INTERFACE_RECEIVER r,"
				+ " INTERFACE_DEFINITION d where r.INTERFACE_OID = d.ID", String.class));
	}

	@Test
	public void editUpdatesAddsAndRemovesSendFields() throws Exception {
		// The ids of the stored send rows are read back so the edit can name them.
		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "http://localhost:9/a");
		String policyNoSend = jdbc.queryForObject("select ID from INTERFACE_SEND_INFO where FIELD_OID = 'f-policy-no'", String.class);
		String holderSend = jdbc.queryForObject("select ID from INTERFACE_SEND_INFO where FIELD_OID = 'f-holder'", String.class);
		// Passing policyNoSend updates that row (mark type 2, value P). The empty send id adds
		// f-claim-no, and removedIds deletes the holder row.
		String answer = call("interface-definition!save", "id", id, "interfaceEname", "POLICY_DEF", "interfaceCname", "保单2",
				"sendInfoStrings", field("f-policy-no", "2", "P", "3", policyNoSend, "POLICY.POLICY_NO")
						+ field("f-claim-no", "", "", "2", "", "CLAIM.CLAIM_NO"),
				"conditionStrings", RELATION, "removedIds", holderSend, "interServerUrl", "http://localhost:9/b");
		assertEquals("{success:true}", answer);
		List<String> fields = jdbc.queryForList("select FIELD_OID from INTERFACE_SEND_INFO order by FIELD_OID", String.class);
		// Ordered by FIELD_OID: the holder field is gone and the claim field has been added.
		assertEquals("[f-claim-no, f-policy-no]", fields.toString());
		assertEquals("P", jdbc.queryForObject("select FIELD_VALUE from INTERFACE_SEND_INFO where ID = ?", String.class, policyNoSend));
		assertEquals("保单2", jdbc.queryForObject("select INTERFACE_CNAME from INTERFACE_DEFINITION", String.class));
		assertEquals("http://localhost:9/b", jdbc.queryForObject("select SERVICE_URL from INTERFACE_RECEIVER", String.class));
		// The receiver is updated in place rather than added again.
		assertEquals(1, jdbc.queryForInt("select count(*) from INTERFACE_RECEIVER"));
	}

	@Test
	public void editWithoutAFieldListKeepsTheFieldsAndGivesAReceiver() throws Exception {
		// The definition is saved with an empty service URL, then edited without sendInfoStrings
		// or removedIds.
		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "");
		assertEquals("{success:true}", call("interface-definition!save", "id", id, "interfaceEname", "POLICY_DEF",
				"interfaceCname", "保单2", "interServerUrl", "http://localhost:9/a"));
		// The edit has no field list, so both stored send fields stay.
		assertEquals(2, jdbc.queryForInt("select count(*) from INTERFACE_SEND_INFO"));
		// queryForObject also proves there is now exactly one receiver, and that it carries the
		// new URL.
		assertEquals("http://localhost:9/a", jdbc.queryForObject("select SERVICE_URL from INTERFACE_RECEIVER", String.class));
	}

	@Test
	public void saveWithSqlThatDoesNotRunStoresNothing() throws Exception {
		// The exact answer the action gives when a definition's SQL fails.
		String rejected = "{success:false,message:'sql有误'}";
		// A column that does not exist in POLICY makes the SQL fail.
		assertEquals(rejected, call("interface-definition!save", "id", "", "interfaceEname", "BAD",
				"sendInfoStrings", field("f-holder", "", "", "2", "", "POLICY.NO_SUCH_COLUMN"), "interServerUrl", "http://x"));
		// The only field has type "1", the case named NO_SELECT; it is rejected as well.
		assertEquals(rejected, call("interface-definition!save", "id", "", "interfaceEname", "NO_SELECT",
				"sendInfoStrings", field("f-holder", "1", "x", "1", "", "POLICY.HOLDER_NAME"), "interServerUrl", "http://x"));
		// Neither rejected save left a definition behind.
		assertEquals(0, jdbc.queryForInt("select count(*) from INTERFACE_DEFINITION"));

		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "http://localhost:9/a");
		String holderSend = jdbc.queryForObject("select ID from INTERFACE_SEND_INFO where FIELD_OID = 'f-holder'", String.class);
		// An edit whose SQL fails must change nothing: the cname, the removal of the holder field
		// and the new claim field are all dropped.
		assertEquals(rejected, call("interface-definition!save", "id", id, "interfaceEname", "POLICY_DEF",
				"interfaceCname", "改", "sendInfoStrings", field("f-claim-no", "", "", "2", "", "CLAIM.NO_SUCH_COLUMN"),
				"removedIds", holderSend, "interServerUrl", "http://localhost:9/a"));
		assertEquals("保单", jdbc.queryForObject("select INTERFACE_CNAME from INTERFACE_DEFINITION", String.class));
		assertEquals(2, jdbc.queryForInt("select count(*) from INTERFACE_SEND_INFO"));
	}

	@Test
	public void queryPagesFiltersAndSortsDefinitionsWithTheirServiceUrl() throws Exception {
		saveDefinition("POLICY_A", "保单A", POLICY_FIELDS, "", "http://localhost:9/a");
		saveDefinition("POLICY_B", "保单B", POLICY_FIELDS, "", "http://localhost:9/b");
		// With limit 1 and a descending sort on the receiver's serviceUrl, "/b" comes before "/a",
		// so only POLICY_B is on the page while totalCount counts both.
		String page = call("interface-definition!interfaceDefinitionQuery", "start", "0", "limit", "1",
				"sort", "interfaceReceiver.serviceUrl", "dir", "desc");
		assertTrue(page, page.contains("\"totalCount\":2") && page.contains("\"interfaceEname\":\"POLICY_B\""));
		// The page JSON leaves out the interfaceSendInfos collection.
		assertFalse(page, page.contains("POLICY_A") || page.contains("interfaceSendInfos"));

		String filtered = call("interface-definition!interfaceDefinitionQuery", "start", "0", "limit", "10",
				"filterTxt", "interfaceReceiver.serviceUrl;interfaceCname", "filterValue", "%/a;保单%");
		assertTrue(filtered, filtered.contains("\"totalCount\":1") && filtered.contains("\"serviceUrl\":\"http://localhost:9/a\""));
	}

	@Test
	public void tableTreeListsTablesWithInterfaceFieldsThenTheirFields() throws Exception {
		// Node "-1" asks for the root list of tables; CLAIM with cname 赔案 comes first.
		String tables = call("interface-definition!getTableAndFieldInfoTree", "node", "-1");
		assertTrue(tables, tables.startsWith("[{id:'t-claim',text:'CLAIM',tableCname:'赔案'") && tables.contains("text:'POLICY'"));
		// A table's id as node lists its fields. AMOUNT, which is not an interface field, is left
		// out.
		String fields = call("interface-definition!getTableAndFieldInfoTree", "node", "t-policy");
		assertTrue(fields, fields.contains("text:'HOLDER_NAME'") && fields.contains("text:'POLICY_NO'"));
		assertFalse(fields, fields.contains("AMOUNT"));
	}

	@Test
	public void getInterfaceDefinitionListsNameAndEname() throws Exception {
		// With no definitions the list is "[]".
		assertEquals("[]", call("interface-definition!getInterfaceDefinition"));
		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "http://localhost:9/a");
		// Each entry shows the cname followed by the ename in brackets.
		assertEquals("[{interfaceId:'" + id + "',interfaceCname:'保单(POLICY_DEF)'}]",
				call("interface-definition!getInterfaceDefinition"));
		// The SQL literal 'O''Brien' stores O'Brien. The answer must escape it as O\'Brien.
		jdbc.update("update INTERFACE_DEFINITION set INTERFACE_CNAME = 'O''Brien'");
		assertEquals("[{interfaceId:'" + id + "',interfaceCname:'O\\'Brien(POLICY_DEF)'}]",
				call("interface-definition!getInterfaceDefinition"));
	}

	@Test
	public void enameIsUniqueUnlessAnotherDefinitionHasIt() throws Exception {
		String a = saveDefinition("POLICY_A", "保单A", POLICY_FIELDS, "", "http://localhost:9/a");
		saveDefinition("POLICY_B", "保单B", POLICY_FIELDS, "", "http://localhost:9/b");
		// POLICY_A exists and no id is given, so it is not unique.
		assertEquals("false", call("interface-definition!determineDefinitionEnameIsOnly", "definitionEname", "POLICY_A"));
		assertEquals("true", call("interface-definition!determineDefinitionEnameIsOnly", "definitionEname", "POLICY_C"));
		// The definition's own id allows it to keep its own ename.
		assertEquals("true", call("interface-definition!determineDefinitionEnameIsOnly", "definitionEname", "POLICY_A", "id", a));
		// POLICY_B belongs to another definition, so it stays "false" even when an id is given.
		assertEquals("false", call("interface-definition!determineDefinitionEnameIsOnly", "definitionEname", "POLICY_B", "id", a));
	}

	@Test
	public void findInvalidDatabaseFieldAcceptsOnlyInterfaceFields() throws Exception {
		// HOLDER_NAME is registered as an interface field of POLICY.
		assertEquals("true", call("interface-definition!findInvalidDatabaseField", "databaseField", "POLICY.HOLDER_NAME"));
		assertEquals("false", call("interface-definition!findInvalidDatabaseField", "databaseField", "POLICY.AMOUNT"));
		// An unregistered table is rejected like a field that is not an interface field.
		assertEquals("false", call("interface-definition!findInvalidDatabaseField", "databaseField", "NO_TABLE.AMOUNT"));
		// A null flag is also rejected.
		jdbc.update("update DATABASE_FIELD_INFO set IS_INTERFACE = null where ID = 'f-amount'");
		assertEquals("false", call("interface-definition!findInvalidDatabaseField", "databaseField", "POLICY.AMOUNT"));
	}

	@Test
	public void sendInfoQueryListsTheDefinitionsFields() throws Exception {
		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "http://localhost:9/a");
		// The parameter name is all lower case: interfacedefinitionid.
		String list = call("interface-send-info!interfaceSendInfoQuery", "interfacedefinitionid", id);
		assertTrue(list, list.startsWith("{totalProperty:2,result:[{id:'"));
		// The stored mark type "1" is shown as 等于 and type "3" as where和select.
		assertTrue(list, list.contains("fieldEname:'POLICY.POLICY_NO',tableEname:'POLICY',fieldMarkType:'等于',fieldType:'where和select'"));
		jdbc.update("update INTERFACE_SEND_INFO set FIELD_VALUE = 'O''Brien'");
		list = call("interface-send-info!interfaceSendInfoQuery", "interfacedefinitionid", id);
		// An apostrophe in a stored value comes back escaped as \'.
		assertTrue(list, list.contains("fieldValue:'O\\'Brien'"));
	}

	@Test
	public void validateSqlRunsTheFieldsWithTheStoredOnes() throws Exception {
		String id = saveDefinition("POLICY_DEF", "保单", POLICY_FIELDS, "", "http://localhost:9/a");
		// With an id, the given claim field and RELATION are checked together with the fields
		// stored for that definition.
		assertEquals("{success:true}", call("interface-send-info!validateSql", "interfacedefinitionid", id,
				"sendInfoStrings", field("f-claim-no", "", "", "2", "", "CLAIM.CLAIM_NO"), "conditionStrings", RELATION));
		// An unknown column gives {success:false} instead of the save action's error text.
		assertEquals("{success:false}", call("interface-send-info!validateSql", "interfacedefinitionid", id,
				"sendInfoStrings", field("f-claim-no", "", "", "2", "", "CLAIM.NO_SUCH_COLUMN"), "conditionStrings", RELATION));
		// An id with no new fields checks the stored ones alone.
		assertEquals("{success:true}", call("interface-send-info!validateSql", "interfacedefinitionid", id));
		// No id and a value containing an apostrophe still produce SQL that runs.
		assertEquals("{success:true}", call("interface-send-info!validateSql",
				"sendInfoStrings", field("f-holder", "2", "O'Brien", "3", "", "POLICY.HOLDER_NAME")));
	}
}
