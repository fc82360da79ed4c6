/*
 * Queries the field rows attached to one interface definition, either all of them ordered by table
 * oid or all except a comma-separated list of removed ids.
 */
package com.sylarix.currentinterface.dao;

import com.sylarix.currentinterface.domain.InterfaceSendInfo;
import com.sinosoftframework.core.hiberante.HibernateDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class InterfaceSendInfoDao extends HibernateDao<InterfaceSendInfo, String>{

	/**
	 * @param interfaceDefinitionId 接口定义id
	 * @Description:取得指定接口定义下的接口字段基本信息，按表oid排序
	 */
	public List<InterfaceSendInfo> getInterfaceSendInfoList(String interfaceDefinitionId) {
		// Ordering by tableOid keeps fields of the same table next to each other; the parent
		// definition's authority set is made lazy for this query.
		Criteria criteria = createCriteria().addOrder(Order.asc("tableOid"))
				.add(Restrictions.eq("interfaceDefinition.id", interfaceDefinitionId))
				.setFetchMode("interfaceDefinition.interfaceAuthority",
						FetchMode.LAZY);
		return criteria.list();
	}

	/**
	 * @param removeIds 以逗号分隔的已删除接口字段id
	 * @Description:取得接口字段基本信息表中除去页面上删除接口字段外的所有的信息
	 */
	public List<InterfaceSendInfo> getInterfaceSendInfoListExceptRemoved(String interfaceDefinitionId, String removeIds) {		
		// Ids are split on commas with no trimming, so "a1,b2" excludes a1 and b2 while "a1, b2"
		// excludes " b2"; a null removeIds throws here.
		String[] deleteIds = removeIds.split(",");
		Criterion sendStringCriterion = Restrictions.not(Restrictions.in( "id", deleteIds));
		Criterion definitionIdCriterion = Restrictions.eq("interfaceDefinition.id", interfaceDefinitionId);
		return find(sendStringCriterion, definitionIdCriterion);
	}
}
