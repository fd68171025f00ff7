/*
 * Declares an empty class with no fields, annotations or methods.
 */
package com.dorlavia.model;

public class FacebookUserModel 
{
}
