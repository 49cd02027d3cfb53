/*
 * Contract for sections that save their own information when asked.
 */
package com.evrilor.interfaces;

public interface ISection {
	 public void saveSectionInformation();
}
