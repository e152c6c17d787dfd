/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.utility.secretVault.Activity;

public abstract class ActivityBase {
}
