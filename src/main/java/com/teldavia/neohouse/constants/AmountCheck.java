/*
 * Two required-amount modes offered as a parameter choice by the IS_ITEM and HAS_ITEM conditions.
 */
package com.teldavia.neohouse.constants;

public enum AmountCheck {
    ANY, GREATER_THAN_OR_EQUAL
}
