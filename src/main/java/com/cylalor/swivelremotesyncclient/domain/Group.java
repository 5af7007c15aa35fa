package com.cylalor.swivelremotesyncclient.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Entity class that reflects a core group and the directory group DN mapped to it.
 */
@Entity
@DiscriminatorValue("GROUP")
public class Group extends Configuration {
}
