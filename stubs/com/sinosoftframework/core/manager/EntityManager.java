package com.sinosoftframework.core.manager;

import com.sinosoftframework.core.hiberante.HibernateDao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the sinosoft framework's EntityManager: the transactional service of one entity
 * class, working through the subclass's DAO.
 */
@Transactional
public abstract class EntityManager<T, PK extends Serializable> {

	protected abstract HibernateDao<T, PK> getEntityDao();

	@Transactional(readOnly = true)
	public T get(PK id) {
		return getEntityDao().get(id);
	}

	public void save(T entity) {
		getEntityDao().save(entity);
	}

	/** Runs the HQL with its named parameters taken from the map. */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<T> find(String hql, Map<String, ?> values) {
		return getEntityDao().getSession().createQuery(hql).setProperties(values).list();
	}

	/** The one entity of the class whose property has the value, or null. */
	@Transactional(readOnly = true)
	public Object getEntity(Class<?> entityClass, String propertyName, Object value) {
		return getEntityDao().getSession().createCriteria(entityClass)
				.add(Restrictions.eq(propertyName, value)).uniqueResult();
	}
}
