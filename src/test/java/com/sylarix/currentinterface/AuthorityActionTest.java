/*
 * Integration tests for the interface-authority action, sent over HTTP through ModuleTestSupport:
 * saving and then editing an authority, querying with a filter and sort on the definition's cname,
 * and deleting several ids at once. Each test checks INTERFACE_AUTHORITY directly through JDBC.
 */
package com.sylarix.currentinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** Authorities: list, save and delete, through the action. */
public class AuthorityActionTest extends ModuleTestSupport {

	/**
	 * A single send field, POLICY.POLICY_NO, of type "2" with no mark type or value.
	 */
	private static final String FIELDS = field("f-policy-no", "", "", "2", "", "POLICY.POLICY_NO");

	@Test
	public void saveStoresAuthorityUnderDefinitionThenEditUpdatesIt() throws Exception {
		String definition = saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a");
		// saveAuthority always sends organisation "总公司", host "host" and validity "2030-12-31",
		// which are the values checked below.
		String id = saveAuthority(definition, "10.0.0.1", "2", "0");
		Map<String, Object> row = jdbc.queryForMap("select * from INTERFACE_AUTHORITY");
		assertEquals(definition, row.get("INTERFACE_OID"));
		assertEquals("2030-12-31", row.get("VALID_TIME"));
		assertEquals("总公司", row.get("DEPT_NAME"));

		// Sending the existing id makes save update that row. authorityTimeStr is stored as
		// VALID_TIME.
		assertEquals("{success:true}", call("interface-authority!save", "id", id, "authorityIp", "10.0.0.2",
				"deptName", "分公司", "dataPackMode", "1", "isRepeatable", "1",
				"interfaceDefinitionSelectedId", definition, "authorityTimeStr", "2031-01-01"));
		row = jdbc.queryForMap("select * from INTERFACE_AUTHORITY");
		// queryForMap fails unless exactly one row exists, so the edit did not add a second
		// authority, and the id is unchanged.
		assertEquals(id, row.get("ID"));
		assertEquals("10.0.0.2 分公司 1 1 2031-01-01", row.get("AUTHORITY_IP") + " " + row.get("DEPT_NAME") + " "
				+ row.get("DATA_PACK_MODE") + " " + row.get("IS_REPEATABLE") + " " + row.get("VALID_TIME"));
	}

	@Test
	public void queryFiltersAndSortsOnTheDefinitionsCname() throws Exception {
		saveAuthority(saveDefinition("POLICY_A", "保单A", FIELDS, "", "http://localhost:9/a"), "10.0.0.1", "2", "0");
		saveAuthority(saveDefinition("POLICY_B", "保单B", FIELDS, "", "http://localhost:9/b"), "10.0.0.2", "2", "0");
		String sorted = call("interface-authority!interfaceAuthorityQuery", "start", "0", "limit", "10",
				"sort", "interfaceCname", "dir", "desc");
		assertTrue(sorted, sorted.contains("\"totalCount\":2"));
		assertTrue(sorted, sorted.indexOf("\"authorityIp\":\"10.0.0.2\"") < sorted.indexOf("\"authorityIp\":\"10.0.0.1\""));
		// The filter value "%A" is a pattern that matches only the cname 保单A, leaving one
		// authority, 10.0.0.1.
		String filtered = call("interface-authority!interfaceAuthorityQuery", "start", "0", "limit", "10",
				"filterTxt", "interfaceCname", "filterValue", "%A");
		assertTrue(filtered, filtered.contains("\"totalCount\":1") && filtered.contains("\"authorityIp\":\"10.0.0.1\""));
	}

	@Test
	public void deleteRemovesEveryGivenAuthority() throws Exception {
		String definition = saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a");
		String first = saveAuthority(definition, "10.0.0.1", "2", "0");
		String second = saveAuthority(definition, "10.0.0.2", "2", "0");
		saveAuthority(definition, "10.0.0.3", "2", "0");
		// Both ids are sent comma-joined. queryForObject then needs exactly one remaining row, the
		// one for 10.0.0.3.
		call("interface-authority!deleteAuthorityById", "ids", first + "," + second);
		assertEquals("10.0.0.3", jdbc.queryForObject("select AUTHORITY_IP from INTERFACE_AUTHORITY", String.class));
	}
}
