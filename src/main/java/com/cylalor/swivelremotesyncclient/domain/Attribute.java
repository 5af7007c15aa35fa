package com.cylalor.swivelremotesyncclient.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Entity class that reflects a core attribute and the directory attribute read for it.
 */
@Entity
@DiscriminatorValue("ATTRIBUTE")
public class Attribute extends Configuration {
}
