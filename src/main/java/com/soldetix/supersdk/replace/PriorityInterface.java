/*
 * Integer priority by which ReplaceTools sorts ad providers ascending.
 */
package com.soldetix.supersdk.replace;

public interface PriorityInterface {
	public int getPriority();
}
