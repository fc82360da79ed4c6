package com.sinosoftframework.core.hiberante;

import com.sinosoftframework.core.utils.page.Page;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in for the sinosoft framework's HibernateDao: the data access of one entity class (the
 * subclass's first type argument) on Spring's current Hibernate session.
 */
public class HibernateDao<T, PK extends Serializable> {

	protected SessionFactory sessionFactory;

	protected Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public HibernateDao() {
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		entityClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@SuppressWarnings("unchecked")
	public T get(PK id) {
		return (T) getSession().get(entityClass, id);
	}

	public void save(T entity) {
		getSession().saveOrUpdate(entity);
	}

	/**
	 * Deletes the row by HQL, so that an instance still held in a loaded parent's cascaded
	 * collection is not saved again when the session is flushed.
	 */
	public void delete(PK id) {
		batchExecute("delete from " + entityClass.getName() + " where id = ?", id);
	}

	public Criteria createCriteria(Criterion... criterions) {
		Criteria criteria = getSession().createCriteria(entityClass);
		for (Criterion criterion : criterions) {
			criteria.add(criterion);
		}
		return criteria;
	}

	public Criteria createCriteria(String orderBy, boolean isAsc, Criterion... criterions) {
		return createCriteria(criterions).addOrder(isAsc ? Order.asc(orderBy) : Order.desc(orderBy));
	}

	@SuppressWarnings("unchecked")
	public List<T> find(Criterion... criterions) {
		return createCriteria(criterions).list();
	}

	public List<T> findBy(String propertyName, Object value) {
		return find(Restrictions.eq(propertyName, value));
	}

	@SuppressWarnings("unchecked")
	public T findByUnique(String propertyName, Object value) {
		return (T) createCriteria(Restrictions.eq(propertyName, value)).uniqueResult();
	}

	/**
	 * Fills the page with its rows of the HQL and with the number of rows of the whole HQL,
	 * counted with the select list replaced by a count and any order by dropped.
	 */
	@SuppressWarnings("unchecked")
	public Page<T> findPage(Page<T> page, String hql, Object... values) {
		String countHql = "select count(*) " + hql.substring(hql.toLowerCase().indexOf("from "));
		countHql = countHql.replaceAll("(?i)\\sorder\\s+by\\s.*$", "");
		page.setTotalCount((Long) createQuery(countHql, values).uniqueResult());
		Query query = createQuery(hql, values);
		query.setFirstResult((page.getPageNo() - 1) * page.getPageSize());
		query.setMaxResults(page.getPageSize());
		page.setResult(query.list());
		return page;
	}

	public int batchExecute(String hql, Object... values) {
		return createQuery(hql, values).executeUpdate();
	}

	private Query createQuery(String hql, Object... values) {
		Query query = getSession().createQuery(hql);
		for (int i = 0; i < values.length; i++) {
			query.setParameter(i, values[i]);
		}
		return query;
	}
}
