/*
 * Ownership changes that setStance reports when a flag switches side.
 */
package org.lanravia.battlefield.types;

public enum BFFlagConvertion {
	FROM_US_TO_NEUTRAL, FROM_NEUTRAL_TO_US, FROM_RU_TO_NEUTRAL, FROM_NEUTRAL_TO_RU
}
