/*
 * Empty class with no fields or methods.
 */
package com.minomex.www.carchat.Models;

public class ContactDetails
{
}
