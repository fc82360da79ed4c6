/*
 * Builds SQL queries over business tables from interface definitions, runs them, and packs the
 * rows into new instances of the caller's parameter classes, or into an XML string; it also writes
 * such XML back into tables. searchInfo and exportData read the oracle or db2 dialect from
 * application.properties and pass it to a joinSql method. That method resolves table and field
 * metadata for each send info, builds columns aliased 'Class#property', adds filter conditions
 * taken from parameter objects, selects a joined primary key as DATAPKSTRING, and excludes keys
 * supplied by InterfaceDataStatusManager. buildResultList then fills instances by reflection, and
 * buildResultXmlString serialises them. importData upserts each XML row, and buildTableTree
 * renders the table and field metadata as tree text.
 */
package com.sylarix.currentinterface.manager;

import com.sylarix.currentinterface.dao.InterfaceDefinitionDao;
import com.sylarix.currentinterface.domain.InterfaceAuthority;
import com.sylarix.currentinterface.domain.InterfaceDataStatus;
import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sylarix.currentinterface.domain.InterfaceSendInfo;
import com.sylarix.currentinterface.domain.SearchCondition;
import com.sylarix.databasetable.dao.DatabaseFieldInfoDao;
import com.sylarix.databasetable.dao.DatabaseTableInfoDao;
import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sylarix.databasetable.manager.DatabaseTableInfoManager;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;
import com.sinosoftframework.core.utils.bean.BeanUtils;
import com.sinosoftframework.core.utils.date.DateHelper;
import com.sinosoftframework.core.utils.page.Page;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.HtmlUtils;
import org.xml.sax.SAXException;

/**
 * sql拼装+结果集封装
 * 
 */

