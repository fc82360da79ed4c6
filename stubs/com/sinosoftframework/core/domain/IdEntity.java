package com.sinosoftframework.core.domain;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Stand-in for the sinosoft framework's IdEntity: the mapped superclass whose String id
 * Hibernate generates (a UUID) on the entity's first save.
 */
@MappedSuperclass
public abstract class IdEntity {

	protected String id;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
