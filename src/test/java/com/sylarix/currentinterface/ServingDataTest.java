/*
 * Tests the definition manager's searchInfo and searchDeleteInfo, and the receiver action that
 * publishes a service class. Each test saves a definition and an authority through the support
 * class. It then calls the manager beans from the Spring context, or goes over HTTP, and checks
 * the returned XML or objects and the INTERFACE_DATA_STATUS rows left behind.
 */
package com.sylarix.currentinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sylarix.currentinterface.manager.InterfaceAuthorityManager;
import com.sylarix.currentinterface.manager.InterfaceDefinitionManager;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.List;

import org.eclipse.jetty.client.util.StringContentProvider;
import org.junit.Test;

/** Serving a definition's rows to an authority, and publishing its service class. */
public class ServingDataTest extends ModuleTestSupport {

	/**
	 * Two fields mapped to POLICY columns; the last argument names the TABLE.COLUMN each field
	 * reads.
	 */
	private static final String FIELDS = field("f-policy-no", "1", "", "3", "", "POLICY.POLICY_NO")
			+ field("f-holder", "", "", "2", "", "POLICY.HOLDER_NAME");

	/**
	 * Does what PolicyService does: loads the authority by id first, then passes it and the
	 * parameter objects to the manager.
	 */
	private Object searchInfo(String authorityId, Object... objects) {
		InterfaceAuthority authority = context.getBean(InterfaceAuthorityManager.class).get(authorityId);
		return context.getBean(InterfaceDefinitionManager.class).searchInfo(authority, objects);
	}

	@Test
	public void xmlModeSendsEachRowOnceToAnAuthority() throws Exception {
		String authority = saveAuthority(saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a"), "10.0.0.1", "2", "0");
		String xml = (String) searchInfo(authority, new Policy());
		assertTrue(xml, xml.startsWith("<data>") && xml.endsWith("</data>"));
		// Both element orders are accepted, since the test does not fix the order in which the
		// fields are written.
		assertTrue(xml, xml.contains("<Policy><policyNo>P1</policyNo><holderName>张三</holderName></Policy>")
				|| xml.contains("<Policy><holderName>张三</holderName><policyNo>P1</policyNo></Policy>"));
		assertTrue(xml, xml.contains("P2"));
		// A second call under this authority returns an empty data element, and two status rows
		// now record the rows already served.
		assertEquals("<data></data>", searchInfo(authority, new Policy()));
		assertEquals(2, jdbc.queryForInt("select count(*) from INTERFACE_DATA_STATUS where AUTHORITY_IP = '10.0.0.1'"));

		jdbc.update("insert into POLICY values ('P3', 'Wang', 1)");
		String next = (String) searchInfo(authority, new Policy());
		// Only the new row is sent, so what was served before stays out of later calls.
		assertTrue(next, next.contains("P3") && !next.contains("P1"));
	}

	@Test
	public void repeatableAuthorityGetsTheRowsAgain() throws Exception {
		// This differs from the XML test only in the last authority argument, and here the second
		// call returns both rows again.
		String authority = saveAuthority(saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a"), "10.0.0.1", "2", "1");
		searchInfo(authority, new Policy());
		String again = (String) searchInfo(authority, new Policy());
		assertTrue(again, again.contains("P1") && again.contains("P2"));
	}

	@Test
	public void objectModeFillsNewInstancesAndAParameterValueNarrowsTheRows() throws Exception {
		String authority = saveAuthority(saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a"), "10.0.0.1", "1", "1");
		Policy wanted = new Policy();
		wanted.policyNo = "P2";
		List<?> found = (List<?>) searchInfo(authority, wanted);
		assertEquals(1, found.size());
		Policy policy = (Policy) found.get(0);
		// amount stays null because FIELDS maps no amount column; only mapped fields are filled on
		// the new instance.
		assertEquals("P2 Li null", policy.policyNo + " " + policy.holderName + " " + policy.amount);
		// An empty parameter object adds no condition, so both rows come back.
		assertEquals(2, ((List<?>) searchInfo(authority, new Policy())).size());
	}

	@Test
	public void twoTablesJoinedByTheRelation() throws Exception {
		String definition = saveDefinition("POLICY_CLAIM", "保单赔案", FIELDS + field("f-claim-no", "", "", "2", "", "CLAIM.CLAIM_NO"),
				"POLICY.POLICY_NO,CLAIM.POLICY_NO,=", "http://localhost:9/a");
		String xml = (String) searchInfo(saveAuthority(definition, "10.0.0.1", "2", "0"), new Policy(), new Claim());
		assertTrue(xml, xml.contains("<policyNo>P1</policyNo>") && xml.contains("<Claim><claimNo>C1</claimNo></Claim>"));
		assertTrue(xml, !xml.contains("P2"));
		// The one status row's key is the claim number followed by the policy number.
		assertEquals("C1P1", jdbc.queryForObject("select DATA_OID from INTERFACE_DATA_STATUS", String.class));
	}

	@Test
	public void searchDeleteInfoReportsEachDeletedKeyOnce() throws Exception {
		String definition = saveDefinition("POLICY_DEF", "保单", FIELDS, "", "http://localhost:9/a");
		String authority = saveAuthority(definition, "10.0.0.1", "2", "0");
		// A status row inserted by hand for key P9 is the only thing searchDeleteInfo should
		// report.
		jdbc.update("insert into INTERFACE_DATA_STATUS (ID, DATA_OID, TRANS_TYPE, INTERFACE_OID) values ('s1', 'P9', 'D', ?)", definition);
		InterfaceDefinitionManager manager = context.getBean(InterfaceDefinitionManager.class);
		InterfaceAuthority loaded = context.getBean(InterfaceAuthorityManager.class).get(authority);
		assertArrayEquals(new String[] { "P9" }, (String[]) manager.searchDeleteInfo(loaded));
		// After the first report, the same key is not returned again.
		assertArrayEquals(new String[0], (String[]) manager.searchDeleteInfo(loaded));
	}

	@Test
	public void publishServesTheServiceClassAtTheReceiversUrl() throws Exception {
		int port;
		// Port 0 makes the OS choose a free port, and the socket is closed so that the published
		// endpoint can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://localhost:" + port + "/policyservice";
		String definition = saveDefinition("POLICY_DEF", "保单", FIELDS, "", url);
		String authority = saveAuthority(definition, "10.0.0.1", "2", "0");
		assertEquals("{success:true}", call("interface-receiver!publishInterface", "interfaceDefinitionSelectedId", definition));
		assertTrue(client.GET(url + "?wsdl").getContentAsString().contains("getPolicies"));

		String soap = "<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>"
				+ "<p:getPolicies xmlns:p='http://currentinterface.sylarix.com/'><arg0>" + authority
				+ "</arg0></p:getPolicies></S:Body></S:Envelope>";
		String answer = client.POST(url).content(new StringContentProvider("text/xml; charset=utf-8", soap,
				java.nio.charset.StandardCharsets.UTF_8)).send().getContentAsString();
		// The returned XML travels as text inside the SOAP body, so its angle brackets arrive
		// escaped.
		assertTrue(answer, answer.contains("&lt;policyNo&gt;P1&lt;/policyNo&gt;"));

		jdbc.update("update INTERFACE_DEFINITION set SERVICE_CLASS = 'com.example.NoSuchService'");
		// A service class that cannot be found makes publishing answer without success.
		assertTrue(!call("interface-receiver!publishInterface", "interfaceDefinitionSelectedId", definition).contains("success"));
	}
}
