/*
 * Lists and validates the send-info rows stored for one interface definition, answering Struts2
 * AJAX calls with hand-built JavaScript object literals. Request parameters reach the setters, and
 * prepareModel loads or creates the entity that getModel exposes. validateSql merges
 * client-submitted send-info strings with stored rows into one delimited string and asks
 * InterfaceSendInfoManager to check it against the condition string. interfaceSendInfoQuery reads
 * the stored rows, resolves their tables and fields through the two DAOs, and maps stored codes to
 * display labels before writing the list.
 */
package com.sylarix.currentinterface.web;

import com.sylarix.currentinterface.domain.InterfaceSendInfo;
import com.sylarix.currentinterface.manager.InterfaceDefinitionManager;
import com.sylarix.currentinterface.manager.InterfaceSendInfoManager;
import com.sylarix.databasetable.dao.DatabaseFieldInfoDao;
import com.sylarix.databasetable.dao.DatabaseTableInfoDao;
import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.struts2.CrudExtActionSupport;
import com.sinosoftframework.core.utils.struts2.Struts2Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.JavaScriptUtils;

/**
 * InterfaceSendInfo Action.
 */
@Namespace("/currentinterface")
@InterceptorRefs({
		// With paramsPrepareParamsStack, parameters are applied before prepare, so id is already
		// set when prepareModel runs. They are applied again afterwards, onto the model it
		// produced.
		@InterceptorRef("paramsPrepareParamsStack") })
