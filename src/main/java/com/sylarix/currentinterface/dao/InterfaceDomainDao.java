/*
 * Repository typed to Object with String ids, adding nothing to the inherited operations.
 */
package com.sylarix.currentinterface.dao;

import com.sinosoftframework.core.hiberante.HibernateDao;

import org.springframework.stereotype.Repository;

@Repository
public class InterfaceDomainDao extends HibernateDao<Object, String>{
	
}
