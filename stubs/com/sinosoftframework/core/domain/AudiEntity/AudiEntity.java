package com.sinosoftframework.core.domain.AudiEntity;

import com.sinosoftframework.core.domain.IdEntity;

import javax.persistence.MappedSuperclass;

/**
 * Stand-in for the sinosoft framework's AudiEntity: the mapped superclass of the audited
 * entities, an IdEntity.
 */
@MappedSuperclass
public abstract class AudiEntity extends IdEntity {
}