@Results({ @Result(name = "reload", location = "interface-send-info.action", type = "redirect") })
public class InterfaceSendInfoAction extends
		CrudExtActionSupport<InterfaceSendInfo, String> {

	private static final long serialVersionUID = 1L;

	Logger logger = LoggerFactory.getLogger(InterfaceSendInfoAction.class);

	// Interface definition whose send-info rows both validateSql and interfaceSendInfoQuery load.
	private String interfacedefinitionid;

	// Client-side rows already in the ']'-separated, ';'-terminated format. Stored rows whose id
	// appears anywhere inside this text are not appended again.
	private String sendInfoStrings;

	// Passed unchanged to the manager's validateSql as the condition part.
	private String conditionStrings;

	// Ids the client has deleted but not yet saved, so stored copies of them are left out of
	// validation.
	private String removedIds;

	@Autowired
	InterfaceSendInfoManager interfaceSendInfoManager;
	@Autowired
	InterfaceDefinitionManager interfaceDefinitionManager;
	@Autowired
	DatabaseFieldInfoDao databaseFieldInfoDao;
	@Autowired
	DatabaseTableInfoDao databaseTableInfoDao;
	// Model instance returned by getModel; prepareModel replaces it on every request.
	InterfaceSendInfo entity = new InterfaceSendInfo();

	@Override
	protected EntityManager<InterfaceSendInfo, String> getEntityManager() {
		return interfaceSendInfoManager;
	}

	@Override
	protected void prepareModel() throws Exception {
		// A null or empty id means a new record, so a blank entity is used instead of a lookup.
		if (id != null && (!"".equals(id))) {
			entity = interfaceSendInfoManager.get(id);
		} else {
			entity = new InterfaceSendInfo();
		}
	}

	@Override
	public InterfaceSendInfo getModel() {
		return entity;
	}

	public void setInterfacedefinitionid(String interfacedefinitionid) {
		this.interfacedefinitionid = interfacedefinitionid;
	}

	public void setSendInfoStrings(String sendInfoStrings) {
		this.sendInfoStrings = sendInfoStrings;
	}

	public void setConditionStrings(String conditionStrings) {
		this.conditionStrings = conditionStrings;
	}

	public void setRemovedIds(String removedIds) {
		this.removedIds = removedIds;
	}

	// Writes {success:true} or {success:false} directly to the response and returns no result
	// name.
	public void validateSql() throws Exception {
		String returnMessage = "{success:true}";
		String sendInfoStringsAll = sendInfoStrings == null ? "" : sendInfoStrings;
		List<InterfaceSendInfo> interfaceSendInfos = new ArrayList<InterfaceSendInfo>();

		if (removedIds != null && !"".equals(removedIds)) {
			interfaceSendInfos = interfaceSendInfoManager
					.getInterfaceSendInfoListExceptRemoved(interfacedefinitionid, removedIds);
		} else {

			interfaceSendInfos = interfaceSendInfoManager
					.getInterfaceSendInfoList(interfacedefinitionid);
		}
		DatabaseFieldInfo databaseFieldInfo = new DatabaseFieldInfo();
		if (interfaceSendInfos != null) {
			for (InterfaceSendInfo interfaceSendInfo : interfaceSendInfos) {
				databaseFieldInfo = databaseFieldInfoDao.findByUnique("id",
						interfaceSendInfo.getFieldOid());
				// Stored rows whose field id no longer resolves to a DatabaseFieldInfo are
				// silently dropped.
				if (databaseFieldInfo != null) {
					String fieldOid = (interfaceSendInfo.getFieldOid() == null ? ""
							: interfaceSendInfo.getFieldOid());
					String sendId = interfaceSendInfo.getId() == null ? ""
							: interfaceSendInfo.getId();
					// This is a plain substring test. A row with a null id becomes "", and
					// indexOf("") is 0, so such a row is skipped whenever sendInfoStrings is
					// non-null.
					if (sendInfoStrings != null && !(sendInfoStrings.indexOf(sendId) == -1)) {
						continue;
					}
					String fieldMarkType = interfaceSendInfo
							.getFieldMarkType() == null ? "" : interfaceSendInfo
							.getFieldMarkType();
					String fieldValue = interfaceSendInfo.getFieldValue() == null ? ""
							: interfaceSendInfo.getFieldValue();
					String fieldDomain = interfaceSendInfo.getFieldDomain() == null ? ""
							: interfaceSendInfo.getFieldDomain();
					String fieldType = interfaceSendInfo.getFieldType() == null ? ""
							: interfaceSendInfo.getFieldType();
					String logicMark = interfaceSendInfo.getLogicMark() == null ? ""
							: interfaceSendInfo.getLogicMark();
					String sendOid = interfaceSendInfo.getId() == null ? ""
							: interfaceSendInfo.getId();
					// The field name is qualified with its table, e.g. table ORDERS and field NO
					// give "ORDERS.NO".
					String fieldEname = databaseFieldInfo.getDatabaseTableInfo()
							.getTableEname()
							+ "."
							+ databaseFieldInfo.getFieldEname();
					// Eight fields joined by ']' and closed by ';'. For example, f1, 1, abc, empty
					// domain, 1, 1, s1, T.F yields "f1]1]abc]]1]1]s1]T.F;".
					sendInfoStringsAll += fieldOid + "]" + fieldMarkType + "]"
							+ fieldValue + "]" + fieldDomain + "]" + fieldType
							+ "]" + logicMark + "]" + sendOid + "]"
							+ fieldEname + ";";
				}
			}
		}
		// If nothing was submitted or stored, the answer is false without consulting the manager.
		if ("".equals(sendInfoStringsAll)) {
			returnMessage = "{success:false}";
		} else if (!interfaceSendInfoManager.validateSql(conditionStrings,
				sendInfoStringsAll)) {
			returnMessage = "{success:false}";
		}
		// The keys are unquoted, so the body is a JavaScript literal rather than strict JSON.
		Struts2Utils.getResponse().getWriter().print(returnMessage);

	}

	// Writes {totalProperty:n,result:[...]} listing each stored row whose table and field can both
	// be resolved.
	public void interfaceSendInfoQuery() throws Exception {
		List<InterfaceSendInfo> interfaceSendList = interfaceSendInfoManager
				.getInterfaceSendInfoList(interfacedefinitionid);
		Map<String, String> fieldMarkTypeMap = new HashMap<String, String>();

		// A null code maps to an empty label. A code missing from the map yields null, which is
		// appended as the text "null".
		fieldMarkTypeMap.put(null, "");
		fieldMarkTypeMap.put("1", "等于");
		fieldMarkTypeMap.put("2", "全模糊");
		fieldMarkTypeMap.put("3", "大于");
		fieldMarkTypeMap.put("4", "小于");
		fieldMarkTypeMap.put("5", "左模糊");
		fieldMarkTypeMap.put("6", "右模糊");
		fieldMarkTypeMap.put("7", "in");

		Map<String, String> fieldTypeMap = new HashMap<String, String>();

		fieldTypeMap.put(null, "");
		fieldTypeMap.put("1", "where");
		fieldTypeMap.put("2", "select");
		fieldTypeMap.put("3", "where和select");

		Map<String, String> logicMarkMap = new HashMap<String, String>();

		logicMarkMap.put(null, "");
		logicMarkMap.put("1", "与");
		logicMarkMap.put("2", "或");

		// The count is not known yet. It is inserted after "{totalProperty:" once the loop ends.
		StringBuffer json = new StringBuffer("{totalProperty:");
		json.append(",result:[");
		int totalProperty = 0;

		DatabaseFieldInfo databaseFieldInfo = new DatabaseFieldInfo();
		DatabaseTableInfo databaseTableInfo = new DatabaseTableInfo();
		InterfaceSendInfo interfaceSendInfo = new InterfaceSendInfo();
		if (interfaceSendList != null && interfaceSendList.size() > 0) {
			// Cache table and field lookups so each id is fetched only once
			Map<String, DatabaseTableInfo> dbTable = new HashMap<String, DatabaseTableInfo>();
			Map<String, DatabaseFieldInfo> dbColumn = new HashMap<String, DatabaseFieldInfo>();
			boolean firstItem = true;
			for (int i = 0; i < interfaceSendList.size(); i++) {
				interfaceSendInfo = interfaceSendList.get(i);
				// containsKey is used so that a lookup returning null is also cached and not
				// repeated for the same id.
				if (!dbTable.containsKey(interfaceSendInfo.getTableOid())) {
					dbTable.put(interfaceSendInfo.getTableOid(),
							databaseTableInfoDao.findByUnique("id",
									interfaceSendInfo.getTableOid()));
				}
				if (!dbColumn.containsKey(interfaceSendInfo.getFieldOid())) {
					dbColumn.put(interfaceSendInfo.getFieldOid(),
							databaseFieldInfoDao.findByUnique("id",
									interfaceSendInfo.getFieldOid()));
				}
				String fieldMarkType = fieldMarkTypeMap.get(interfaceSendInfo
						.getFieldMarkType());
				String fieldType = fieldTypeMap.get(interfaceSendInfo
						.getFieldType());
				// Free-text values are escaped so they cannot break out of the single-quoted
				// literals below.
				String fieldValue = interfaceSendInfo.getFieldValue() == null ? ""
						: JavaScriptUtils.javaScriptEscape(interfaceSendInfo.getFieldValue());
				String fieldDomain = interfaceSendInfo.getFieldDomain() == null ? ""
						: JavaScriptUtils.javaScriptEscape(interfaceSendInfo.getFieldDomain());
				
				String interfaceDefCname = interfaceSendInfo.getInterfaceDefinition()
						.getInterfaceCname()==null?"":JavaScriptUtils.javaScriptEscape(interfaceSendInfo.getInterfaceDefinition().getInterfaceCname());
				
				String fieldId = interfaceSendInfo.getFieldOid() == null ? ""
						: interfaceSendInfo.getFieldOid();
				databaseFieldInfo = dbColumn.get(interfaceSendInfo
						.getFieldOid());
				databaseTableInfo = dbTable.get(interfaceSendInfo
						.getTableOid());
				// Rows lacking a resolved table or field are neither written nor counted in
				// totalProperty.
				if (databaseFieldInfo != null && databaseTableInfo != null) {
					String fieldEname = databaseFieldInfo.getFieldEname();
					String tableEname = databaseTableInfo.getTableEname();
					String logicMark = logicMarkMap.get(interfaceSendInfo
							.getLogicMark());
					// A comma is placed before every item except the first written one. Skipped
					// rows therefore never leave a stray separator.
					if (!firstItem) {
						json.append(",");
					}
					json.append("{id:'");
					json.append(interfaceSendInfo.getId());
					json.append("',interfaceCname:'");
					json.append(interfaceDefCname);
					json.append("',fieldEname:'");
					json.append(tableEname + "." + fieldEname);
					json.append("',tableEname:'");
					json.append(tableEname);
					json.append("',fieldMarkType:'");
					json.append(fieldMarkType);
					json.append("',fieldType:'");
					json.append(fieldType);
					json.append("',fieldValue:'");
					json.append(fieldValue);
					json.append("',fieldDomain:'");
					json.append(fieldDomain);
					json.append("',logicMark:'");
					json.append(logicMark);
					json.append("',fieldId:'");
					json.append(fieldId);
					json.append("'}");
					totalProperty++;
					if (firstItem) {
						firstItem = false;
					}
				}
			}
		}
		json.append("]}");
		// The offset is 15, the length of "{totalProperty:". Two written rows give
		// "{totalProperty:2,result:[...]}", and an empty list gives "{totalProperty:0,result:[]}".
		json.insert("{totalProperty:".length(), totalProperty);
		Struts2Utils.getResponse().getWriter().print(json.toString());

	}

}
