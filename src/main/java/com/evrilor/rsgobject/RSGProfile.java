/*
 * Declares an empty class with no fields or methods.
 */
package com.evrilor.rsgobject;

public class RSGProfile
{
}
