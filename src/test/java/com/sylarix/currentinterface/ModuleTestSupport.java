package com.sylarix.currentinterface;

import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.util.FormContentProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the module as web.xml joins it (Spring context, session-in-view, Struts filter) in Jetty
 * on a free port, over the in-memory H2 database of the test application.properties. Before each
 * test the module's tables are emptied and the business tables POLICY and CLAIM are made anew and
 * registered.
 */
public abstract class ModuleTestSupport {

	protected static String base;
	protected static HttpClient client;
	protected static ApplicationContext context;
	protected static JdbcTemplate jdbc;

	@BeforeClass
	public static void startModule() throws Exception {
		if (base != null) {
			return;
		}
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/currentinterface/";
		client = new HttpClient();
		client.start();
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
		jdbc = context.getBean(JdbcTemplate.class);
	}

	@Before
	public void registerBusinessTables() {
		new ResourceDatabasePopulator(new ClassPathResource("business-tables.sql")).execute(jdbc.getDataSource());
	}

	/** Posts the name/value pairs to action!method.action and answers the response body. */
	protected static String call(String actionMethod, String... nameValues) throws Exception {
		Fields fields = new Fields();
		for (int i = 0; i < nameValues.length; i += 2) {
			fields.add(nameValues[i], nameValues[i + 1]);
		}
		return client.POST(base + actionMethod + ".action")
				.content(new FormContentProvider(fields, StandardCharsets.UTF_8)).send().getContentAsString();
	}

	/** One sendInfoStrings entry: fieldOid]markType]value]domain]type]logicMark]sendId]TABLE.FIELD; */
	protected static String field(String fieldOid, String markType, String value, String type, String sendId,
			String tableField) {
		return fieldOid + "]" + markType + "]" + value + "]]" + type + "]1]" + sendId + "]" + tableField + ";";
	}

	/** Saves a new definition through the action and answers its id. */
	protected static String saveDefinition(String ename, String cname, String sendInfoStrings,
			String conditionStrings, String serviceUrl) throws Exception {
		call("interface-definition!save", "id", "", "interfaceEname", ename, "interfaceCname", cname,
				"serviceClass", PolicyService.class.getName(), "sendInfoStrings", sendInfoStrings,
				"conditionStrings", conditionStrings, "removedIds", "", "interServerUrl", serviceUrl);
		return jdbc.queryForObject("select ID from INTERFACE_DEFINITION where INTERFACE_ENAME = ?", String.class, ename);
	}

	/** Saves a new authority under the definition through the action and answers its id. */
	protected static String saveAuthority(String definitionId, String ip, String dataPackMode, String isRepeatable)
			throws Exception {
		call("interface-authority!save", "id", "", "authorityIp", ip, "deptName", "总公司", "hostName", "host",
				"dataPackMode", dataPackMode, "isRepeatable", isRepeatable,
				"interfaceDefinitionSelectedId", definitionId, "authorityTimeStr", "2030-12-31");
		return jdbc.queryForObject("select ID from INTERFACE_AUTHORITY where AUTHORITY_IP = ?", String.class, ip);
	}
}
