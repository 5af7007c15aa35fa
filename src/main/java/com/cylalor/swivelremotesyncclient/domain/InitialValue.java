package com.cylalor.swivelremotesyncclient.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Entity class that reflects the initial configuration value in the
 * database
 */
@Entity
@DiscriminatorValue("INITIAL")
public class InitialValue extends Configuration {

}
