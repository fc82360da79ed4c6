/*
 * Reads interface definitions and the table and field metadata they draw on. A paged HQL list
 * joins each definition to its receiver, Criteria lookups go through the injected table-info and
 * field-info DAOs, and a name lookup finds other definitions with the same English name. Raw SQL
 * runs through the injected JdbcTemplate for single counts, row lists and plain statements. The
 * paged list builds its query like the authority listing but maps the receiver's service URL
 * instead of the Chinese name.
 */
package com.sylarix.currentinterface.dao;

import com.sylarix.currentinterface.domain.InterfaceDefinition;
import com.sylarix.databasetable.dao.DatabaseFieldInfoDao;
import com.sylarix.databasetable.dao.DatabaseTableInfoDao;
import com.sylarix.databasetable.domain.DatabaseFieldInfo;
import com.sylarix.databasetable.domain.DatabaseTableInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;
import com.sinosoftframework.core.utils.page.Page;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class InterfaceDefinitionDao extends HibernateDao<InterfaceDefinition, String>{
	
	@Autowired
	JdbcTemplate jdbcTemplate;
	
	@Autowired
	DatabaseTableInfoDao databaseTableInfoDao;
	
	@Autowired
	DatabaseFieldInfoDao databaseFieldInfoDao;
	
	/**
	 * @Description:执行传入sql完成相应的数据库操作,返回查询到的结果数
	 */
	public int exeSqlForTotalCount(String sql){
		// queryForInt expects the SQL to return exactly one row with one numeric column and fails
		// otherwise.
		return jdbcTemplate.queryForInt(sql);
	}
	
    /**
     * @Description:执行传入的sql,返回查询到的列表
     */
	public List<Map> exeSqlForList(String sql){
		// Each row comes back as a map from column name to value; the raw cast only widens the
		// generic type.
		return (List) jdbcTemplate.queryForList(sql);
	}

	/**
	 * @Description:返回接口定义列表
	 */
	public Page<InterfaceDefinition> findInterfaceDefinition(Page<InterfaceDefinition> page, String filterTxt,
			String filterValue, String sort, String dir) throws Exception {
		// Because the join sits in the where clause, definitions with no receiver row never appear
		// in the list.
		String hql = "select a from InterfaceDefinition a,InterfaceReceiver b where a.id=b.interfaceDefinition.id";
		//添加排序
		String order = "";
		if (sort != null && !"".equals(sort)) {
			// Only interfaceReceiver.serviceUrl goes to the receiver alias b; for example sort
			// "interfaceCname" becomes "a.interfaceCname".
			sort="interfaceReceiver.serviceUrl".equals(sort)?"b.serviceUrl":"a."+sort;
			order += " order by " + sort + " " + dir;
		}
		//检索
		if(filterTxt!=null && !filterTxt.equals("") && filterValue!=null && !filterValue.equals("")){
			String[] filterT = filterTxt.split(";");
			String[] filterV = filterValue.split(";");
			for(int i=0;i<filterT.length;i++){
				filterT[i]="interfaceReceiver.serviceUrl".equals(filterT[i])?"b.serviceUrl":"a."+filterT[i];
				hql += " and "+filterT[i]+" like ?";
			}
			hql += order;
			page = findPage(page, hql, filterV);
		}else{
			hql += order;
			page = findPage(page, hql, new Object[]{});
		}
		
		return page;
	}
	
	/**
	 * @param tableOids 表oid集合
	 * @Description:根据传入的表名oid,取得对应的表信息列表，并对返回结果集按照英文名排序
	 */
	public List<DatabaseTableInfo> getDatabaseTableInfoList(Set<String> tableOids){
		Criteria criteria = databaseTableInfoDao.createCriteria("tableEname",true);
		criteria.add(Restrictions.in("id", tableOids));
		return criteria.list();
	}
	
	/**
	 * @param id 表oid
	 * @Description:根据表oid返回该表下是接口字段的字段信息
	 */
	@SuppressWarnings("unchecked")
	public List<DatabaseFieldInfo> getDatabaseFieldInfoList(String id) {
		Criteria criteria = databaseFieldInfoDao.createCriteria();
		criteria.add(Restrictions.eq("databaseTableInfo.id", id));
		// isInterface is compared with the text "true", so the flag is stored as a string.
		criteria.add(Restrictions.eq("isInterface", "true"));
		//根据表字段英文名称排序
		criteria.addOrder(Order.asc("fieldEname"));
		return criteria.list();
	}

	/**
	 * @Description:取得目前所有接口定义
	 */
	public List<InterfaceDefinition> getInterfaceDefinitionAllList() {
		// The authority set is switched to lazy for this query, while the send-info set stays
		// eager.
		Criteria criteria = createCriteria().addOrder(
				Order.asc("interfaceCname")).setFetchMode("interfaceAuthority",
						FetchMode.LAZY);
		// Eager one-to-many joins can return a definition once per child row; this transformer
		// keeps each root entity once.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		return criteria.list();
	}

	/**
	 * @Description:根据接口的英文名称，返回所有以此名称为英文名的接口定义，排除指定Id的接口定义
	 */
	@SuppressWarnings("unchecked")
	public List<InterfaceDefinition> getDefinitionByEname(String definitionEname,
			String id) {
		// Excluding the given id means a definition never matches itself; a non-empty list means
		// another definition already uses that English name.
		Criteria criteria = createCriteria().add(Restrictions.eq("interfaceEname", definitionEname))
				.add(Restrictions.not(Restrictions.eq("id", id)));
		return criteria.list();
	}

	/**
	 * @Description:执行传入的sql语句，返回查询到的结果数量
	 */
	public int queryForInt(String sql) {
		return jdbcTemplate.queryForInt(sql);
	}

	/**
	 * @Description:执行传入的sql语句
	 */
	public void execute(String sql) {
		jdbcTemplate.execute(sql);
	}
}
