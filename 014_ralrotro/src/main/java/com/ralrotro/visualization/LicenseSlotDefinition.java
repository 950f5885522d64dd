package com.ralrotro.visualization;

/**
 * A license definition of the slots its feature sets have: the named-user slots
 * ({@link IndexedFeatureSets}) or the host slots ({@link HostSlotMap}). Its name is the tag of the
 * definition's element.
 */
public interface LicenseSlotDefinition extends Named {
}