@Service
@Transactional
public class InterfaceDefinitionManager extends
		EntityManager<InterfaceDefinition, String> {

	/**
	 * Runs every generated SQL string (list, count, execute) and also backs the inherited entity
	 * operations through getEntityDao.
	 */
	@Autowired
	InterfaceDefinitionDao interfaceDefinitionDao;
	/**
	 * Resolves table metadata by id or English name and lists the primary-key columns of a table
	 * for a given database type.
	 */
	@Autowired
	DatabaseTableInfoDao databaseTableInfoDao;
	@Autowired
	DatabaseFieldInfoDao databaseFieldInfoDao;
	@Autowired
	DatabaseTableInfoManager databaseTableInfoManager;
	/**
	 * Records sent or exported rows, supplies the subquery of keys to exclude from incremental
	 * queries, and holds the delete marks read by searchDeleteInfo.
	 */
	@Autowired
	InterfaceDataStatusManager interfaceDataStatusManager;

	Logger logger = LoggerFactory.getLogger(InterfaceDefinitionManager.class);

	@Override
	protected HibernateDao<InterfaceDefinition, String> getEntityDao() {
		return interfaceDefinitionDao;
	}

	/**
	 * 根据授权信息查询业务主表信息，封装结果为list
	 */
	public Object searchInfo(InterfaceAuthority interfaceAuthority,
			Object... objects) {
		// With no parameter objects there are no target classes to fill, so nothing is queried.
		if (objects == null || objects.length == 0) {
			return null;
		}
		/**
		 * 1.读取配置文件中的数据库类型
		 */
		Properties prop = new Properties();
		// Each call reloads the file; databaseType selects between the oracle and db2 SQL forms in
		// every builder below.
		try (InputStream in = this.getClass().getClassLoader()
				.getResourceAsStream("application.properties")) {
			prop.load(in);
		} catch (IOException e) {
			logger.error("读取配置文件失败！");
			return null;
		}
		String databaseType = prop.getProperty("databaseType");
		/**
		 * 2.拼装语句,获得查询结果
		 */
		Map resultMap = joinSqlAndGetResult(interfaceAuthority, databaseType,
				objects);
		// The raw row maps, including the DATAPKSTRING column, go to the status manager before any
		// packing.
		List<Map> result = (List) resultMap.get("resultList");
		interfaceDataStatusManager.recordTransData(result, interfaceAuthority);
		/**
		 * 3.根据参数表中的约定封装数据
		 */
		/* 3获取封装模式:1.对象 2.XML */
		String packMode = interfaceAuthority.getDataPackMode();
		// Only the business parameter objects serve as templates; the SearchCondition carries
		// paging only.
		List objList = new ArrayList();
		for (Object obj : objects) {
			if (!(obj instanceof SearchCondition)) {
				objList.add(obj);
			}
		}
		// className is removed so that buildResultList does not inject it; the remaining entries
		// (totalCount, searchTime) are injected into every packed instance that has a field of
		// that name, ignoring case.
		String className = (String) resultMap.get("className");
		resultMap.remove("className");
		List packedResultList = buildResultList(resultMap, objList);
		// buildResultList makes one instance per row for each parameter object, so mode 1 keeps
		// only the instances of className, the class of the last type 2 or 3 send info, and drops
		// the copies of the other classes.
		if ("1".equals(packMode)) {
			List returnList = new ArrayList();
			for (Object obj : packedResultList) {
				if (obj.getClass().getSimpleName().equals(className)) {
					returnList.add(obj);
				}
			}
			return returnList;
		} else if ("2".equals(packMode)) {
			// Mode 2 serialises every packed instance, of all parameter classes.
			return buildResultXmlString(packedResultList);
		} else {
			return null;
		}

	}

	/**
	 * 拼装业务主表增量查询语句，返回查询结果
	 * 
	 * @param interfaceAuthority
	 * @param databaseType
	 * @param objects
	 * @return searchTime表示本次时间，由方法记录
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> joinSqlAndGetResult(
			InterfaceAuthority interfaceAuthority, String databaseType,
			Object... objects) {
		// The returned map holds resultList (the row maps of the paged query), totalCount (empty
		// unless requested), searchTime, and className as set by the last type 2 or 3 send info.
		Map resultMap = new HashMap();
		Map<String, DatabaseTableInfo> tableMap = new HashMap<String, DatabaseTableInfo>();
		Map<String, DatabaseFieldInfo> fieldMap = new HashMap<String, DatabaseFieldInfo>();
		/**
		 * 1.初始化变量
		 */
		if (interfaceAuthority == null) {
			// A null authority yields an empty map with no resultList entry.
			return new HashMap();
		}
		InterfaceDefinition interfaceDefinition = interfaceAuthority
				.getInterfaceDefinition();
		Set<InterfaceSendInfo> sendInfos = interfaceDefinition
				.getInterfaceSendInfos();
		String sql = "";
		String selectSql = "";
		String fromSql = "";
		// Both where parts start with 1=1, so each added piece can begin with and/or without
		// checking whether it comes first.
		String tableWhereSql = " 1=1";
		String whereSql = " 1=1";
		List objList = new ArrayList();
		// The HashSets drop duplicate names and conditions but keep no order, so columns, tables
		// and conditions appear in the SQL in hash order.
		Set<String> tableNames = new HashSet<String>();
		Set<String> fieldNames = new HashSet<String>();
		Set<String> tableConditions = new HashSet<String>();
		Set<String> conditions = new HashSet<String>();
		// 关联关系预处理
		String tableRelation = interfaceDefinition.getTableRelation();
		// tableRelation holds ';'-separated entries of the form 'A.col,operator,B.col'; for
		// example 'T1.ID,=,T2.T1_ID' becomes 'and T1.ID = T2.T1_ID' and adds T1 and T2 to the from
		// list.
		if (tableRelation == null || "".equals(tableRelation)) {
		} else {
			String relation = "";
			String[] relations = tableRelation.split(";");
			for (String relationString : relations) {
				String[] relationArray = relationString.split(",");
				String fieldA = relationArray[0];
				String fieldB = relationArray[1];
				relation = "and " + fieldA + " " + relationArray[2] + " "
						+ fieldB;
				tableConditions.add(relation);
				tableNames.add((fieldA.split("\\.")[0]));
				tableNames.add((fieldB.split("\\.")[0]));
			}
		}
		// Only the last SearchCondition among the arguments is kept; every other argument is a
		// parameter object whose class is matched against table names.
		SearchCondition searchCondition = null;
		for (Object object : objects) {
			if (object instanceof SearchCondition) {
				searchCondition = (SearchCondition) object;
			} else {
				objList.add(object);
			}
		}
		/**
		 * 2.拼装字段
		 */
		for (InterfaceSendInfo sendInfo : sendInfos) {
			// 取得表、字段信息
			DatabaseTableInfo tableInfo = null;
			// tableMap caches table metadata per table id within this call, so send infos on the
			// same table hit the DAO only once.
			if (tableMap.get(sendInfo.getTableOid()) == null) {
				tableInfo = databaseTableInfoDao
						.findByUnique("id", sendInfo.getTableOid());
				tableMap.put(sendInfo.getTableOid(), tableInfo);
			} else {
				tableInfo = tableMap.get(sendInfo.getTableOid());
			}
			String tableName = tableInfo.getTableEname();
			tableNames.add(tableName);
			DatabaseFieldInfo fieldInfo = null;
			Set<DatabaseFieldInfo> set = tableInfo.getDatebaseFieldInfos();
			Iterator<DatabaseFieldInfo> it = set.iterator();
			// All of the table's fields are indexed by id, so the send info's field is normally
			// found without a DAO call; an id missing from the table falls back to a direct
			// lookup.
			while (it.hasNext()) {
				fieldInfo = it.next();
				fieldMap.put(fieldInfo.getId(), fieldInfo);
			}
			if (fieldMap.get(sendInfo.getFieldOid()) == null) {
				fieldInfo = databaseFieldInfoDao
						.findByUnique("id", sendInfo.getFieldOid());
				fieldMap.put(sendInfo.getFieldOid(), fieldInfo);
			} else {
				fieldInfo = fieldMap.get(sendInfo.getFieldOid());
			}
			String fieldName = fieldInfo.getFieldEname();

			String fieldType = sendInfo.getFieldType();
			String logic = sendInfo.getLogicMark();
			// A null, empty or '1' logic mark joins the condition with and; any other value uses
			// or.
			if (logic == null || "".equals(logic) || "1".equals(logic)) {
				logic = " and ";
			} else {
				logic = " or ";
			}
			// Field type 1 only filters, 2 only selects, and 3 both selects and filters; any other
			// type is ignored.
			if ("1".equals(fieldType)) {
				conditions = getConditions(conditions, fieldInfo, objList,
						sendInfo, fieldName, tableName, databaseType, logic);
			} else if ("2".equals(fieldType)) {
				Map<String, String> match = getMatchFromAllObjects(fieldName,
						sendInfo, tableName, objList);
				// The alias encodes the target as 'Class#property', e.g. 'T_USER.USER_NAME
				// TUser#userName', and buildResultList splits it back, ignoring case; when no
				// parameter object matches, the alias becomes 'null#null'.
				fieldNames.add(tableName + "." + fieldName + " "
						+ match.get("className") + "#"
						+ match.get("fieldDomain"));
				resultMap.put("className", match.get("className"));
			} else if ("3".equals(fieldType)) {
				Map<String, String> match = getMatchFromAllObjects(fieldName,
						sendInfo, tableName, objList);
				fieldNames.add(tableName + "." + fieldName + " "
						+ match.get("className") + "#"
						+ match.get("fieldDomain"));
				resultMap.put("className", match.get("className"));
				conditions = getConditions(conditions, fieldInfo, objList,
						sendInfo, fieldName, tableName, databaseType, logic);
			}
		}
		// 拼接多个主键
		String flag = interfaceAuthority.getIsRepeatable();
		String joinedPk = "";
		List<String> tableNamesList = new ArrayList(tableNames);
		// Sorting fixes the order in which key columns are concatenated, so the same row produces
		// the same DATAPKSTRING whatever order the HashSet gives.
		Collections.sort(tableNamesList);
		for (String tableNameString : tableNamesList) {
			List<String> pkList = databaseTableInfoDao
					.getPKColumnsByTableName(tableNameString, databaseType);
			// DB2 casts each key column with char() before concatenating it, while Oracle
			// concatenates the columns as they are; e.g. on oracle, table A keyed by ID and table
			// B keyed by ID and SEQ give A.ID||B.ID||B.SEQ.
			if ("db2".equalsIgnoreCase(databaseType)) {
				for (String pk : pkList) {
					if (joinedPk.length() < 1) {
						joinedPk += "char(" + tableNameString + "." + pk + ")";
					} else {
						joinedPk += "||char(" + tableNameString + "." + pk
								+ ")";
					}
				}
			} else if ("oracle".equalsIgnoreCase(databaseType)) {
				for (String pk : pkList) {
					if (joinedPk.length() < 1) {
						joinedPk += tableNameString + "." + pk;
					} else {
						joinedPk += "||" + tableNameString + "." + pk;
					}
				}
			}
		}
		// The joined key is selected under the alias DATAPKSTRING, which the status manager
		// receives with each row.
		fieldNames.add(joinedPk + " DATAPKSTRING");
		if (!flag.equals("1")) {
			String filterSql = interfaceDataStatusManager.filterData(
					interfaceAuthority, flag);
			// Rows whose joined key appears in the status manager's subquery are left out.
			conditions.add(" and " + joinedPk + " not in (" + filterSql + ")");
		}
		/**
		 * 3.拼接语句
		 */
		for (String fieldNameString : fieldNames) {
			if (selectSql.length() < 1) {
				selectSql += "select " + fieldNameString;
			} else {
				selectSql += "," + fieldNameString;
			}
		}
		for (String tableNameString : tableNames) {
			if (fromSql.length() < 1) {
				fromSql += " from " + tableNameString;
			} else {
				fromSql += "," + tableNameString;
			}
		}
		// Each relation condition starts with 'and', so the result reads ' 1=1 and A.x = B.y'.
		for (String tableConditionString : tableConditions) {
			tableWhereSql += " " + tableConditionString;
		}
		for (String conditionString : conditions) {
			whereSql += " " + conditionString;
		}
		String count = "";
		String startSearchNo = "1";
		String endSearchNo = "";
		// Paging applies only when both numbers are given; each is parsed as a long and turned
		// back into text, so ' 007 ' becomes '7' and non-numeric input throws
		// NumberFormatException.
		if (searchCondition != null) {
			String startNo = searchCondition.getStartSearchNo();
			String endNo = searchCondition.getEndSearchNo();
			if (startNo != null && !"".equals(startNo) && endNo != null
					&& !"".equals(endNo)) {
				startSearchNo = String.valueOf(Long.parseLong(startNo.trim()));
				endSearchNo = String.valueOf(Long.parseLong(endNo.trim()));
			}
			String totalReCount = searchCondition.getTotleReCount();
			// The total is counted only when totleReCount is '1', using the same from and where
			// parts without paging.
			if (totalReCount != null && "1".equals(totalReCount)) {
				String totalCountSql = "select count(1)" + fromSql
						+ " where (" + tableWhereSql + " ) and (" + whereSql
						+ " )";
				count = interfaceDefinitionDao
						.exeSqlForTotalCount(totalCountSql)
						+ "";
			}
		}
		/**
		 * 4.查询业务数据
		 */
		sql = this.getPageQuerySql(fieldNames, selectSql, fromSql, tableWhereSql,
				whereSql, startSearchNo, endSearchNo, databaseType);
		// The paged SQL selects only the aliases, so each row map is keyed by 'Class#property'
		// plus DATAPKSTRING.
		List<Map> result = interfaceDefinitionDao.exeSqlForList(sql);
		resultMap.put("resultList", result);
		resultMap.put("totalCount", count);
		// searchTime reaches packed instances that declare a field named searchTime.
		resultMap.put("searchTime", DateHelper.getNow());
		return resultMap;
	}
	
	
	/**
	 * 导出主表数据，拼装业务主表增量查询语句，返回查询结果
	 * 
	 * @param interfaceDefinition
	 * @param databaseType
	 * @param objects
	 * @return searchTime表示本次时间，由方法记录
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> joinSqlAndGetExportResult(
			InterfaceDefinition interfaceDefinition, String databaseType,
			Object... objects) {
		// Mirrors joinSqlAndGetResult but takes the definition directly, applies the exclusion
		// filter through filterExportData with flag '3', always counts when no SearchCondition is
		// given, and stores totalCount as an int.
		Map resultMap = new HashMap();
		Map<String, DatabaseTableInfo> tableMap = new HashMap<String, DatabaseTableInfo>();
		Map<String, DatabaseFieldInfo> fieldMap = new HashMap<String, DatabaseFieldInfo>();
		/**
		 * 1.初始化变量
		 */
		Set<InterfaceSendInfo> sendInfos = interfaceDefinition
				.getInterfaceSendInfos();
		String sql = "";
		String selectSql = "";
		String fromSql = "";
		String tableWhereSql = " 1=1";
		String whereSql = " 1=1";
		List objList = new ArrayList();
		Set<String> tableNames = new HashSet<String>();
		Set<String> fieldNames = new HashSet<String>();
		Set<String> tableConditions = new HashSet<String>();
		Set<String> conditions = new HashSet<String>();
		// 关联关系预处理
		String tableRelation = interfaceDefinition.getTableRelation();
		if (tableRelation == null || "".equals(tableRelation)) {
		} else {
			String relation = "";
			String[] relations = tableRelation.split(";");
			for (String relationString : relations) {
				String[] relationArray = relationString.split(",");
				String fieldA = relationArray[0];
				String fieldB = relationArray[1];
				relation = "and " + fieldA + " " + relationArray[2] + " "
						+ fieldB;
				tableConditions.add(relation);
				tableNames.add((fieldA.split("\\.")[0]));
				tableNames.add((fieldB.split("\\.")[0]));
			}
		}
		SearchCondition searchCondition = null;
		for (Object object : objects) {
			if (object instanceof SearchCondition) {
				searchCondition = (SearchCondition) object;
			} else {
				objList.add(object);
			}
		}
		/**
		 * 2.拼装字段
		 */
		for (InterfaceSendInfo sendInfo : sendInfos) {
			// 取得表、字段信息
			DatabaseTableInfo tableInfo = null;
			if (tableMap.get(sendInfo.getTableOid()) == null) {
				tableInfo = databaseTableInfoDao
						.findByUnique("id", sendInfo.getTableOid());
				tableMap.put(sendInfo.getTableOid(), tableInfo);
			} else {
				tableInfo = tableMap.get(sendInfo.getTableOid());
			}
			String tableName = tableInfo.getTableEname();
			tableNames.add(tableName);
			DatabaseFieldInfo fieldInfo = null;
			Set<DatabaseFieldInfo> set = tableInfo.getDatebaseFieldInfos();
			Iterator<DatabaseFieldInfo> it = set.iterator();
			while (it.hasNext()) {
				fieldInfo = it.next();
				fieldMap.put(fieldInfo.getId(), fieldInfo);
			}
			if (fieldMap.get(sendInfo.getFieldOid()) == null) {
				fieldInfo = databaseFieldInfoDao
						.findByUnique("id", sendInfo.getFieldOid());
				fieldMap.put(sendInfo.getFieldOid(), fieldInfo);
			} else {
				fieldInfo = fieldMap.get(sendInfo.getFieldOid());
			}
			String fieldName = fieldInfo.getFieldEname();

			String fieldType = sendInfo.getFieldType();
			String logic = sendInfo.getLogicMark();
			if (logic == null || "".equals(logic) || "1".equals(logic)) {
				logic = " and ";
			} else {
				logic = " or ";
			}
			if ("1".equals(fieldType)) {
				conditions = getConditions(conditions, fieldInfo, objList,
						sendInfo, fieldName, tableName, databaseType, logic);
			} else if ("2".equals(fieldType)) {
				Map<String, String> match = getMatchFromAllObjects(fieldName,
						sendInfo, tableName, objList);
				fieldNames.add(tableName + "." + fieldName + " "
						+ match.get("className") + "#"
						+ match.get("fieldDomain"));
				resultMap.put("className", match.get("className"));
			} else if ("3".equals(fieldType)) {
				Map<String, String> match = getMatchFromAllObjects(fieldName,
						sendInfo, tableName, objList);
				fieldNames.add(tableName + "." + fieldName + " "
						+ match.get("className") + "#"
						+ match.get("fieldDomain"));
				resultMap.put("className", match.get("className"));
				conditions = getConditions(conditions, fieldInfo, objList,
						sendInfo, fieldName, tableName, databaseType, logic);
			}
		}
		// 拼接多个主键
		String flag = "3";
		String joinedPk = "";
		List<String> tableNamesList = new ArrayList(tableNames);
		Collections.sort(tableNamesList);
		for (String tableNameString : tableNamesList) {
			List<String> pkList = databaseTableInfoDao
					.getPKColumnsByTableName(tableNameString, databaseType);
			if ("db2".equalsIgnoreCase(databaseType)) {
				for (String pk : pkList) {
					if (joinedPk.length() < 1) {
						joinedPk += "char(" + tableNameString + "." + pk + ")";
					} else {
						joinedPk += "||char(" + tableNameString + "." + pk
								+ ")";
					}
				}
			} else if ("oracle".equalsIgnoreCase(databaseType)) {
				for (String pk : pkList) {
					if (joinedPk.length() < 1) {
						joinedPk += tableNameString + "." + pk;
					} else {
						joinedPk += "||" + tableNameString + "." + pk;
					}
				}
			}
		}
		fieldNames.add(joinedPk + " DATAPKSTRING");
		// flag is fixed at '3', so this filter applies to every export.
		if (!flag.equals("1")) {
			String filterSql = interfaceDataStatusManager.filterExportData(
					interfaceDefinition, flag);
			conditions.add(" and " + joinedPk + " not in (" + filterSql + ")");
		}
		/**
		 * 3.拼接语句
		 */
		for (String fieldNameString : fieldNames) {
			if (selectSql.length() < 1) {
				selectSql += "select " + fieldNameString;
			} else {
				selectSql += "," + fieldNameString;
			}
		}
		for (String tableNameString : tableNames) {
			if (fromSql.length() < 1) {
				fromSql += " from " + tableNameString;
			} else {
				fromSql += "," + tableNameString;
			}
		}
		for (String tableConditionString : tableConditions) {
			tableWhereSql += " " + tableConditionString;
		}
		for (String conditionString : conditions) {
			whereSql += " " + conditionString;
		}
		int count = 0;
		String startSearchNo = "1";
		String endSearchNo = "";
		// 结果超过2000条时，只导出前2000条数据
		if (searchCondition != null) {
			String startNo = searchCondition.getStartSearchNo();
			String endNo = searchCondition.getEndSearchNo();
			if (startNo != null && !"".equals(startNo) && endNo != null
					&& !"".equals(endNo)) {
				startSearchNo = String.valueOf(Long.parseLong(startNo.trim()));
				endSearchNo = String.valueOf(Long.parseLong(endNo.trim()));

			}
			String totalReCount = searchCondition.getTotleReCount();
			if (totalReCount != null && "1".equals(totalReCount)) {
				String totalCountSql = "select count(1)" + fromSql
						+ " where (" + tableWhereSql + " ) and (" + whereSql
						+ " )";
				count = interfaceDefinitionDao
						.exeSqlForTotalCount(totalCountSql);
			}
		} else {
			// Without a SearchCondition the count always runs, because it decides the 2000-row cap
			// below.
			String totalCountSql = "select count(1)" + fromSql + " where ("
					+ tableWhereSql + " ) and (" + whereSql + " )";
			count = interfaceDefinitionDao.exeSqlForTotalCount(totalCountSql);
		}

		// More than 2000 matches caps the end row at 2000, replacing any requested end; e.g. 5000
		// matches with start 1 yield rows 1 to 2000.
		if (count > 2000) {
			endSearchNo = "2000";
		}

		/**
		 * 4.查询业务数据
		 */
		sql = this.getPageQuerySql(fieldNames, selectSql, fromSql, tableWhereSql,
				whereSql, startSearchNo, endSearchNo, databaseType);
		List<Map> result = interfaceDefinitionDao.exeSqlForList(sql);
		resultMap.put("resultList", result);
		resultMap.put("totalCount", count);
		resultMap.put("searchTime", DateHelper.getNow());
		return resultMap;
	}

	/**
	 * 拼装页面条件
	 * 
	 * @param conditions
	 * @param fieldInfo
	 * @param objList
	 * @param sendInfo
	 * @param fieldName
	 * @param tableName
	 * @param databaseType
	 * @param logic
	 */
	private Set<String> getConditions(Set<String> conditions,
			DatabaseFieldInfo fieldInfo, List objList,
			InterfaceSendInfo sendInfo, String fieldName, String tableName,
			String databaseType, String logic) {
		// Adds to the given set and returns it. A DATE field can add up to three conditions: a
		// lower bound read from the property for fieldName+'Start', an upper bound read from
		// fieldName+'End' (e.g. USER_DATEStart matches userDateStart), and the ordinary comparison
		// below; a property name configured on the send info is used for both suffixed lookups.
		String condition = "";
		String fieldTypeString = fieldInfo.getFieldType();
		if ("DATE".equalsIgnoreCase(fieldTypeString)) {
			Object start = getAttributeValue(objList, sendInfo, fieldName
					+ "Start", tableName);
			if (start != null && !"".equals(start.toString())) {
				String startDateString = getWhereDateString(start, fieldName,
						"start", databaseType);
				// Date bounds are always joined with and, whatever the logic mark says.
				conditions.add("and " + tableName + "." + startDateString);
			}
			Object end = getAttributeValue(objList, sendInfo, fieldName + "End",
					tableName);
			if (end != null && !"".equals(end.toString())) {
				String endDateString = getWhereDateString(end, fieldName,
						"end", databaseType);
				conditions.add("and " + tableName + "." + endDateString);
			}
		}
		// A fixed value configured on the send info takes precedence; otherwise the value comes
		// from the matching parameter object.
		Object fieldValueObj = getValue(objList, sendInfo, fieldName, tableName);
		if (fieldValueObj != null && !"".equals(fieldValueObj.toString())) {
			String fieldValue = "";
			if (fieldValueObj instanceof Date) {
				Date date = (Date) fieldValueObj;
				fieldValue = DateHelper.format(date);
			} else {
				fieldValue = fieldValueObj.toString();
			}
			// Mark types: 1 '=', 2 contains, 3 '>', 4 '<', 5 ends with, 6 starts with, 7 in a
			// list; any other value adds nothing. Like patterns double quotes, while % and _ in
			// the value still act as wildcards.
			String fieldMarkType = sendInfo.getFieldMarkType();
			if ("1".equals(fieldMarkType)) {
				fieldValue = getFormatString(fieldTypeString, fieldValue,
						databaseType);
				condition = logic + tableName + "." + fieldName + " = "
						+ fieldValue;
				conditions.add(condition);
			} else if ("2".equals(fieldMarkType)) {
				condition = logic + tableName + "." + fieldName + " like "
						+ "'%" + escapeSqlString(fieldValue) + "%'";
				conditions.add(condition);
			} else if ("3".equals(fieldMarkType)) {
				fieldValue = getFormatString(fieldTypeString, fieldValue,
						databaseType);
				condition = logic + tableName + "." + fieldName + " > "
						+ fieldValue;
				conditions.add(condition);
			} else if ("4".equals(fieldMarkType)) {
				fieldValue = getFormatString(fieldTypeString, fieldValue,
						databaseType);
				condition = logic + tableName + "." + fieldName + " < "
						+ fieldValue;
				conditions.add(condition);
			} else if ("5".equals(fieldMarkType)) {
				condition = logic + tableName + "." + fieldName + " like "
						+ "'%" + escapeSqlString(fieldValue) + "'";
				conditions.add(condition);
			} else if ("6".equals(fieldMarkType)) {
				condition = logic + tableName + "." + fieldName + " like "
						+ "'" + escapeSqlString(fieldValue) + "%'";
				conditions.add(condition);
			} else if ("7".equals(fieldMarkType)) {
				// For type 7 the value is a comma-separated list, e.g. '1, 2,3' on a NUMBER field
				// becomes '1,2,3'.
				String inString = this.getConditionByType(fieldTypeString,
						fieldValue, databaseType);
				condition = logic + tableName + "." + fieldName + " in ("
						+ inString + ")";
				conditions.add(condition);
			}
		}
		return conditions;
	}

	/**
	 * 获取接口定义中有配置依赖参数则取配置，否则从参数对象中获取各自的值
	 * 
	 * @param objects
	 *            查询条件
	 * @param sendInfo
	 *            接口
	 * @param fieldName
	 *            接口中的查询字段（英文名大写）
	 * @param tableName
	 *            接口中的表（英文名大写）
	 * @return 返回objects对象中对应字段的值
	 */
	private Object getValue(List objects, InterfaceSendInfo sendInfo,
			String fieldName, String tableName) {
		// An empty or null fixed value falls back to the parameter object; a non-empty one is used
		// even when the object carries another value.
		Object returnObj = null;
		String fieldValue = sendInfo.getFieldValue();
		returnObj = fieldValue;
		if (fieldValue == null || "".equals(fieldValue)) {
			returnObj = getAttributeValue(objects, sendInfo, fieldName,
					tableName);
		}
		return returnObj;
	}

	/**
	 * 获取入参对象中指定字段的值
	 * 
	 * @param objects
	 *            外部接口参数对象集
	 * @param sendInfo
	 *            接口池
	 * @param fieldName
	 *            字段名
	 * @param tableName
	 *            表名
	 * @return 返回给定的字段名所在对象中的，对应SendInfo指定的属性字段的值
	 */
	@SuppressWarnings("unchecked")
	private Object getAttributeValue(List objects, InterfaceSendInfo sendInfo,
			String fieldName, String tableName) {
		Object returnObj = null;
		// Underscores are removed from the table name before it is compared, ignoring case, with
		// simple class names, so T_ORDER matches TOrder; when several objects match, the last one
		// wins. Returns null when none match, and an empty string when the matched property is
		// missing or null.
		tableName = getNormalString(tableName);
		for (Object object : objects) {
			if (tableName.equalsIgnoreCase(object.getClass().getSimpleName())) {
				String fieldDomain = getFieldDomain(fieldName, sendInfo, object);
				returnObj = reflectGetFieldValue(fieldDomain, object);
			}
		}
		return returnObj;
	}

	/**
	 * @return 如果接口定义中有配置参数属性名，直接返回，否则在指定的对象中利用字段英文名（不区分大小写），找到属性名
	 */
	private String getFieldDomain(String fieldName, InterfaceSendInfo sendInfo,
			Object object) {
		// Without a configured name, the column name loses its underscores and is matched,
		// ignoring case, against the fields declared on the object's own class; if nothing
		// matches, the configured null or empty value is returned.
		String fieldDomain = sendInfo.getFieldDomain();// 校验接口是否配置了属性名
		if (fieldDomain == null || "".equals(fieldDomain)) {
			// 替换掉字段名中的"_"，得到对象中的属性名
			fieldName = getNormalString(fieldName);
			Class clazz = object.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				String tempName = field.getName();
				if (tempName.equalsIgnoreCase(fieldName)) {
					fieldDomain = tempName;
				}
			}
			return fieldDomain;
		} else {
			return fieldDomain;
		}
	}

	/**
	 * 
	 * @param fieldName
	 *            字段(任意大小写)
	 * @param sendInfo
	 *            接口定义中有属性名时，返回值直接返回该属性
	 * @param tableName
	 *            表(任意大小写)
	 * @param objects
	 *            参数对象集合
	 * @return 从给定的对象集合中，按表名（不区分大小写）找到对应对象，返回其类名及字段对应的属性名
	 */
	private Map<String, String> getMatchFromAllObjects(String fieldName,
			InterfaceSendInfo sendInfo, String tableName, List objects) {
		// Returns an empty map when no parameter object matches the table.
		Map<String, String> match = new HashMap<String, String>();
		String fieldDomain = "";
		tableName = getNormalString(tableName);
		for (Object object : objects) {
			String className = object.getClass().getSimpleName();
			if (tableName.equalsIgnoreCase(className)) {
				match.put("className", className);
				fieldDomain = getFieldDomain(fieldName, sendInfo, object);
				match.put("fieldDomain", fieldDomain);
			}
		}
		return match;
	}

	/**
	 * 根据数据库类型获得SQL中原始日期值
	 * 
	 * @param obj
	 * @param fieldName
	 * @param markType
	 * @param databaseType
	 * @return
	 */
	private String getWhereDateString(Object obj, String fieldName,
			String markType, String databaseType) {
		String dateCondition = "";
		String dateString = "";
		// Oracle wraps the value in to_date with the pattern yyyy-MM-dd, while db2 compares it as
		// a quoted string; other database types, or a markType other than start or end, give an
		// empty string.
		if (obj instanceof Date) {
			Date date = (Date) obj;
			dateString = DateHelper.format(date);
		} else {
			dateString = obj.toString();
		}
		dateString = escapeSqlString(dateString);
		if ("oracle".equalsIgnoreCase(databaseType)) {
			if ("start".equals(markType)) {
				dateCondition = fieldName + " >= to_date('" + dateString
						+ "','yyyy-MM-dd')";
			} else if ("end".equals(markType)) {
				dateCondition = fieldName + " <= to_date('" + dateString
						+ "','yyyy-MM-dd')";
			}
		} else if ("db2".equalsIgnoreCase(databaseType)) {
			if ("start".equals(markType)) {
				dateCondition = fieldName + " >= '" + dateString + "'";
			} else if ("end".equals(markType)) {
				dateCondition = fieldName + " <= '" + dateString + "'";
			}
		}
		return dateCondition;
	}

	@Transactional
	private boolean checkLeaf(DatabaseTableInfo tableInfo) {
		// A table with no field metadata is shown as a leaf node.
		boolean leaf = false;
		int fieldNum = tableInfo.getDatebaseFieldInfos().size();
		if (fieldNum == 0) {
			leaf = true;
		}
		return leaf;
	}

	/**
	 * 得到表名列表或字段名列表
	 */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public String buildTableTree(String id) {
		// '-1' lists the tables that have at least one field whose isInterface is 'true'; any
		// other id goes to getDatabaseFieldInfoList, and its results are rendered as field nodes.
		List list = null;
		// id--"-1"表示父节点，否则为字段表连接查询
		if (id.equals("-1")) {
			List<DatabaseFieldInfo> databaseFieldInfos = databaseFieldInfoDao
					.findBy("isInterface", "true");
			Set<String> tableOids = new HashSet<String>();
			for (DatabaseFieldInfo databaseFieldInfo : databaseFieldInfos) {
				tableOids.add(databaseFieldInfo.getDatabaseTableInfo().getId());
			}
			list = interfaceDefinitionDao.getDatabaseTableInfoList(tableOids);
		} else {
			list = interfaceDefinitionDao.getDatabaseFieldInfoList(id);
		}
		// The output is a JavaScript-style array of object literals with unquoted keys and
		// single-quoted values, not strict JSON.
		StringBuffer treeJson = new StringBuffer("[");
		Object obj;
		boolean firstItem = true;
		for (int i = 0; i < list.size(); i++) {
			obj = list.get(i);
			if (!firstItem) {
				treeJson.append(",");
			}
			treeJson.append("{");
			if (id.equals("-1")) {
				treeJson.append("id:'" + ((DatabaseTableInfo) obj).getId()
						+ "'");
				DatabaseFieldInfo databaseFieldInfo = new DatabaseFieldInfo();
				databaseFieldInfo.setDatabaseTableInfo((DatabaseTableInfo) obj);
				treeJson.append(",text:'"
						+ ((DatabaseTableInfo) obj).getTableEname() + "'");
				treeJson.append(",tableCname:'"
						+ ((DatabaseTableInfo) obj).getTableCname() + "'");
				treeJson.append(",databaseTableId:'"
						+ ((DatabaseTableInfo) obj).getId() + "'");
				// Table nodes are leaves only when they have no fields, and they may be deleted;
				// field nodes are always leaves and never deletable.
				treeJson.append(",leaf:" + checkLeaf((DatabaseTableInfo) obj));
				treeJson.append(",allowDelete:" + true);
			} else {
				treeJson.append("id:'" + ((DatabaseFieldInfo) obj).getId()
						+ "'");
				treeJson.append(",text:'"
						+ ((DatabaseFieldInfo) obj).getFieldEname() + "'");
				treeJson.append(",fieldCname:'"
						+ ((DatabaseFieldInfo) obj).getFieldCname() + "'");
				treeJson.append(",databaseTableId:'"
						+ ((DatabaseFieldInfo) obj).getDatabaseTableInfo()
								.getId() + "'");
				treeJson.append(",leaf:" + true);
				treeJson.append(",allowDelete:" + false);
			}
			treeJson.append("}");
			if (firstItem) {
				firstItem = false;
			}
		}
		treeJson.append("]");
		return treeJson.toString();
	}

	/**
	 * 将输入的一个或多个输入值组织为In语句
	 * 
	 * @param fieldType
	 * @param values
	 * @param databaseType
	 * @return
	 */
	protected String getConditionByType(String fieldType, String values,
			String databaseType) {
		String returnString = "";
		// A type counts as numeric when it equals NUMBER, FLOAT or DOUBLE ignoring case, or
		// contains the uppercase text INT, as in INTEGER or BIGINT; numeric items go through
		// toNumberLiteral and all others through getFormatString, one item at a time.
		if ("NUMBER".equalsIgnoreCase(fieldType)
				|| fieldType.indexOf("INT") > -1
				|| "FLOAT".equalsIgnoreCase(fieldType)
				|| "DOUBLE".equalsIgnoreCase(fieldType)) {
			String[] numberArray = values.split(",");
			for (int i = 0; i < numberArray.length; i++) {
				if (i > 0) {
					returnString += ",";
				}
				returnString += toNumberLiteral(numberArray[i]);
			}
			return returnString;
		} else {
			String[] valueArray = values.split(",");
			for (int i = 0; i < valueArray.length; i++) {
				if (i == 0) {
					returnString += this.getFormatString(fieldType,
							valueArray[i], databaseType);
				} else {
					returnString += ","
							+ this.getFormatString(fieldType, valueArray[i],
									databaseType);
				}
			}
			return returnString;
		}
	}

	/**
	 * 根据字段类型将输入内容格式为SQL语法
	 * 
	 * @param fieldType
	 * @param value
	 * @return
	 */
	protected String getFormatString(String fieldType, Object value,
			String databaseType) {
		String formatedString = "";
		String valueString = value.toString();
		// Uses the same numeric rule as getConditionByType. DATE values are quoted on db2 and
		// wrapped in to_date on oracle, and are empty for other databases; any other type becomes
		// quoted text, e.g. it's becomes 'it''s'.
		if ("NUMBER".equalsIgnoreCase(fieldType)
				|| fieldType.indexOf("INT") > -1
				|| "FLOAT".equalsIgnoreCase(fieldType)
				|| "DOUBLE".equalsIgnoreCase(fieldType)) {
			formatedString = toNumberLiteral(valueString);
		} else if ("DATE".equalsIgnoreCase(fieldType)) {
			if (value instanceof Date) {
				Date date = (Date) value;
				valueString = DateHelper.format(date);
			}
			valueString = escapeSqlString(valueString);
			if ("db2".equalsIgnoreCase(databaseType)) {
				formatedString = "'" + valueString + "'";
			} else if ("oracle".equalsIgnoreCase(databaseType)) {
				formatedString = "to_date('" + valueString + "','yyyy-MM-dd')";
			}
		} else {
			formatedString = "'" + escapeSqlString(valueString) + "'";
		}
		return formatedString;
	}

	/**
	 * 将字符串中的单引号转义为SQL字符串常量中的写法
	 * 
	 * @param value
	 * @return
	 */
	protected String escapeSqlString(String value) {
		// Doubling each single quote keeps the value inside one SQL string literal.
		return value.replace("'", "''");
	}

	/**
	 * 将输入内容解析为数值并返回SQL数值常量
	 * 
	 * @param value
	 * @return
	 */
	private String toNumberLiteral(String value) {
		// BigDecimal rejects anything that is not a number with NumberFormatException, and
		// toPlainString avoids exponent form, e.g. ' 1E+3 ' becomes '1000'.
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * 通过分页参数实现结果分页
	 * 
	 * @param fieldNames
	 * @param selectSql
	 * @param fromSql
	 * @param tableWhereSql
	 * @param whereSql
	 * @param startSearchNo
	 * @param endSearchNo
	 * @param databaseType
	 * @return
	 */
	private String getPageQuerySql(Set<String> fieldNames, String selectSql,
			String fromSql, String tableWhereSql, String whereSql,
			String startSearchNo, String endSearchNo, String databaseType) {
		// The outer select lists only the aliases, i.e. the second space-separated token of each
		// select entry, over an inner query that adds the row number r.
		String pageQuerySql = "";
		String selectString = "";
		for (String fieldName : fieldNames) {
			fieldName = fieldName.split(" ")[1];
			if (selectString.length() < 1) {
				selectString += "select " + fieldName;
			} else {
				selectString += "," + fieldName;
			}
		}
		// Oracle limits the inner query with rownum <= end and filters the outer query with r >=
		// start, so start 11 and end 20 keep rows 11 to 20; without an end, only the start filter
		// applies.
		if ("oracle".equalsIgnoreCase(databaseType)) {
			// 未指定结束行号时不限制rownum
			String rownumSql = "";
			if (endSearchNo != null && !endSearchNo.equals("")) {
				rownumSql = " and rownum <= " + endSearchNo;
			}
			pageQuerySql = selectString + " from (" + selectSql + ",rownum r"
					+ fromSql + " where (" + tableWhereSql + " ) and ("
					+ whereSql + " )" + rownumSql + ")";
			if (startSearchNo != null && !startSearchNo.equals("")) {
				pageQuerySql += " where r >= " + startSearchNo;
			}
		} else if ("db2".equalsIgnoreCase(databaseType)) {
			// DB2 numbers rows with rownumber() over() and applies both bounds in the outer where;
			// the 'and r <=' part relies on a start number, which both callers always set to at
			// least '1'.
			pageQuerySql = selectString + " from (" + selectSql
					+ ",rownumber() over() r" + fromSql + " where ("
					+ tableWhereSql + " ) and (" + whereSql + ") )";
			if (startSearchNo != null && !startSearchNo.equals("")) {
				pageQuerySql += " where r >= " + startSearchNo;
			}
			if (endSearchNo != null && !endSearchNo.equals("")) {
				pageQuerySql += " and r <= " + endSearchNo;
			}
		}

		// Any other database type returns an empty string.
		return pageQuerySql;
	}

	/**
	 * 解析查询结果，将查询结果注入到与参数对象同类型的新实例中
	 * 
	 * @param resultMap
	 * @param objects
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	private List buildResultList(Map<String, Object> resultMap, List objects) {
		// Builds one instance per row for each parameter object, rows in the outer loop, so 3 rows
		// and 2 objects give 6 instances. Each instance receives the column values whose alias
		// names its class, then every remaining resultMap entry by field name. Instances come from
		// the no-argument constructor, and any exception while creating or filling one returns
		// null for the whole list.
		List returnList = new ArrayList();
		List<Map> result = (List) resultMap.get("resultList");
		// resultList is removed so the attribute loop below does not inject it.
		resultMap.remove("resultList");
		for (Map row : result) {
			for (Object object : objects) {
				try {
					// 新建对象
					Object instance = object.getClass().newInstance();
					for (Object field : row.keySet()) {
						// 注入本表字段值
						Object value = row.get(field);
						String fieldName = field.toString();
						setObjectAttributeValue(instance, fieldName, value);
					}
					for (String attributeName : resultMap.keySet()) {
						// 注入结果字段值
						Object attributeValue = resultMap.get(attributeName);
						setValueToAttribute(instance, attributeName,
								attributeValue);
					}
					returnList.add(instance);
				} catch (Exception e) {
					logger.error("创建实例失败！" + object.getClass().getName());
					return null;
				}
			}
		}
		return returnList;
	}

	/**
	 * 根据查询结果，在对象对应表和对象属性名匹配的前提下给字段赋值
	 * 
	 * @param target
	 * @param fieldName
	 * @param value
	 * @return
	 */
	private Object setObjectAttributeValue(Object target, String fieldName,
			Object value) {
		// Null or empty values are skipped, so those fields keep their defaults. A key such as
		// 'TUSER#USERNAME' is applied only to an instance whose simple class name is TUSER,
		// ignoring case; DATAPKSTRING stops at the class check.
		if (value != null && !value.toString().equals("")) {
			String className = fieldName.split("#")[0];
			String objectClassName = target.getClass().getSimpleName();
			if (!objectClassName.equalsIgnoreCase(className)) {
				return target;
			}
			fieldName = fieldName.split("#")[1];
			target = setValueToAttribute(target, fieldName, value);
			return target;
		} else {
			return target;
		}

	}

	/**
	 * 把字段名匹配到对象中的对应属性名并赋值
	 * 
	 * @param target
	 * @param attributeName
	 * @param attributeValue
	 * @return
	 */
	private Object setValueToAttribute(Object target, String attributeName,
			Object attributeValue) {
		Class clazz = target.getClass();
		Field[] fields = clazz.getDeclaredFields();
		// Only fields declared on the target's own class are searched, ignoring case; Date values
		// are passed as their toString text, and a failed set is logged and leaves the field
		// unchanged.
		for (Field field : fields) {
			String domain = field.getName();
			if (domain.equalsIgnoreCase(attributeName)) {
				try {
					if (attributeValue instanceof Date) {
						attributeValue = attributeValue.toString();
					}
					BeanUtils.forceSetProperty(target, domain, attributeValue);
				} catch (Exception e) {
					logger.error("查询结果注入对象失败！对象名：" + target.getClass().getName()
							+ "字段名：" + attributeName);
					return target;
				}
			}
		}
		return target;
	}

	/**
	 * 去掉String串中的下划线及前后空格
	 * 
	 * @param targetString
	 * @return
	 */
	private String getNormalString(String targetString) {
		// Removes every underscore and then trims, so ' T_USER ' becomes 'TUSER'.
		if (targetString.indexOf("_") > -1) {
			targetString = targetString.replaceAll("_", "");
		}
		targetString = targetString.trim();
		return targetString;
	}

	/**
	 * 解析对象集为XML结构字符串
	 * 
	 * @param packedResultList
	 * @return
	 */
	private String buildResultXmlString(List packedResultList) {
		// Wraps the instances in <data>, e.g. <data><TUser><userName>a</userName></TUser> </data>;
		// an empty list gives <data></data>.
		String resultXmlString = "<data>";
		for (Object obj : packedResultList) {
			String xmlString = object2XmlString(obj);
			resultXmlString = resultXmlString + xmlString;
		}
		resultXmlString = resultXmlString + "</data>";
		return resultXmlString;
	}

	/**
	 * 封装单个对象为XML
	 * 
	 * @param object
	 * @return
	 */
	private String object2XmlString(Object object) {
		String xmlString = "";
		String className = object.getClass().getSimpleName();
		xmlString = xmlString + "<" + className + ">";
		// Each declared field becomes a child element named after the field; empty values are left
		// out, and HtmlUtils escapes markup characters in the text.
		for (Field field : object.getClass().getDeclaredFields()) {
			String fieldName = field.getName();
			String fieldValue = reflectGetFieldValue(fieldName, object)
					.toString();// 通过反射取值
			if (!"".equals(fieldValue)) {
				xmlString = xmlString + "<" + fieldName + ">"
						+ HtmlUtils.htmlEscape(fieldValue, "UTF-8") + "</" + fieldName + ">";
			}
		}
		xmlString = xmlString + "</" + className + "> ";
		return xmlString;
	}

	/**
	 * 通过反射获得字段值，如获得失败返回空字符串
	 * 
	 * @param fieldName
	 * @param object
	 * @return
	 */
	private Object reflectGetFieldValue(String fieldName, Object object) {
		Object fieldValue = null;
		// A failure is logged at info level; both failures and null values return an empty string,
		// which callers treat as no value.
		try {
			fieldValue = BeanUtils.forceGetProperty(object, fieldName);
		} catch (Exception e) {
			logger.info("读取" + object.getClass().getSimpleName() + "对象的"
					+ fieldName + "属性的值失败！");
		}
		if (fieldValue == null) {
			return "";
		}
		return fieldValue;
	}

	@Transactional(readOnly = true)
	public Page<InterfaceDefinition> findInterfaceDefinition(int pageNo,
			int limit, String filterTxt, String filterValue, String sort,
			String dir) throws Exception {
		// Page number and size go into a new Page, and filtering and sorting are left to the DAO.
		Page page = new Page();
		page.setPageNo(pageNo);
		page.setPageSize(limit);
		return interfaceDefinitionDao.findInterfaceDefinition(page, filterTxt,
				filterValue, sort, dir);
	}

	/**
	 * 返回所有接口定义
	 **/
	@Transactional(readOnly = true)
	public List<InterfaceDefinition> getInterfaceDefinitionAllList() {
		return interfaceDefinitionDao.getInterfaceDefinitionAllList();
	}

	@Transactional(readOnly = true)
	public List<InterfaceDefinition> getDefinitionByEname(
			String definitionEname, String id) {
		return interfaceDefinitionDao.getDefinitionByEname(definitionEname, id);
	}

	// 获取需要删除的信息
	@Transactional
	public Object searchDeleteInfo(InterfaceAuthority interfaceAuthority) {
		// Collects the data ids of status records marked 'D' for this definition and clears each
		// mark, so a record is returned by only one call; returns an empty array when none are
		// marked.
		InterfaceDefinition interfaceDefinition = interfaceAuthority
				.getInterfaceDefinition();
		Map map = new HashMap();
		map.put("interfaceDefinition", interfaceDefinition.getId());
		List<InterfaceDataStatus> list = interfaceDataStatusManager.find(
				"From InterfaceDataStatus Where transType='D' and "
						+ "interfaceDefinition.id=:interfaceDefinition", map);
		String[] value = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			InterfaceDataStatus status = list.get(i);
			value[i] = status.getDataOid();
			// 传递完一次后，删除标志D-需要删除的数据则置成空
			status.setTransType("");
			interfaceDataStatusManager.save(status);
		}
		return value;
	}

	@Transactional(readOnly = true)
	public InterfaceDefinition findByUnique(String propertyName, Object value) {
		return interfaceDefinitionDao.findByUnique(
				propertyName, value);
	}

	public String exportData(InterfaceDefinition definition)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		Properties prop = new Properties();
		try (InputStream in = this.getClass().getClassLoader()
				.getResourceAsStream("application.properties")) {
			prop.load(in);
		} catch (IOException e) {
			logger.error("读取配置文件失败！");
			return null;
		}
		String databaseType = prop.getProperty("databaseType");

		Set<InterfaceSendInfo> sendInfos = definition.getInterfaceSendInfos();
		Iterator<InterfaceSendInfo> it = sendInfos.iterator();
		// Distinct table ids of the send infos are collected as 'id1;id2;'; split drops the
		// trailing empty piece.
		String tableOids = "";
		while (it.hasNext()) {
			InterfaceSendInfo sendInfo = it.next();
			if (tableOids.indexOf(sendInfo.getTableOid()) < 0) {
				tableOids += sendInfo.getTableOid() + ";";
			}
		}
		String[] tables = tableOids.split(";");
		Object[] objects = new Object[tables.length];
		// Each table's English name is a key in application.properties that gives a class name,
		// and a blank instance of that class becomes the template for matching and packing.
		for (int i = 0; i < tables.length; i++) {
			DatabaseTableInfo dti = databaseTableInfoDao
					.findByUnique("id", tables[i]);
			objects[i] = Class.forName(prop.getProperty(dti.getTableEname()))
					.newInstance();
		}
		/**
		 * 2.拼装语句,获得查询结果
		 */
		Map resultMap = joinSqlAndGetExportResult(definition, databaseType,
				objects);
		List<Map> result = (List) resultMap.get("resultList");
		// Exported rows are recorded with the status manager before packing.
		interfaceDataStatusManager.recordExportData(result, definition);
		List objList = new ArrayList();
		for (Object obj : objects) {
			if (!(obj instanceof SearchCondition)) {
				objList.add(obj);
			}
		}
		resultMap.remove("className");
		List packedResultList = buildResultList(resultMap, objList);
		// Export always returns XML that covers every template class.
		return buildResultXmlString(packedResultList);
	}

	public void importData(String dataXml) throws IOException,
			DocumentException {
		// Here a properties file that cannot be read propagates as an exception, not as a null
		// return.
		Properties prop = new Properties();
		try (InputStream in = this.getClass().getClassLoader()
				.getResourceAsStream("application.properties")) {
			prop.load(in);
		}
		String databaseType = prop.getProperty("databaseType");
		// 禁止DOCTYPE，防止外部实体注入
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		Document document = reader.read(new StringReader(dataXml));

		Element root = document.getRootElement();
		Map<String, DatabaseTableInfo> tableMap = new HashMap<String, DatabaseTableInfo>();
		// Each child of the root is one row: its element name is the table name, upper-cased to
		// look up metadata, and its own children are the columns.
		for (Iterator<Element> i = root.elementIterator(); i.hasNext();) {
			String sql = "";
			Element element = i.next();
			List<Element> list = element.elements();
			DatabaseTableInfo dbTable = null;
			// tableMap caches table metadata per element name for the whole document.
			if (tableMap.get(element.getName()) == null) {
				dbTable = databaseTableInfoDao
						.findByUnique("tableEname", element.getName()
								.toUpperCase());
				tableMap.put(element.getName(), dbTable);
			} else {
				dbTable = tableMap.get(element.getName());
			}

			Set<DatabaseFieldInfo> set = dbTable.getDatebaseFieldInfos();
			Iterator<DatabaseFieldInfo> it = set.iterator();
			Map<String, DatabaseFieldInfo> columnMap = new HashMap<String, DatabaseFieldInfo>();
			while (it.hasNext()) {
				DatabaseFieldInfo field = it.next();
				// Underscores are removed from column names, so an XML child named userName,
				// upper-cased to USERNAME, finds USER_NAME; children with no matching column are
				// ignored.
				columnMap.put(field.getFieldEname().replace("_", ""), field);
			}
			List<String> pkList = databaseTableInfoDao.getPKColumnsByTableName(
					element.getName().toUpperCase(), databaseType);
			String column = "";
			String values = "";
			String tableEname = dbTable.getTableEname();
			sql = "select count(1) from " + tableEname + " where 1=1 ";
			String pkSql = "";
			String updateSql = "";
			int pkCount = 0;
			for (Element ele : list) {
				DatabaseFieldInfo field = columnMap.get(ele.getName()
						.toUpperCase());
				if (field != null) {
					column += field.getFieldEname() + ",";
					updateSql += field.getFieldEname() + "=";
					String literal;
					// Only DECIMAL, DOUBLE and INTEGER, compared exactly, become number literals,
					// and an empty value there throws NumberFormatException; everything else,
					// dates included, is written as quoted text.
					if (field.getFieldType().equals("DECIMAL")
							|| field.getFieldType().equals("DOUBLE")
							|| field.getFieldType().equals("INTEGER")) {
						literal = toNumberLiteral(ele.getStringValue());
					} else {
						literal = "'" + escapeSqlString(ele.getStringValue())
								+ "'";
					}
					values += literal + ",";
					updateSql += literal + ",";
					// Only an element that carries every primary-key column can update a row.
					for (String pk : pkList) {
						if (pk.equalsIgnoreCase(field.getFieldEname())) {
							pkSql += " and " + pk + "=" + literal;
							pkCount++;
						}
					}
				}
			}
			// The existence check uses only the key conditions that were gathered; with none, it
			// counts the whole table.
			int count = interfaceDefinitionDao
					.queryForInt(sql + pkSql);
			// An existing key leads to an update, otherwise a row is inserted, as is a row that
			// lacks a key column. Each row runs as its own statement.
			if (count > 0 && pkCount > 0 && pkCount == pkList.size()) {
				if (updateSql.endsWith(",")) {
					updateSql = updateSql.substring(0, updateSql.length() - 1);
				}
				// E.g. a row with ID 5 and NAME 'a' in table T keyed by ID gives update T set
				// ID=5,NAME='a' where 1=1  and ID=5.
				sql = "update " + tableEname + " set " + updateSql
						+ " where 1=1 " + pkSql;
			} else {
				if (column.endsWith(",")) {
					column = column.substring(0, column.length() - 1);
				}
				if (values.endsWith(",")) {
					values = values.substring(0, values.length() - 1);
				}
				// The insert lists the matched columns in XML order, e.g. insert into T (ID,NAME)
				// values (5,'a').
				sql = "insert into " + tableEname + " (" + column
						+ ") values (" + values + ")";
			}
			interfaceDefinitionDao.execute(sql);

		}

	}
}
