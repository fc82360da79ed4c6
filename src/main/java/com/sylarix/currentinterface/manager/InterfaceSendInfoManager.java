/*
 * Manages interface send-field records: it deletes them by a comma-separated id list, lists them
 * by interface definition, and checks whether a user-built query can run. validateSql parses
 * relation and search-condition strings and checks every "table.field" against the registered
 * field metadata through isRegisteredField. getConditions turns each condition into a SQL
 * fragment, handing value formatting and escaping to InterfaceDefinitionManager. validateSql then
 * joins the fragments into a select, wraps it in select count(1) and returns false if running it
 * throws.
 */
package com.sylarix.currentinterface.manager;

import com.sylarix.currentinterface.dao.InterfaceDefinitionDao;
import com.sylarix.currentinterface.dao.InterfaceSendInfoDao;
import com.sylarix.currentinterface.domain.InterfaceSendInfo;
import com.sylarix.databasetable.dao.DatabaseFieldInfoDao;
import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.manager.EntityManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InterfaceSendInfoManager extends EntityManager<InterfaceSendInfo, String> {

	@Autowired
	InterfaceSendInfoDao interfaceSendInfoDao;
	
	@Autowired
	InterfaceDefinitionDao interfaceDefinitionDao;
	
	@Autowired
	DatabaseFieldInfoDao databaseFieldInfoDao;

	Logger logger = LoggerFactory.getLogger(InterfaceSendInfoManager.class);
	
	//表间关联关系可用的比较符
	private static final List<String> RELATION_OPERATORS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=");
	
	@Autowired
	InterfaceDefinitionManager interfaceDefinitionManager;
	
	@Override
	protected HibernateDao<InterfaceSendInfo, String> getEntityDao() {
		return interfaceSendInfoDao;
	}
	
	/**
	 * 删除接口字段信息的方法
	 * @param removedIds
	 */
	@Transactional
	public void deleteInterfaceSendInfo(String removedIds){
		if(removedIds==null||"".equals(removedIds)){
			return;
		}
		// Ids are comma separated, so "a,b" deletes a and then b; String.split drops trailing
		// empty parts, so "a,," deletes only a.
		String[] interfaceSendId = removedIds.split(",");
		for(int i=0;i<interfaceSendId.length;i++){
			interfaceSendInfoDao.delete(interfaceSendId[i]);
		}
	}
	
	/**
	 * 验证接口的SQL正确性
	 * @param relations
	 * @param searchConditions
	 * @return
	 */
	@Transactional(readOnly = true)
	public boolean validateSql(String relations,String searchConditions){
		// With no search conditions there is nothing to check, so the query counts as invalid.
		if(searchConditions==null||"".equals(searchConditions)){
			return false;
		}
		//读取数据库类型，用于格式化查询条件
		Properties prop = new Properties();
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("application.properties")) {
			prop.load(in);
		} catch (IOException e) {
			logger.error("读取配置文件失败！");
			return false;
		}
		// databaseType is null if the key is absent; it only steers value formatting in
		// getConditions.
		String databaseType = prop.getProperty("databaseType");
		String sql = "";
		String selectSql = "";			//select的SQL
		String fromSql = "";			//from的SQL
		// Both parts start as " 1=1" so that each appended fragment, which begins with " and" or "
		// or", still gives a valid expression even when nothing is appended.
		String tableWhereSql = " 1=1";		//multi-table的SQL(' table1.a = table2.b')
		String whereSql = " 1=1";			//查询条件的SQL(' 1=1 ')
		//用于生产SQL的信息
		Set<String> tableNames = new HashSet<String>();
		Set<String> fieldNames = new HashSet<String>();
		Set<String> tableConditions = new HashSet<String>();
		Set<String> conditions = new HashSet<String>();
		
		//整理多表查询的关联关系
		if(relations!=null&&!"".equals(relations)){
			String relation = "";
			// Each relation is "tableA.fieldA,tableB.fieldB,operator" and relations are separated
			// by ';'; "t1.a,t2.b,=" becomes " and t1.a = t2.b" and adds t1 and t2 to the from
			// list. An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] relationsArray = relations.split(";");
			for(String relationsString : relationsArray){
				String[] relationArray = relationsString.split(",");
				String fieldA = relationArray[0];
				String fieldB = relationArray[1];
				// The field names and the operator are concatenated straight into the SQL, so both
				// fields must be registered and the operator must be in RELATION_OPERATORS.
				if(!isRegisteredField(fieldA)||!isRegisteredField(fieldB)||!RELATION_OPERATORS.contains(relationArray[2])){
					return false;
				}
				relation = " and "+fieldA+" "+relationArray[2]+" "+fieldB;
				tableConditions.add(relation);
				tableNames.add(fieldA.split("\\.")[0]);
				tableNames.add(fieldB.split("\\.")[0]);
			}
		}
		//遍历查询条件
		String[] searchConditionsArray = searchConditions.split(";");
		for(String searchCondition : searchConditionsArray){
			// The limit of 8 keeps any further ']' inside part 7. Part 0 is the field id, 1 the
			// comparison code, 2 the value, 4 the parameter type, 5 the logic flag and 7
			// "table.field"; fewer than eight parts throws on [7].
			String[] searchConditionArray = searchCondition.split("]",8);
			//解析表名
			String fieldName = searchConditionArray[7];
			if("".equals(fieldName)||!isRegisteredField(fieldName)){
				return false;
			}
			String tableName = fieldName.split("\\.")[0];
			tableNames.add(tableName);			//table set中加入这个表名
			//查询字段的字段类型（用于给值加''）
			//获取这个字段的字段类型
			String fieldId = searchConditionArray[0];
			// If no field info matches the id, fieldTypeString stays "" and none of the DATE
			// checks apply.
			DatabaseFieldInfo fieldInfo = databaseFieldInfoDao.findByUnique("id", fieldId);
			//判断字段类型
			String fieldType = searchConditionArray[4];
			if("".equals(fieldType)){
				return false;
			}
			//比较条件
			String fieldMarkType = searchConditionArray[1];
			//接在上条SQL后的逻辑运算符(前面)
			String logic = searchConditionArray[5];
			// Only an empty value or "1" joins with and; any other value joins with or.
			if(logic==null||"".equals(logic)||"1".equals(logic)){
				logic = " and";
			}else{
				logic = " or";
			}
			String fieldTypeString = "";
			if(fieldInfo!=null){
				fieldTypeString = fieldInfo.getFieldType();
			}
			//判断字段是否为日期类型，且比较条件是否合理，如果因为前台传回数据错误等
			if("DATE".equalsIgnoreCase(fieldTypeString)&&
					("2".equals(fieldMarkType)||"5".equals(fieldMarkType)||"6".equals(fieldMarkType))){
				return false;
			}
			//传到搜索页面的值
			String fieldValue = searchConditionArray[2];
			//区分参数类型   1-接口中的控制参数   2-封装后可直接在返回信息中显示的参数    3-系统内数据库字段的参数
			if("1".equals(fieldType)){
				if(!"".equals(fieldValue)){
					// Type 1 date values must parse strictly as yyyy-MM-dd.
					if("".equals(fieldMarkType)||("DATE".equalsIgnoreCase(fieldTypeString)&&!validateDateString(fieldValue, "yyyy-MM-dd"))){
						return false;
					}
					//整理查询条件
					conditions = getConditions(conditions, fieldMarkType, fieldTypeString, fieldValue, fieldName,
							logic, databaseType);
				}
			}else if("2".equals(fieldType)){
				//筛选字段
				fieldNames.add(fieldName);
			}else if("3".equals(fieldType)){
				//筛选字段
				fieldNames.add(fieldName);
				//值不为空的话，加入查询条件的整理
				if(!"".equals(fieldValue)){
					if("".equals(fieldMarkType)){
						return false;
					}
					//整理查询条件
					conditions = getConditions(conditions, fieldMarkType, fieldTypeString, fieldValue, fieldName,
							logic, databaseType);
				}
			}
		}
		//根据整理好的结果，整理出SQL
		//select
		for(String fieldNameString : fieldNames){
			// The first field gets the "select " prefix. If no condition is of type 2 or 3,
			// selectSql stays empty and the statement has no select list.
			if(selectSql.length()<1){
				selectSql += "select "+fieldNameString;
				continue;
			}
			selectSql += ","+fieldNameString;
		}
		//from(多表间有关联关系)
		for(String tableNameString : tableNames){
			if(fromSql.length()<1){
				fromSql += " from "+tableNameString;
				continue;
			}
			fromSql += ","+tableNameString;
		}
		//关联关系
		for(String tableConditionString : tableConditions){
			tableWhereSql += " "+tableConditionString;
		}
		//查询条件
		for(String conditionString : conditions){
			whereSql += " "+conditionString;
		}
		// Example: field t1.a, table t1, no relations and the condition " and t1.a = 5" (if the
		// value is formatted as 5) give "select t1.a from t1 where ( 1=1) and ( 1=1  and t1.a = 5
		// ) ".
		sql = selectSql+fromSql+" where ("+tableWhereSql+") and ("+whereSql+" ) ";
		sql = "select count(1) from ( "+sql+" )";
		try {
			// The count is ignored; any exception while running the statement is taken to mean the
			// SQL is invalid.
			interfaceDefinitionDao.exeSqlForTotalCount(sql);
		} catch (Exception e) {
			logger.info("需要验证的SQL为："+sql+" 结果为："+"false!");
			return false;
		}
		return true;
	}
	
	/**
	 * 查询接口发送信息的方法
	 * @param interfaceDefinitionId
	 * @return
	 */
	@Transactional(readOnly = true)
	public List<InterfaceSendInfo> getInterfaceSendInfoList(String interfaceDefinitionId){
		return interfaceSendInfoDao.getInterfaceSendInfoList(interfaceDefinitionId);
	}
	
	/**
	 * 按接口定义id查询发送字段
	 * @param interfaceDefinitionId
	 * @return
	 */
	@Transactional(readOnly = true)
	public List<InterfaceSendInfo> getInterfaceSendInfoListExceptRemoved(String interfaceDefinitionId,String removeIds){
		return interfaceSendInfoDao.getInterfaceSendInfoListExceptRemoved(interfaceDefinitionId,removeIds);
	}
	
	/**
	 * 根据比较条件整理查询条件
	 * @param conditions
	 * @param fieldMarkType
	 * @param fieldTypeString
	 * @param fieldValue
	 * @param fieldName
	 * @param logic
	 * @param databaseType
	 * @return
	 */
	private Set<String> getConditions(Set<String> conditions,
			String fieldMarkType, String fieldTypeString, String fieldValue,
			String fieldName, String logic, String databaseType) {
		// Codes map as 1 =, 2 like '%v%', 3 >, 4 <, 5 like '%v', 6 like 'v%' and 7 in (...); like
		// values are escaped and the others are formatted by field type. An unknown code adds
		// nothing. The same set that is passed in is changed and returned.
		String condition = "";
		//判断符号为'='   
		if("1".equals(fieldMarkType)){
			//添加类型为数字的字段值的格式化
			fieldValue = interfaceDefinitionManager.getFormatString(fieldTypeString, fieldValue, databaseType);
			condition = logic+" "+fieldName+" = "+fieldValue;
			conditions.add(condition);
		}else  if("2".equals(fieldMarkType)){
			//为'like'
			condition = logic+" "+fieldName+" like '%"+interfaceDefinitionManager.escapeSqlString(fieldValue)+"%'";
			conditions.add(condition);
		}else if("3".equals(fieldMarkType)){
			//为'大于'
			fieldValue = interfaceDefinitionManager.getFormatString(fieldTypeString, fieldValue, databaseType);
			condition = logic+" "+fieldName+" > "+fieldValue;
			conditions.add(condition);
		}else if("4".equals(fieldMarkType)){
			//为'小于'
			fieldValue = interfaceDefinitionManager.getFormatString(fieldTypeString, fieldValue, databaseType);
			condition = logic+" "+fieldName+" < "+fieldValue;
			conditions.add(condition);
		}else if("5".equals(fieldMarkType)){
			//为'rightlike'
			condition = logic+" "+fieldName+" like '%"+interfaceDefinitionManager.escapeSqlString(fieldValue)+"'";
			conditions.add(condition);
		}else if("6".equals(fieldMarkType)){
			//为'leftlike'
			condition = logic+" "+fieldName+" like '"+interfaceDefinitionManager.escapeSqlString(fieldValue)+"%'";
			conditions.add(condition);
		}else if("7".equals(fieldMarkType)){
			//为'in'
			//按字段类型格式化取值
			fieldValue = interfaceDefinitionManager.getConditionByType(fieldTypeString, fieldValue, databaseType);
			condition = logic+" "+fieldName+" in ("+fieldValue+")";
			conditions.add(condition);
		}
		return conditions;
	}
	
	/**
	 * 验证一个字符串是不是日期格式
	 * @param dateString
	 * @param formatString
	 * @return
	 */
	private boolean validateDateString(String dateString,String formatString){
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		// Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check makes the whole string match, so a valid date followed by extra
		// characters fails.
		return format.parse(dateString, position) != null && position.getIndex() == dateString.length();
	}
	
	/**
	 * 判断"表名.字段名"是否为已登记的表字段
	 * @param tableField
	 * @return
	 */
	private boolean isRegisteredField(String tableField){
		// "t1.a" looks up field a in table t1 and is true if at least one such DatabaseFieldInfo
		// row exists; "a" or "s.t1.a" is false because it does not split into exactly two parts.
		String[] names = tableField.split("\\.");
		return names.length == 2 && !databaseFieldInfoDao.createCriteria(Restrictions.eq("fieldEname", names[1]))
				.createAlias("databaseTableInfo", "table").add(Restrictions.eq("table.tableEname", names[0])).list().isEmpty();
	}
}
